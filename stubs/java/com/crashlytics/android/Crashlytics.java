/*
 * Stand-in for the Crashlytics kit, which is not served: a kit that Fabric.with records.
 */
package com.crashlytics.android;

public class Crashlytics {
}
