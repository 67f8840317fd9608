/*
 * Declares the native callbacks that hand user-system results to the engine. Nearly all take an
 * extra-data string and a user_data integer, but OnConfirmExitGame takes only user_data and
 * OnSoundIsOpen a boolean plus user_data. sUserData is static and protected, so code in this
 * package can set it. getUserData returns it, and it is zero by default.
 */
package com.braravik.android;

public class AndroidBaseUserSystem {
	protected static final String TAG = "ege_" + AndroidBaseUserSystem.class.getSimpleName();

	protected static int sUserData = 0;

	AndroidBaseUserSystem() {}

	public static int getUserData() {
		return sUserData;
	}
	
	/**
	 * Implemented in the native library; calling one fails with UnsatisfiedLinkError if that
	 * library did not load.
	 */
	public native static void OnLogin(String extraData, int user_data);
	public native static void OnInviteFriend(String extraData, int user_data);
	public native static void OnAddFriend(String extraData, int user_data);
	public native static void OnSendGift(String extraData, int user_data);
	public native static void OnGetGameFriend(String extraData, int user_data);
	public native static void OnGetRankFriend(String extraData, int user_data);
	public native static void OnUploadScore(String extraData, int user_data);
	public native static void OnGuestLogin(String extraData, int user_data);
	public native static void OnBindUserInfo(String extraData, int user_data);
	public native static void OnLogout(String extraData, int user_data);
	public native static void OnPayBilling(String extraData, int user_data);
	public native static void OnSIMCode(String extraData, int user_data);
	public native static void OnInitializeCallback(String extraData, int user_data);
	public native static void OnGetContactContent(String extraData, int user_data);
	public native static void OnPayFor360(String extraData, int user_data);
	public native static void OnConfirmExitGame(int user_data);
	public native static void OnSoundIsOpen(boolean isOpen, int user_data);
}
