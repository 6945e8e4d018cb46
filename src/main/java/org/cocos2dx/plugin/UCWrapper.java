/*
 * Wraps the UC game SDK and pay SDK in static calls. initSDK starts the game SDK singleton and
 * then the pay SDK, whose listener reports on the main looper; login, logout and the version query
 * go to the same singleton. State is shared through statics: the activity saved by initSDK, which
 * userLogout uses later, and isSDKInited, which becomes true only when both init calls return
 * without throwing. isLogined reads UserUC's static login flag instead of asking the SDK.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.paysdk.PaySdk;

/**
 * 封装UC SDK: 初始化、登录、登出
 */
public class UCWrapper {
	/**
	 * Set by code outside this class; PayTest shows JYPaySDKListener sets it when the pay SDK
	 * answers with type 100. HostTestBase resets it before each test.
	 */
	public static boolean isPayInited = false;
	private static Activity mActivity = null;
	private static boolean isSDKInited = false;

	public static void initSDK(Activity activity) throws AliLackActivityException {
		mActivity = activity;
		// Cleared first so that if initSdk throws, SDKInited reports false even after an earlier
		// successful init.
		isSDKInited = false;
		UCGameSdk.defaultSdk().initSdk(activity, null);
		// The listener gets no IAP plug-in here, so the pay SDK's init answer only sets
		// isPayInited and posts to the main-looper handler.
		PaySdk.init(new JYPaySDKListener(new Handler(Looper.getMainLooper()), null));
		isSDKInited = true;
	}

	public static boolean SDKInited() {
		return isSDKInited;
	}

	public static void login(Context context) throws AliLackActivityException, AliNotInitException {
		// The context is cast to Activity, so passing a plain Context throws ClassCastException
		// before the SDK is reached.
		UCGameSdk.defaultSdk().login((Activity) context, null);
	}

	public static boolean isLogined() {
		return UserUC.isLogin;
	}

	public static void userLogout() {
		try {
			// Uses the activity saved by initSDK. Both SDK exceptions are only printed, so a
			// caller gets no sign that the logout failed.
			UCGameSdk.defaultSdk().logout(mActivity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}

	public static String getSDKVersion() {
		return UCGameSdk.defaultSdk().getSDKVersion();
	}
}
