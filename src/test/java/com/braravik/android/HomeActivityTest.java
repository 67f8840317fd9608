/*
 * Starts HomeActivity through the full lifecycle and checks that its AppCompat theme gives it a
 * support action bar and that it stays open.
 */
package com.braravik.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void opensOnItsAppCompatTheme() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(home.getSupportActionBar());
        assertFalse(home.isFinishing());
    }
}
