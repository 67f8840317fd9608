/*
 * Declares an AppCompat activity that adds nothing to its base class.
 */
package com.braravik.android;

import android.support.v7.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity {
}
