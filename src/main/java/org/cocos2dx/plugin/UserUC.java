/*
 * Implements the plugin framework's user interface on top of UCWrapper's login calls. The
 * constructor publishes this instance as the static mAdapter, which PluginOnCreateHelp's event
 * receiver reports login results to, and clears isLogin. login and logout first check SDK and
 * login state and then make the SDK call on the main thread. The login outcome arrives later as an
 * SDK event, not from login itself.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.util.Log;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;

import java.util.Hashtable;

public class UserUC implements InterfaceUser{
	protected static String TAG = "UserUC";
	private static Context mContext = null;
	private static boolean isDebug = false;
	/**
	 * Set by the SDK login events and by logout; getUserLogin reads this flag, while isLogined
	 * asks UCWrapper instead.
	 */
	public static boolean isLogin = false;
	
	// adapter引用
	public static InterfaceUser mAdapter = null;

    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
	
	public UserUC(Context context){
		mContext = context;
		
		// adapter引用
    	mAdapter = this;
    	
    	// 登录标示
    	isLogin = false;
	}
	
	@Override
	public void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}
	
	@Override
	public void login() {
		LogD("进入登录的方法");
		
		//sdk init or not...
		if (!UCWrapper.SDKInited()) {
            UserWrapper.onActionResult(mAdapter, 1, "SDK init failed");
            return;
        }
		
		//logined result...
		if(isLogined()){
			// An existing login is reported as success code 0 straight away.
			UserWrapper.onActionResult(mAdapter, 0, "Already logined!");
			return;
		}
		
		//logined at here
		PluginWrapper.runOnMainThread(new Runnable() {
		    @Override
		    public void run() {
			    LogD("开始登录");
			    try{
			        UCWrapper.login(mContext);
			    }catch(AliLackActivityException e){
            	    e.printStackTrace();
                }catch(AliNotInitException e){
            	    e.printStackTrace();
                }
		    }
		});
	}
	
	@Override
	public void logout() {
		//isLogined...
		if (!isLogined()) {
            LogD("User not logined!");
            return;
        }
		
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UCWrapper.userLogout();
				// Cleared only after the SDK logout call returns on the main thread.
				isLogin = false;
			}
		});
	}
	
	@Override
	public boolean isLogined() {
		return UCWrapper.isLogined();
	}
	
	@Override
	public String getSessionID() {
		LogD("getSessionID() invoked!");
		return "";
	}
	
	@Override
	public void setDebugMode(boolean debug) {
		isDebug = debug;
	}
	
	@Override
	public String getSDKVersion() {
		return UCWrapper.getSDKVersion();
	}
	
	@Override
	public String getPluginVersion() {
		return "0.2.0";
	}
	
	public String getUserLogin(){
		return isLogin? "1":"0";
	}
	
	public void setUserClass(){
		AppVersion.setUserClass(mAdapter);
	}
}
