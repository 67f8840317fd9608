package com.luckydice.imracer;

import com.braravik.android.AndroidActivity;
import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;

/** The game screen as the host starts it, for what the engine starts from there. */
public final class GameScreen {
    private GameScreen() {}

    /** Creates the manifest's facebook init provider, which a device creates before any activity. */
    public static void startFacebook() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.luckydice.imracer.FacebookInitProvider");
    }

    public static AndroidActivity start() {
        EngineCalls.record();
        startFacebook();
        return Robolectric.buildActivity(AndroidActivity.class).setup().get();
    }
}
