/*
 * Holds one compile-time boolean flag, fixed at true.
 */
package com.valnetec.entertainment.fatalrace;

public class Constants {
	
	public static final boolean DISABLE_LEGACY_ANALYTICS = true;
}
