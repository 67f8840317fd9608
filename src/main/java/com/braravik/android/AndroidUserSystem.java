/*
 * Holds native-facing user, sharing, analytics and billing entry points. initUserSystem saves
 * nUserData in sUserData and posts a runnable carrying appid and channel to the shared activity
 * handler; that runnable's run and the remaining methods have empty bodies.
 */
package com.braravik.android;

public class AndroidUserSystem extends AndroidBaseUserSystem{
	
	private final static String TAG = "ege_" + AndroidUserSystem.class.getSimpleName();

	/**
	 * Package-private, so only code in this package can create an instance.
	 */
	AndroidUserSystem()
	{

	}

	/**
	 * Static nested, so it holds no reference to an outer instance and can be created from the
	 * static initUserSystem.
	 */
	private static class initUserSystemRunnable implements Runnable 
	{
		private String mAppID;
		private String mChannel;
		initUserSystemRunnable(String appid, String channel){
			mAppID = appid;
			mChannel = channel;
		}
		public void run()
		{
		}
	}
	public static void initUserSystem(String appid, String channel, int nUserData)
	{
		// Set before posting, so the value is in place before the runnable runs on the handler's
		// thread.
		sUserData = nUserData;
		AndroidBaseActivity.getHandler().post(new initUserSystemRunnable(appid, channel));
	}

	public static void login(int userCBData)
	{

	}

	public static void shareSinaWeibo(String textOrl, String imageUrl, String shareText, String appKey, String userName, String pwd)
	{
		
	}

	public static void BI_UserLogin(String sLoginId, String sLoginChannel)
	{
	}
	public static void BI_AddCash(String sCashType, int nCount, int nTotalCount, int nMoneyAmount)
	{
	}
	public static void BI_CustomEvent(String sEventId, String sEventLabel, String sMap)
	{
	}
	public static void BI_ShopTrade(String sOrderID, String sShopItem, String sItemType, int nItemCount,
				int nMoneyAmount, int nCurrencyType, int eventData)
	{
	}
	public static void BI_RedeemWithCode(String sInviteCode)
	{
		
	}
    public static void joySDK_payBilling(int eventData, String sItemName, String sItemId, int quantity, String productDescription, String price, String billingName, String billingNumber) {
    }
    public static void joySDK_bindUserInfo(int nUserId) {
    }
    public static void joySDK_readContacts() {
    }
    public static void joySDK_inviteFriend(String sinaAppKey) {
    }
    public static void joySDK_getContactContent() {
    }
    public static void joySDK_getGameFriend() {
    }
}
