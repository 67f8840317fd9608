/*
 * Stand-in for the Crashlytics NDK kit, which is not served: a kit that Fabric.with records.
 */
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
