/*
 * Holds the mutable state that is handed, together with an AdaptData.Event, to each event handler
 * the program dispatches to: the current Activity and Application, channel and language settings,
 * payment tables and a free-form extData map. Handlers read and write these public fields
 * directly, so whatever one handler sets on an instance is visible to any later code holding the
 * same instance.
 */
package com.valnetec.entertainment.fatalrace;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;

public class AdaptData {

    /**
     * Each of these key constants has its own name as its value, so the identifier and the string
     * are interchangeable.
     */
    public static final String Key_LastPurchaseID = "Key_LastPurchaseID";
    public static final String KEY_DONGYOU_HANDLE = "KEY_DONGYOU_HANDLE";
    /**
     * Open-ended store for values that have no dedicated field; keys are arbitrary strings and
     * values are untyped, so readers must cast what they get back.
     */
    public HashMap<String, Object> extData = new HashMap<String, Object>();

    /**
     * The constants fall loosely into Android lifecycle callbacks, payment, game-state transitions
     * and per-channel actions.
     */
    public enum Event {
        Event_Application_onCreate,
        Event_Another_Application_onCreate,
        Event_Application_onCreate_beforeSuperCall,
        Event_Application_attachBaseContext_beforeSuperCall,
        Event_Activity_onCreate, Event_Activity_onDestroy,
        Event_Activity_onStart, Event_Activity_onResume,
        Event_Activity_onPause,
        Event_Pay,
        Event_Dongyou_ChangeToSceneMenu,
        Event_Dongyou_ChangeToUIMenu,
        Event_Dongyou_GetBalance,
        Event_Dongyou_Shake,
        Event_Activity_onActivityResult,
        Event_Wdj_GetLoginStatus,//豌豆荚的后台自动登录。
        Event_Wdj_Login,//点击按钮主动登录。
        Event_Wdj_SwitchAccount,//点击按钮切换账户。
        Event_Wdj_InviteFriends,//点击按钮邀请好友。
        Event_Wdj_ShowLeaderboard,//显示豌豆荚服务端的排行榜。
        Event_Wdj_SubmitScore,//向豌豆荚服务端提交自己的分数。
        Event_Wdj_ShowAdWidget,//显示豌豆荚服务端的广告。
        Event_CoCo_RedeemWithCode,
        Event_Qh_Login,
        Event_KugouMusic_Login,
        Event_Show_TelecomSDK_QuitUI,
        Event_LoadingState_End,
        Event_TitleState_Start,
        Event_GarageState_Start,
        Event_Activity_onStop,
        Event_Activity_onRestart,
        Event_Activity_onNewIntent,
        Event_OppoSdk_ShowAd,
        Event_OppoSdk_UploadScore,
        Event_OppoSdk_ShowRankList,
        Event_FacebookShare,
        Event_FacebookLike,
        Event_GV_Login,
        Event_GV_Exit,
        Event_GV_AD,
        EVENT_GV_BOARD,
        EVENT_GV_PaySuccess,
        Event_Exit

    }

    ;

    public Activity activity;
    public Application app;
    public boolean activityPaused = false;
    public String channelID;
    public String logTag;
    /**
     * These are fully qualified class names in this package, kept as strings so the classes can be
     * tested for or loaded by name rather than referenced at compile time.
     */
    public static final String ClassName_MMPayInterface = "com.valnetec.entertainment.fatalrace.MMPayInterface";
    public static final String ClassName_CMGPayInterface = "com.valnetec.entertainment.fatalrace.CMGPayInterface";

    //计费方式常量:
    public static final int MobileSms_CMG = 0;
    public static final int MobileSms_MM = 1;
    /**
     * Volatile, so a change made on one thread is seen by other threads without locking; it is
     * meant to hold MobileSms_CMG (0) or MobileSms_MM (1).
     */
    public volatile int mobileSmsType = MobileSms_CMG;
    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms, well inside int range.
     */
    public int MobileSmsPayTypeUpdateIntervalMs = 2 * 60 * 60 * 1000;//两小时

    public String channelName;
    public String logoUI;
    public int mLanguage;
    public boolean apkUpdateEnabled = false;
    public boolean expensiveIAPItemEnabled = false;
    public PayData payData;
    public IAPItemTable IAPItemTable;
    public ChannelConfigTable channelConfigTable;
    public PurchaseSDKParamTable purchaseSDKParamTable;
    public String mGameviewLoginID;
}
