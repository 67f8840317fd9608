package com.braravik.android;

import android.os.Build;

public class AndroidUtils {

	/**
	 * One line per property, for the log written when the engine library loads.
	 */
	public static String GetDeviceInfo() {
		return "Manufacturer: " + Build.MANUFACTURER + "\n"
				+ "Model: " + Build.MODEL + "\n"
				+ "Device: " + Build.DEVICE + "\n"
				+ "Android: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
	}

	public static int getCurPID() {
		return android.os.Process.myPid();
	}
}
