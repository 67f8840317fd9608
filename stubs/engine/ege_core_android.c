/*
 * Stand-in for the native game engine libege.core.android, which can't be had here. It implements
 * every native method that the Java sources declare: each call is printed on one line of the JVM's
 * System.err with its arguments (the per-frame OnRender excepted), and the neutral answer is
 * given: back and keys are not handled (false), OnRender returns 0 so the render loop keeps going.
 * Argument kinds in a signature string: I int, Z boolean, S string, O object.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *name, const char *sig, ...)
{
    char line[2048];
    int n = snprintf(line, sizeof line, "[engine] %s(", name);
    va_list ap;
    va_start(ap, sig);
    for (const char *k = sig; *k && n < (int)sizeof line; k++) {
        const char *sep = k == sig ? "" : ", ";
        if (*k == 'I' || *k == 'Z') {
            int v = va_arg(ap, int);
            n += *k == 'I' ? snprintf(line + n, sizeof line - n, "%s%d", sep, v)
                           : snprintf(line + n, sizeof line - n, "%s%s", sep, v ? "true" : "false");
            continue;
        }
        jobject o = va_arg(ap, jobject);
        jstring s = o;
        if (o && *k == 'O') {
            jmethodID toString = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Object"),
                                                     "toString", "()Ljava/lang/String;");
            s = (*env)->CallObjectMethod(env, o, toString);
        }
        const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
        n += snprintf(line + n, sizeof line - n, *k == 'S' && c ? "%s\"%s\"" : "%s%s", sep, c ? c : "null");
        if (c)
            (*env)->ReleaseStringUTFChars(env, s, c);
    }
    va_end(ap);
    if (n < (int)sizeof line)
        snprintf(line + n, sizeof line - n, ")");

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject err = (*env)->GetStaticObjectField(env, system,
        (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
    (*env)->CallVoidMethod(env, err,
        (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V"),
        (*env)->NewStringUTF(env, line));
}

#define BRAVIK com_braravik_android
#define VALNETEC com_valnetec_entertainment_fatalrace
#define FN(pkg, cls, name) JNI_NAME(pkg, cls, name)
#define JNI_NAME(pkg, cls, name) Java_##pkg##_##cls##_##name
#define NAME(cls, name) #cls "." #name

#define V0(pkg, cls, name) \
    JNIEXPORT void JNICALL FN(pkg, cls, name)(JNIEnv *e, jclass c) { say(e, NAME(cls, name), ""); }
#define V1(pkg, cls, name, sig, A) \
    JNIEXPORT void JNICALL FN(pkg, cls, name)(JNIEnv *e, jclass c, A a) { say(e, NAME(cls, name), sig, a); }
#define V2(pkg, cls, name, sig, A, B) \
    JNIEXPORT void JNICALL FN(pkg, cls, name)(JNIEnv *e, jclass c, A a, B b) { say(e, NAME(cls, name), sig, a, b); }
#define V3(pkg, cls, name, sig, A, B, C) \
    JNIEXPORT void JNICALL FN(pkg, cls, name)(JNIEnv *e, jclass c, A a, B b, C d) { say(e, NAME(cls, name), sig, a, b, d); }
#define V4(pkg, cls, name, sig, A, B, C, D) \
    JNIEXPORT void JNICALL FN(pkg, cls, name)(JNIEnv *e, jclass c, A a, B b, C d, D f) \
    { say(e, NAME(cls, name), sig, a, b, d, f); }
#define V5(pkg, cls, name, sig, A, B, C, D, E) \
    JNIEXPORT void JNICALL FN(pkg, cls, name)(JNIEnv *e, jclass c, A a, B b, C d, D f, E g) \
    { say(e, NAME(cls, name), sig, a, b, d, f, g); }

/* The engine's entry points (AndroidJNILib) */
JNIEXPORT void JNICALL FN(BRAVIK, AndroidJNILib, OnCreateActivity)(JNIEnv *e, jclass c, jobject activity,
    jobject context, jobject assets, jstring internalPath, jstring externalPath, jstring packageName,
    jstring sourceDir, jint sdkVersion, jbyteArray savedState, jint width, jint height)
{
    say(e, "AndroidJNILib.OnCreateActivity", "OOOSSSSIOII", activity, context, assets, internalPath,
        externalPath, packageName, sourceDir, sdkVersion, savedState, width, height);
}
V0(BRAVIK, AndroidJNILib, OnDestroyActivity)
V3(BRAVIK, AndroidJNILib, OnCreateSurface, "OII", jobject, jint, jint)
V2(BRAVIK, AndroidJNILib, OnResizeSurface, "II", jint, jint)
V1(BRAVIK, AndroidJNILib, OnDestroySurface, "O", jobject)
JNIEXPORT jint JNICALL FN(BRAVIK, AndroidJNILib, OnRender)(JNIEnv *e, jclass c) { return 0; }
V0(BRAVIK, AndroidJNILib, OnStartActivity)
V0(BRAVIK, AndroidJNILib, OnResumeActivity)
V0(BRAVIK, AndroidJNILib, OnPauseActivity)
V0(BRAVIK, AndroidJNILib, OnStopActivity)
V0(BRAVIK, AndroidJNILib, OnRestartActivity)
JNIEXPORT jboolean JNICALL FN(BRAVIK, AndroidJNILib, OnBackPressed)(JNIEnv *e, jclass c)
{
    say(e, "AndroidJNILib.OnBackPressed", "");
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL FN(BRAVIK, AndroidJNILib, OnKeyDown)(JNIEnv *e, jclass c, jint key)
{
    say(e, "AndroidJNILib.OnKeyDown", "I", key);
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL FN(BRAVIK, AndroidJNILib, OnKeyUp)(JNIEnv *e, jclass c, jint key)
{
    say(e, "AndroidJNILib.OnKeyUp", "I", key);
    return JNI_FALSE;
}
V3(BRAVIK, AndroidJNILib, OnHandleTouchBegin, "III", jint, jint, jint)
V3(BRAVIK, AndroidJNILib, OnHandleTouchMove, "III", jint, jint, jint)
V3(BRAVIK, AndroidJNILib, OnHandleTouchEnd, "III", jint, jint, jint)
V1(BRAVIK, AndroidJNILib, onConfigureChanged, "O", jobject)
V0(BRAVIK, AndroidJNILib, onMemoryLow)
V1(BRAVIK, AndroidJNILib, onWindowFocusChanged, "Z", jboolean)

/* Callbacks into the engine from the Java side */
V5(BRAVIK, AndroidActivity, initGameSettings, "ZSSSZ", jboolean, jstring, jstring, jstring, jboolean)
V2(BRAVIK, AndroidAnalyticesCenterHailstone, OnRedeem, "SI", jstring, jint)
V4(BRAVIK, AndroidBasePurchase, OnPurchaseResult, "ISSI", jint, jstring, jstring, jint)
V2(BRAVIK, AndroidEditBox, OnReturnEditBox, "SI", jstring, jint)
V2(BRAVIK, AndroidEditBox, OnHideEditBox, "SI", jstring, jint)
V2(BRAVIK, AndroidEditBox, OnCancelEditBox, "SI", jstring, jint)
V2(BRAVIK, AndroidWebView, OnWebViewPageFinished, "IS", jint, jstring)
V4(BRAVIK, AndroidWebView, OnWebViewReceivedError, "IISS", jint, jint, jstring, jstring)
V2(BRAVIK, AndroidWebView, OnWebViewProgressChanged, "II", jint, jint)
V1(BRAVIK, AndroidBluetoothAdapter, OnPairingRequest, "O", jobject)
V1(BRAVIK, AndroidBluetoothAdapter, OnUUID, "O", jobject)
V1(BRAVIK, AndroidBluetoothAdapter, OnACLConnected, "O", jobject)
V1(BRAVIK, AndroidBluetoothAdapter, OnACLDisconnected, "O", jobject)
V1(BRAVIK, AndroidBluetoothAdapter, OnFoundDevice, "O", jobject)
V1(BRAVIK, AndroidBluetoothAdapter, OnNameChanged, "O", jobject)
V1(BRAVIK, AndroidBluetoothAdapter, OnACLDisconnectRequested, "O", jobject)
V1(BRAVIK, AndroidBluetoothAdapter, OnBondStateChanged, "O", jobject)
V1(BRAVIK, AndroidBluetoothAdapter, OnClassChanged, "O", jobject)
V2(BRAVIK, AndroidBaseUserSystem, OnLogin, "SI", jstring, jint)
V2(BRAVIK, AndroidBaseUserSystem, OnInviteFriend, "SI", jstring, jint)
V2(BRAVIK, AndroidBaseUserSystem, OnAddFriend, "SI", jstring, jint)
V2(BRAVIK, AndroidBaseUserSystem, OnSendGift, "SI", jstring, jint)
V2(BRAVIK, AndroidBaseUserSystem, OnGetGameFriend, "SI", jstring, jint)
V2(BRAVIK, AndroidBaseUserSystem, OnGetRankFriend, "SI", jstring, jint)
V2(BRAVIK, AndroidBaseUserSystem, OnUploadScore, "SI", jstring, jint)
V2(BRAVIK, AndroidBaseUserSystem, OnGuestLogin, "SI", jstring, jint)
V2(BRAVIK, AndroidBaseUserSystem, OnBindUserInfo, "SI", jstring, jint)
V2(BRAVIK, AndroidBaseUserSystem, OnLogout, "SI", jstring, jint)
V2(BRAVIK, AndroidBaseUserSystem, OnPayBilling, "SI", jstring, jint)
V2(BRAVIK, AndroidBaseUserSystem, OnSIMCode, "SI", jstring, jint)
V2(BRAVIK, AndroidBaseUserSystem, OnInitializeCallback, "SI", jstring, jint)
V2(BRAVIK, AndroidBaseUserSystem, OnGetContactContent, "SI", jstring, jint)
V2(BRAVIK, AndroidBaseUserSystem, OnPayFor360, "SI", jstring, jint)
V1(BRAVIK, AndroidBaseUserSystem, OnConfirmExitGame, "I", jint)
V2(BRAVIK, AndroidBaseUserSystem, OnSoundIsOpen, "ZI", jboolean, jint)

V2(VALNETEC, CustomerServiceActivity, onSubmitComplaint, "SS", jstring, jstring)
V1(VALNETEC, ClientJNI, onPurchaseResultType, "I", jint)
V3(VALNETEC, ClientJNI, onPurchaseResult, "ISS", jint, jstring, jstring)
V2(VALNETEC, ClientJNI, onCCPlayRedeem, "II", jint, jint)
V1(VALNETEC, ClientJNI, onUserChooseQuit, "Z", jboolean)
V1(VALNETEC, ClientJNI, onCmgUserChooseQuit, "Z", jboolean)
V2(VALNETEC, ClientJNI, onCocoRedeemResult, "II", jint, jint)
V1(VALNETEC, ClientJNI, onFBShare, "Z", jboolean)
V1(VALNETEC, ClientJNI, initIapInfo, "S", jstring)
V1(VALNETEC, ClientJNI, enableUpdate, "Z", jboolean)
V1(VALNETEC, ClientJNI, setChannelID, "S", jstring)
V1(VALNETEC, ClientJNI, setChannelName, "S", jstring)
V1(VALNETEC, ClientJNI, enableExpensiveIAPItem, "Z", jboolean)
V1(VALNETEC, ClientJNI, setLogoUI, "S", jstring)
V1(VALNETEC, ClientJNI, lockScreen, "Z", jboolean)
V1(VALNETEC, ClientJNI, onActivityCreate, "O", jobject)
V3(VALNETEC, ClientJNI, onEditBoxDialogEnd, "IZS", jint, jboolean, jstring)
V1(VALNETEC, ClientJNI, setLanguage, "I", jint)
V3(VALNETEC, ClientJNI, onPlayerScoreDialogEnd, "IZS", jint, jboolean, jstring)
V5(VALNETEC, ClientJNI, onPlayerInfoDialogEnd, "ZISSS", jboolean, jint, jstring, jstring, jstring)
V3(VALNETEC, ClientJNI, onPlayerRewarddialogEnd, "IZS", jint, jboolean, jstring)
V2(VALNETEC, ClientJNI, onQihu360LoginResult, "ZI", jboolean, jint)
V1(VALNETEC, ClientJNI, onGameViewAdColose, "S", jstring)
V1(VALNETEC, ClientJNI, onGameViewLoginResult, "Z", jboolean)
V0(VALNETEC, ClientJNI, onDyEventLostJoystick)
V0(VALNETEC, ClientJNI, onDyEventRestoreJoystick)
V1(VALNETEC, ClientJNI, showDyPayErrorInfo, "I", jint)
V1(VALNETEC, ClientJNI, onDyPayError, "I", jint)
V1(VALNETEC, ClientJNI, onDyReturnBalance, "I", jint)
V1(VALNETEC, ClientJNI, onDyJoystickKeyDown, "I", jint)
V1(VALNETEC, ClientJNI, onDyJoystickKeyUp, "I", jint)
V0(VALNETEC, ClientJNI, onDyOptVibration)
V0(VALNETEC, ClientJNI, onDyOptView)
V0(VALNETEC, ClientJNI, onDyOptPause)
V0(VALNETEC, ClientJNI, onDyOptItemLeft)
V0(VALNETEC, ClientJNI, onDyOptItemMiddle)
V0(VALNETEC, ClientJNI, onDyOptItemRight)
V1(VALNETEC, ClientJNI, onWdjLoginResult, "Z", jboolean)
V1(VALNETEC, ClientJNI, onWdjGetLoginStatus, "Z", jboolean)
V1(VALNETEC, ClientJNI, onWdjInviteFriendsFinished, "I", jint)
