/*
 * Connects the game's native layer to Android. Native methods carry results such as purchases,
 * redeems, logins and dialog choices back into native code, while the static Java methods start
 * platform work. Most of those Java methods look up the AndroidActivity's AdaptData and pass an
 * AdaptData.Event, plus any arguments, to AdaptEntryHelper.invokeAdaptEntryMethod. The
 * payment-interface helpers instead find classes by name through reflection and call their static
 * methods, so this class works whether or not those classes are packaged. The dialog methods post
 * their work with runOnUiThread and answer through native callbacks tagged with the caller's
 * dialogIndex.
 */
package com.valnetec.entertainment.fatalrace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valnetec.entertainment.fatalrace.AdaptData.Event;
import com.braravik.android.AndroidActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class ClientJNI {

	public static final String CocosPayApiClassName = "com.cocospay.CocosPayApi";

	/**
	 * Result codes for pay callbacks. PayListener turns only the first three into native reports,
	 * so codes 3, 4 and 5 produce no report there.
	 */
	public static final int RESULT_SUCCEEDED = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_CANCELED = 2;
	public static final int RESULT_INVALID_PARAM = 3;
	public static final int RESULT_INVALID_SIMCARD = 4;
	public static final int RESULT_NO_SIMCARD = 5;

	/**
	 * Holds one purchase's item id, pay type and order number, so that a pay result arriving later
	 * can be reported to native code with them. The order number can be set after construction
	 * with SetOrderNo, as long as this happens before the result arrives.
	 */
	static class PayListener implements PayResultListener{

		private String mId;
		private int mPayType;
		/**
		 * Starts empty, so the two-argument constructor reports "" as the order number rather than
		 * null.
		 */
		private String mOrderNo = "";
		
		public PayListener(String id, int type){
			mId = id;
			mPayType = type;
		}
		
		public PayListener(String id, int type, String orderNo){
			mId = id;
			mPayType = type;
			mOrderNo = orderNo;
		}
		
		public void SetOrderNo(String orderNo){
			mOrderNo = orderNo;
		}
		
		/**
		 * On success it first reports the pay type through onPurchaseResultType, then the success
		 * code with the id and order number. Failure and cancel report only their code. Any other
		 * value, such as RESULT_INVALID_PARAM, sends nothing, so native code gets no answer for
		 * it.
		 */
		public void onPayResult(int ret) {
			if (ret == RESULT_SUCCEEDED) {
				ClientJNI.onPurchaseResultType(mPayType);
				ClientJNI.onPurchaseResult(RESULT_SUCCEEDED, mId, mOrderNo);
			} else if (ret == RESULT_FAILED) {
				ClientJNI.onPurchaseResult(RESULT_FAILED, mId, mOrderNo);
			} else if (ret == RESULT_CANCELED) {
				ClientJNI.onPurchaseResult(RESULT_CANCELED, mId, mOrderNo);
			}
			
		}
	};
	
    public static native void onPurchaseResultType(int type);
	public static native void onPurchaseResult(int result, String id, String orderNo);

	/**
	 * Java-side overload for results that have no order number; it forwards the literal "" in that
	 * argument.
	 */
	public static void onPurchaseResult(int result, String id) {
		onPurchaseResult(result, id, "");
	}

	public static native void onCCPlayRedeem(int result, int cost);
	
	public static native void onUserChooseQuit(boolean isQuit);
	
	public static native void onCmgUserChooseQuit(boolean isQuit);

	public static native void onCocoRedeemResult(int result, int cost);

	public static native void onFBShare(boolean isSuccess);

	public static native void initIapInfo(String jsvalue);

	public static native void enableUpdate(boolean enable);

	public static native void setChannelID(String channelID); // 设置渠道ID

	public static native void setChannelName(String channelName); // 设置渠道名称
	
	public static native void enableExpensiveIAPItem(boolean enable); // 设置昂贵物品开关

	public static native void setLogoUI(String uiStr); // 设置logo UI 界面信息

	public static native void lockScreen(boolean lock); // 锁定屏幕

	public static native void onActivityCreate(Activity act);

	public static native void onEditBoxDialogEnd(int handle, boolean cancelled, String string); // 编辑对话框结束

	public static native void setLanguage(int code); // 设置语言
	
	public static native void onPlayerScoreDialogEnd(int dialogIndex, boolean cancelled, String phoneNumber); // 当Playerscore对话框被取消或完成的回调
	
	public static native void onPlayerInfoDialogEnd(boolean cancelled, int dialogIndex, String name, String location, String phoneNumber); // 当PlayerInfo对话框被取消或者完成的回调
	
	public static native void onPlayerRewarddialogEnd(int dialogIndex, boolean cancelled, String phoneNumber);// 当PlayerReward对话框被取消或者完成的回调

	public static native void onQihu360LoginResult(boolean isSuccess, int code);

	public static native void onGameViewAdColose(String adInfo); // 游戏广告页关闭

	public static native void onGameViewLoginResult(boolean isSuccess); // 登录返回

	/**
	 * Shows a non-cancelable phone-number prompt on the UI thread and reports the outcome through
	 * onPlayerScoreDialogEnd. introduction and defaultPhoneNumber must be non-null, because
	 * isEmpty and length are called on them.
	 */
	public static void showPlayerScoreDialog(final Activity activity, final int dialogIndex, final String title, final String introduction, final String defaultPhoneNumber) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final String TAG = activity.getResources().getString(R.string.log_tag);

				ContextThemeWrapper contextTheme = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);
				final View view;
				// Language code 1 selects the player_score_en layout; every other code uses
				// player_score. Both layouts must provide the introduction and phone_number ids
				// used below.
				if (((AndroidActivity)activity).getAdaptData().mLanguage == 1) {
					view = LayoutInflater.from(contextTheme).inflate(R.layout.player_score_en, null);
				} else {
					view = LayoutInflater.from(contextTheme).inflate(R.layout.player_score, null);
				}
				// An empty introduction removes its text view with GONE, so it takes no space in
				// the layout.
				if (!introduction.isEmpty()) {
					((TextView)view.findViewById(R.id.introduction)).setText(introduction);
				} else {
					view.findViewById(R.id.introduction).setVisibility(View.GONE);
				}
				EditText editText = view.findViewById(R.id.phone_number);
				editText.setText(defaultPhoneNumber);
				// Places the cursor after the prefilled number, e.g. after the 11th character for
				// an 11-character default, so typing appends to it.
				editText.setSelection(defaultPhoneNumber.length());
				// setCancelable(false) stops back-press or outside taps from closing the dialog
				// without going through one of the two button callbacks.
				final AlertDialog dialog = new android.app.AlertDialog.Builder(contextTheme)
						.setTitle(title).setView(view)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.d(TAG, "phone number is : " + ((EditText)view.findViewById(R.id.phone_number)).getText().toString());
								// The confirm button passes true as the second argument and the
								// cancel button passes false. Both send the current text, read
								// from the view at click time.
								ClientJNI.onPlayerScoreDialogEnd(dialogIndex, true, ((EditText)view.findViewById(R.id.phone_number)).getText().toString());
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ClientJNI.onPlayerScoreDialogEnd(dialogIndex, false, ((EditText)view.findViewById(R.id.phone_number)).getText().toString());
							}
						})
						.setCancelable(false).create();
				((EditText)view.findViewById(R.id.phone_number)).addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!s.toString().isEmpty());
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				// AlertDialog creates its buttons when it is shown, so getButton returns null
				// before that. The initial enabled state is therefore set here; e.g. an empty
				// default number starts with confirm disabled.
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface d) {
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!((EditText)view.findViewById(R.id.phone_number)).getText().toString().isEmpty());
					}
				});
				dialog.show();
			}
		});
	}
	
	/**
	 * Works like the score dialog, but its buttons live in the player_reward layout. Each button
	 * opens a second confirmation dialog before the result is reported through
	 * onPlayerRewarddialogEnd. introduction and defaultPhoneNumber must be non-null.
	 */
	public static void showPlayerRewardDialog(final Activity activity, final int dialogIndex, final String title, final String introduction, final String defaultPhoneNumber) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final ContextThemeWrapper contextTheme = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);
				final View view;
				view = LayoutInflater.from(contextTheme).inflate(R.layout.player_reward, null);
				if (!introduction.isEmpty()) {
					((TextView)view.findViewById(R.id.introduction)).setText(introduction);
				} else {
					view.findViewById(R.id.introduction).setVisibility(View.GONE);
				}
				EditText editText = view.findViewById(R.id.phone_number);
				editText.setText(defaultPhoneNumber);
				editText.setSelection(defaultPhoneNumber.length());
				final AlertDialog dialog = new AlertDialog.Builder(contextTheme)
						.setTitle(title).setView(view)
						.setCancelable(false).create();
				// The buttons are found in the inflated view rather than through the dialog, so
				// they can be moved and wired after show.
				dialog.show();

				final Button positiveButton = view.findViewById(R.id.button_positive);
				final Button negativeButton = view.findViewById(R.id.button_negative);
				ViewGroup group = view.findViewById(R.id.lineLayout_first);
				ViewGroup group2 = view.findViewById(R.id.lineLayout_second);

				// Swaps the two buttons between the containers, leaving negative in
				// lineLayout_first and positive in lineLayout_second. Each button must be removed
				// from its parent before addView, because addView rejects a view that already has
				// a parent.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					group.removeView(positiveButton);
					group2.removeView(negativeButton);
					group.addView(negativeButton);
					group2.addView(positiveButton);
				}

				final EditText editTextPhoneNumber = view.findViewById(R.id.phone_number);
				positiveButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Captured at click time, so the number shown in the confirmation is the
						// same one that gets reported.
						final String phoneNumber = editTextPhoneNumber.getText().toString();
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextTheme);
						// An empty number is shown as a placeholder in the message, but the empty
						// string itself is what gets reported.
						alertDialogBuilder.setMessage(String.format("请再次确认您的电话号码是否正确：\n%s", phoneNumber.isEmpty()?"(电话号码未填写)":phoneNumber))
							.setPositiveButton("重新编辑", new DialogInterface.OnClickListener() {
								// Empty handler: the confirmation closes and the main dialog stays
								// open for editing.
								public void onClick(DialogInterface dialogBtn, int which) {
								}
							})
							.setNegativeButton("确认", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogBtn, int which) {
									// Dismisses the main dialog before reporting true with the
									// captured number.
									dialog.dismiss();
									ClientJNI.onPlayerRewarddialogEnd(dialogIndex, true, phoneNumber);
								}
							})
							.create().show();
					}
				});

				negativeButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						final String phoneNumber = editTextPhoneNumber.getText().toString();
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextTheme);
						alertDialogBuilder.setMessage(String.format("您当前登录的电话号码是：\n%s", phoneNumber.isEmpty()?"(电话号码未填写)":phoneNumber))
							.setPositiveButton("返回", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogBtn, int which) {
								}
							})
							.setNegativeButton("放弃提交", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogBtn, int which) {
									// Cancels the main dialog and reports false; the typed number
									// is still sent.
									dialog.cancel();
									ClientJNI.onPlayerRewarddialogEnd(dialogIndex, false, phoneNumber);
								}
							})
							.setCancelable(false)
							.create().show();
					}
				});
			}
		});
	}
	
	/**
	 * Collects a nickname, location and phone number in a dialog with custom buttons and reports
	 * through onPlayerInfoDialogEnd. nickName, location and phoneNumber must be non-null; an empty
	 * one leaves its field at the layout default.
	 */
	public static void showPlayerInfoDialog(final Activity activity, final String nickName, final String location, final String phoneNumber, final int dialogIndex) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				ContextThemeWrapper contextTheme = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);
				final View view;
				ArrayAdapter<CharSequence> adapter;
				// Read once and reused for both the layout choice and the location list choice.
				int languageCode = ((AndroidActivity)activity).getAdaptData().mLanguage;
				if (languageCode == 1) {
					view = LayoutInflater.from(contextTheme).inflate(R.layout.player_info_en, null);
				} else {
					view = LayoutInflater.from(contextTheme).inflate(R.layout.player_info, null);
				}
				if (!nickName.isEmpty()) {
					((EditText)view.findViewById(R.id.player_info_name)).setText(nickName);
				}
				Spinner spinner = view.findViewById(R.id.player_info_location);
				// The player_info_location1 list is used only when the channelId string resource
				// equals this literal id and the language code is 1. Every other case uses
				// player_info_location.
				if("001172".equals(((AndroidActivity)activity).getAdaptData().app.getResources().getString(R.string.channelId)) && languageCode==1){
					adapter = ArrayAdapter.createFromResource(contextTheme, R.array.player_info_location1, android.R.layout.simple_spinner_item);
				}else{
					adapter = ArrayAdapter.createFromResource(contextTheme, R.array.player_info_location, android.R.layout.simple_spinner_item);
				}
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				// Selects the first list entry whose text equals location. If nothing matches, the
				// spinner keeps its default first entry.
				if (!location.isEmpty()) {
					for (int i = 0; i < adapter.getCount(); i++) {
						if (location.equals(adapter.getItem(i))) {
							spinner.setSelection(i);
							break;
						}
					}
				}
				if (!phoneNumber.isEmpty()) {
					((EditText)view.findViewById(R.id.player_info_phonenumber)).setText(phoneNumber);
				}
				// No title is set; the layout supplies its own content and buttons.
				final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(contextTheme)
						.setView(view)
						.setCancelable(false).create();
				dialog.show();
				final Button positiveButton = view.findViewById(R.id.button_positive);
				final Button negativeButton = view.findViewById(R.id.button_negative);
				ViewGroup group = view.findViewById(R.id.lineLayout_first);
				ViewGroup group2 = view.findViewById(R.id.lineLayout_second);

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					group.removeView(positiveButton);
					group2.removeView(negativeButton);
					group.addView(negativeButton);
					group2.addView(positiveButton);
				}
				// Validates the nickname before reporting. An empty nickname or one containing a
				// space shows a warning on top while the main dialog stays open. Only a valid name
				// reports true, after which the dialog is dismissed.
				positiveButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						final String nickname = ((EditText)view.findViewById(R.id.player_info_name)).getText().toString();
						boolean warn = false;
						String msg = "";
						if (nickname.isEmpty()) {
							msg = "昵称不能为空,请重新编辑.";
							warn = true;
						} else if (nickname.contains(" ")) {
							msg = "昵称含有空格,请重新编辑.";
							warn = true;
						}
						if (warn) {
							new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false).setNeutralButton("重新编辑", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
								}
							}).create().show();
						} else {
							// Location and phone are read from the views at click time. This
							// location shadows the method parameter.
							final String location = ((Spinner)view.findViewById(R.id.player_info_location)).getSelectedItem().toString();
							final String phoneNumber = ((EditText)view.findViewById(R.id.player_info_phonenumber)).getText().toString();
							ClientJNI.onPlayerInfoDialogEnd(true, dialogIndex, nickname, location, phoneNumber);
							dialog.dismiss();
						}
					}
				});
				// Cancel closes the dialog first, then reads the fields from the view, which keeps
				// its contents. It reports false with whatever was entered, without validation.
				negativeButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
						final String nickname = ((EditText)view.findViewById(R.id.player_info_name)).getText().toString();
						final String location = ((Spinner)view.findViewById(R.id.player_info_location)).getSelectedItem().toString();
						final String phoneNumber = ((EditText)view.findViewById(R.id.player_info_phonenumber)).getText().toString();
						ClientJNI.onPlayerInfoDialogEnd(false, dialogIndex, nickname, location, phoneNumber);
					}
				});
			}
		});
	}

	/**
	 * Calls the static no-argument getCmgSubscriberState on the class named here, found at
	 * runtime. Any failure is printed and yields false. This covers a missing class or method, an
	 * exception thrown inside the method, and a null result that fails to unbox.
	 */
	public static boolean isCmgSubscriber() {
		boolean isSubStatus = false;
		try {
			final Class<?> interfaceClazz = Class.forName("com.valnetec.entertainment.fatalrace.CMGPayInterface");
			final Method m = interfaceClazz.getDeclaredMethod("getCmgSubscriberState");
			isSubStatus = (Boolean) m.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSubStatus;
	}
	
	/**
	 * Same reflective pattern as isCmgSubscriber, applied to isMusicEnabled, with false as the
	 * fallback on any exception.
	 */
	public static boolean isCmgMusicEnabled() {
		boolean ret = false;
		
		try {
			final Class<?> interfaceClazz = getCMGPayInterface();
			final Method m = interfaceClazz.getDeclaredMethod("isMusicEnabled");
			ret = (Boolean) m.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Calls a static method that takes a Context on the CMG interface class. Errors are printed
	 * and swallowed, so a missing class simply shows nothing.
	 */
	public static void showCmgMoreGameUI(Context context) {
		try {
			final Class<?> interfaceClazz = getCMGPayInterface();
			final Method m = interfaceClazz.getDeclaredMethod("showCmgoreGameUI", Context.class);
			m.invoke(null, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same lookup and error handling as showCmgMoreGameUI, applied to the showCmgQuitUI method.
	 */
	public static void showCmgQuitUI(Context context) {
		try {
			final Class<?> interfaceClazz = getCMGPayInterface();
			final Method m = interfaceClazz.getDeclaredMethod("showCmgQuitUI", Context.class);
			m.invoke(null, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * activity is typed as Object but must be an AndroidActivity, or the cast throws
     * ClassCastException. param is forwarded unchanged with Event_Pay, and any exception from the
     * handler reaches the caller.
     */
    public static void pay(Object activity, String param) throws Exception {
    	AdaptData adaptData = ((AndroidActivity)activity).getAdaptData();
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_Pay, adaptData, param);
	}

	/**
	 * This method and the next three only map to their Event and let exceptions propagate; dyShake
	 * also passes shakeTime as its single extra argument.
	 */
	public static void dyChangeToSceneMenu(AndroidActivity activity) throws Exception {         // 切换到游戏主界面
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_Dongyou_ChangeToSceneMenu, activity.getAdaptData());
	}
	public static void dyChangeToUIMenu(AndroidActivity activity) throws Exception {  // 切换到系统主界面
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_Dongyou_ChangeToUIMenu, activity.getAdaptData());
	}
	public static void dyGetBalance(AndroidActivity activity) throws Exception {  // 获取余额
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_Dongyou_GetBalance, activity.getAdaptData());
	}
	public static void dyShake(AndroidActivity activity, int shakeTime) throws Exception { // 游戏震动
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_Dongyou_Shake, activity.getAdaptData(), shakeTime);
	}
	public static native void onDyEventLostJoystick();
	public static native void onDyEventRestoreJoystick();
	public static native void showDyPayErrorInfo(int errorCode);
	public static native void onDyPayError(int errorCode);
	public static native void onDyReturnBalance(int userBalance);

    public static final int JOYSTICK_LEFT	= 21;
    public static final int JOYSTICK_RIGHT	= 22;
    public static final int JOYSTICK_UP		= 23;
    public static final int JOYSTICK_DOWN	= 18;
    public static final int JOYSTICK_A		= 1;
    public static final int JOYSTICK_B		= 2;

	public static native void onDyJoystickKeyDown(int keycode);
	public static native void onDyJoystickKeyUp(int keycode);

	public static native void onDyOptVibration();
	public static native void onDyOptView();
	public static native void onDyOptPause();
	public static native void onDyOptItemLeft();
	public static native void onDyOptItemMiddle();
	public static native void onDyOptItemRight();

	public static native void onWdjLoginResult(boolean isLoggedIn);
	public static native void onWdjGetLoginStatus(boolean isLoggedIn);
	public static native void onWdjInviteFriendsFinished(int invitedFriendsCount);

	/**
	 * Maps an operation name to an Event using exact, case-sensitive string matches, then forwards
	 * the extra args; operation must be non-null. A name with no match, e.g. "logout", skips the
	 * call entirely, but both log lines are still written.
	 */
	public static void wdjOperation(String operation, AndroidActivity activity, Object... args) throws Exception {
		Log.d(activity.getAdaptData().logTag, "wdjOperation begin.");
		AdaptData.Event event = null;
		if (operation.equals("getLoginStatus")) {
			event = Event.Event_Wdj_GetLoginStatus;
		}
		else if (operation.equals("login")) {
			event = Event.Event_Wdj_Login;
		}
        else if (operation.equals("switchAccount")) {
        	event = Event.Event_Wdj_SwitchAccount;
		}
        else if (operation.equals("inviteFriends")) {
        	event = Event.Event_Wdj_InviteFriends;
		}
        else if (operation.equals("showLeaderboard")) {
        	event = Event.Event_Wdj_ShowLeaderboard;
		}
        else if (operation.equals("submitScore")) {
        	event = Event.Event_Wdj_SubmitScore;
		}
        else if (operation.equals("showAdWidget")) {
        	event = Event.Event_Wdj_ShowAdWidget;
		}
        else if (operation.equals("gvlogin")) {
        	event = Event.Event_GV_Login;
		}

		// A null event means the operation name matched none of the branches above.
		if (event != null) {
			AdaptEntryHelper.invokeAdaptEntryMethod(event, activity.getAdaptData(), args);
		}
		Log.d(activity.getAdaptData().logTag, "wdjOperation end.");
	}
	
	/**
	 * Returns false only for ClassNotFoundException. Class.forName also initialises the class, so
	 * an error from its static initializer propagates instead.
	 */
	public static boolean hasClass(String className) {
		try {
			Class.forName(className);
			
			return true;
		}catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * number and payLiang are forwarded as extra arguments, in that order.
	 */
	public static void cocoRedeemWithCode(AndroidActivity activity, String number, int payLiang) throws Exception {
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_CoCo_RedeemWithCode, activity.getAdaptData(), number, payLiang);
	}

	public static void qhLogin(AndroidActivity activity, int cashCount) throws Exception {         // 360登录
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_Qh_Login, activity.getAdaptData(), cashCount);
	}

	public static void showTelecomQuitUI(AndroidActivity activity) throws Exception {
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_Show_TelecomSDK_QuitUI, activity.getAdaptData());
	}

	/**
	 * Unlike the CMG helpers, this method throws reflection failures to the caller, e.g.
	 * ClassNotFoundException when the interface class is absent. The activity is passed to a
	 * static exit(Activity) method.
	 */
	public static void showCocosPayQuitUI(AndroidActivity activity) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		final Class<?> interfaceClazz = Class.forName("com.valnetec.entertainment.fatalrace.CocosPayInterface");
		final Method m = interfaceClazz.getDeclaredMethod("exit", Activity.class);
		m.invoke(null, activity);
	}

	public static void onLoadingStateEnd(AndroidActivity activity) throws Exception {
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_LoadingState_End, activity.getAdaptData());
	}

	public static void onTitleStateStart (AndroidActivity activity) throws Exception {
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_TitleState_Start, activity.getAdaptData());
	}

	public static void onGarageStateStart (AndroidActivity activity) throws Exception {
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_GarageState_Start, activity.getAdaptData());
	}

	public static void showOppoSdkAd (AndroidActivity activity) throws Exception {
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_OppoSdk_ShowAd, activity.getAdaptData());
	}

	public static void uploadOppoSdkScore (AndroidActivity activity, int score) throws Exception {
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_OppoSdk_UploadScore, activity.getAdaptData(), score);
	}

	public static void showOppoSdkRankList (AndroidActivity activity) throws Exception {
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_OppoSdk_ShowRankList, activity.getAdaptData());
	}
	
	/**
	 * Shared class lookup for the CMG helpers; each caller's catch block handles the
	 * ClassNotFoundException.
	 */
	private static Class<?> getCMGPayInterface() throws ClassNotFoundException {
		return Class.forName("com.valnetec.entertainment.fatalrace.CMGPayInterface");
	}
	
	/*
	 * Facebook分享
	 */
	public static void share(AndroidActivity activity) throws Exception{
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_FacebookShare, activity.getAdaptData());
	}
	
	/*
	 * 显示广告
	 */
	public static void showAdvert(AndroidActivity activity) throws Exception{
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_GV_AD, activity.getAdaptData());
	}
	
	/**
	 * Sends orderNo as the single extra argument of the EVENT_GV_PaySuccess event.
	 */
	public static void deleteOrderNo(AndroidActivity activity, String orderNo) throws Exception{
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.EVENT_GV_PaySuccess, activity.getAdaptData(), orderNo);
	}
	
	public static void startBoard(AndroidActivity activity) throws Exception{
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.EVENT_GV_BOARD, activity.getAdaptData());
	}
	
	public static void like(AndroidActivity activity) throws Exception{
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_FacebookLike, activity.getAdaptData());
	}
	
	/**
	 * Sends Event_GV_Exit, which is a different event from the Event_Exit sent by exit below.
	 */
	public static void exitGame(AndroidActivity activity) throws Exception {
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_GV_Exit, activity.getAdaptData());
	}
	
	public static void exit(AndroidActivity activity) throws Exception {
		AdaptEntryHelper.invokeAdaptEntryMethod(Event.Event_Exit, activity.getAdaptData());
	}
	
	private static boolean isPhoneNumber(String arg) {
		Pattern p = Pattern.compile("^(1(([35][0-9])|(47)|[8][01236789]))\\d{8}$");
		return p.matcher(arg).matches();
	}
	
	private static void disableEditTextEmoticon(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                          int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                          int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
