/*
 * Ties the UC game SDK to the activity lifecycle. The constructor stores the activity, registers
 * this object as a plugin listener, subscribes eventReceiver to SDK events and starts SDK
 * initialization. Events then come back through eventReceiver: login results go to UserWrapper for
 * UserUC.mAdapter and set UserUC.isLogin, pay results go to IAPOnlineUC.payResult on the main
 * thread, and the exit event ends the app. The back key is routed to the SDK exit call, exitApp is
 * the fallback when that call throws, and onDestroy removes the receiver registered in the
 * constructor.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.uc.gamesdk.UCGameSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginOnCreateHelp implements PluginListener {
	/**
	 * LogD is gated by this flag, which starts true.
	 */
	private static boolean isDebug = true;
	private static final String LOG_TAG = "IAPOnlineUC";
	private static Activity mContext = null;
	private static boolean bDebug = false;

    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(LOG_TAG, msg);
        }
    }
    
    public PluginOnCreateHelp(Context context){
    	// Must be an Activity, because exitApp calls finish and startActivity on it and the SDK
    	// exit call receives it.
    	mContext = (Activity)context;
    	
    	//添加监听
    	PluginWrapper.addListener(this);
    	
    	//UC SDK
    	UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);

        //init UC sdk
        try{
        	// Only the missing-activity exception is caught here; a failed initialization reported
        	// later arrives through onInitFailed.
        	UCWrapper.initSDK(mContext);
        }catch(AliLackActivityException e){
        	e.printStackTrace();
        }
    }
    
    private void requestLogin(){
    	try{
    		//login
        	UCWrapper.login(mContext);
        }catch(AliLackActivityException e){
        	e.printStackTrace();
        }catch(AliNotInitException e){
        	e.printStackTrace();
        }
    }

	private void logoutGameRole() {
	}
	
	@Override
	public void onDestroy() {
		//注销事件接收器
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode,
			Intent data) {
		return false;
	}

	@Override
	public void onBackPressed() {
		//exit
		try{
			// On success the exit outcome arrives later as onExit or onExitCanceled, not here;
			// only a thrown exception leads straight to exitApp.
			UCGameSdk.defaultSdk().exit(mContext, null);
		}catch(Exception e){
			e.printStackTrace();
			exitApp();
		}
	}
	
	private void exitApp(){
		// Finishes the activity, sends the user to the home screen and then kills the process, so
		// nothing of the game keeps running.
		mContext.finish();
		
        //使用显示调用，退出到桌面
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(i);

        //must need
        android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		
		// Returning true consumes the back key, so the system's default back handling does not run
		// alongside the SDK exit flow.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			handle = true;
			
			//支持reture按钮退出
			onBackPressed();
		}

		return handle;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void dispatchTouchEvent(MotionEvent ev) {
	}

	@Override
	public void onNewIntent() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRestart() {
    }

	@Override
	public void onResume() {
	
	}

	@Override
	public void onStart() {
	
	}

	@Override
	public void onStop() {
	
	}

	//UC data recieve.
    private SDKEventReceiver eventReceiver = new SDKEventReceiver(){
        //初始化成功
        @Subscribe(event = 1)
        private void onInitSucc() {
        	// 初始化成功,游戏中只能在初始化成功后调用登陆接口
			Log.d(LOG_TAG, "初始化成功");
        }
        
        //初始化失败
        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
			Log.d(LOG_TAG, "初始化失败");
        }

        //登录成功
        @Subscribe(event = 4)
        private void onLoginSucc(String token) throws JSONException{
			Log.d(LOG_TAG, "登录成功，token："+token);
			//return
			JSONObject jo = new JSONObject();
			jo.put("token", token);
			// Reports success code 0 with a JSON object that holds only the token; UserUC.mAdapter
			// must already be set by constructing UserUC.
			UserWrapper.onActionResult(UserUC.mAdapter, 0, jo.toString());
			
			//logined
			UserUC.isLogin = true;
        }
        
        //登录失败
        @Subscribe(event = 5)
        private void onLoginFailed(String msg){
			Log.d(LOG_TAG, "登录失败："+msg);
            // Reports failure code 1 with a JSON object whose msg field carries the SDK's message.
            UserWrapper.onActionResult(UserUC.mAdapter, 
                            1, 
                            "{\"msg\":\"登录失败:"+msg+"\"}");
            
            UserUC.isLogin = false;
        }
        
        //支付成功
        @Subscribe(event = 7)
        private void onPaySucc(final Bundle bundle) {
        	// The result is posted to the main thread, so it reaches the IAP framework after this
        	// handler has returned.
        	PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                	Log.d(LOG_TAG, "支付成功");
                	IAPOnlineUC.payResult(0, "支付成功");
                }
        	});
        	
        	bundle.getString("response");
        	//成功
        	bundle.putString("result", "00");
        }
        
        //支付失败
        @Subscribe(event = 8)
        private void onPayFail(String msg) {
        	PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                	Log.d(LOG_TAG, "支付失败");
                	IAPOnlineUC.payResult(1, "支付失败");
                }
        	});
        }
        
        //权益执行成功
        @Subscribe(event = 20)
        private void onExecutePrivilegeSucc(String msg) {
                Log.d(LOG_TAG, "data=" + msg);
        }
        
        //权益执行失败
        @Subscribe(event = 21)
        private void onExecutePrivilegeFailed(String msg) {
        }
        
        //退出事件
        @Subscribe(event = 15)
        private void onExit(String msg) {
                // 退出游戏，此时可以结束游戏进程
        		Log.d(LOG_TAG, "退出游戏，此时可以结束游戏进程");
        		// A confirmed exit ends the process through the same path as the fallback in
        		// onBackPressed.
        		exitApp();
        }
        
        //取消退出
        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
                // 取消退出游戏
        		Log.d(LOG_TAG, "取消退出游戏");
        }
    };
}
