/*
 * Stand-in for Fabric, the crash reporting host, which is not served: with() records the kits it
 * was started with. Nothing is reported.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class Fabric {
    private static Fabric sInstance;

    private final List<Object> mKits;

    private Fabric(Object[] kits) {
        mKits = Arrays.asList(kits);
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        sInstance = new Fabric(kits);
        return sInstance;
    }

    public static synchronized Fabric getInstance() {
        return sInstance;
    }

    public List<Object> getKits() {
        return mKits;
    }
}
