/*
 * Keeps the integer handed to initHailstone and returns it from getUserData; appName and channel
 * are not kept. OnRedeem is implemented in native code.
 */
package com.braravik.android;

public class AndroidAnalyticesCenterHailstone {
	private static final String TAG = "ege_" + AndroidAnalyticesCenterHailstone.class.getSimpleName();

    /**
     * Static, so there is one value per process; it is zero until initHailstone is called.
     */
    private static int sUserData = 0;

    AndroidAnalyticesCenterHailstone() {}

    public static void initHailstone(int userData, String appName, String channel) {
    	sUserData = userData;
    }

    public static int getUserData() {
    	return sUserData;
    }

    public static void UserLogin(String userId, String channel)
    {

    }
    
    public static void ShopTrade(String orderId, String itemId, String itemStr, int consumptionAmount, int extraPoints, int quantity, int currency)
    {

    }
    
    public static void AddCash(String userId, int pieceId, int cashAdded, int addType)
    {

    }
    
    public static void CustomEvent(String eventId, String userId, String eventStr)
    {

    }
    
    public static void RedeemWithCode(String eventCode)
    {

    }
    
    public native static void OnRedeem(String resultCode, int userData);
}
