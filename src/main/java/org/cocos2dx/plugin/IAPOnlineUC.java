/*
 * Bridges the plugin framework's IAP interface to the UC game SDK's pay call. The constructor
 * stores the activity and this instance in statics, and the first constructor also fills a shared
 * table that maps product identifiers to display names. payForProduct then works on the main
 * thread: it builds SDK pay parameters from the caller's name, price, notifyUri and extra entries
 * and opens the SDK payment, unless checkTime finds an accepted attempt within the last ten
 * seconds. Results reach the framework through the static payResult, which the SDK pay-event
 * handlers also call, so results are always reported against the most recently constructed
 * instance.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * UC SDK
 * */
public class IAPOnlineUC implements InterfaceIAP {
	private static final String LOG_TAG = "IAPOnlineUC";
	
	/**
	 * Shared by all instances and overwritten by each constructor; both the pay call and the
	 * throttle toast use it.
	 */
	private static Activity mContext = null;
	private static boolean bDebug = false;
	/**
	 * Maps product identifier to display name; built only by the first constructor and reused
	 * afterwards, so later instances never rebuild it.
	 */
	private static Map<String,String> map;
	/**
	 * Adapter that payResult reports to; it is static so payResult works without an instance, and
	 * it always refers to the last constructed instance.
	 */
	private static InterfaceIAP mAdapter = null;
	/**
	 * Time in milliseconds of the last accepted pay attempt; starting at zero lets the first
	 * attempt through, because any current clock value is far more than ten seconds past zero.
	 */
	private long previous = 0;
	
	
	 protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }
	
	public IAPOnlineUC(Context context){
		previous = 0;
		
		// The cast requires an Activity; any other Context throws ClassCastException here.
		mContext = (Activity)context;
		mAdapter = this;

        //设置数据
        if(map==null){

        	map = new HashMap<String, String>();
        	
        	map.put("cn.dksgames.0.01","充值1信用点");
        	map.put("cn.dksgames.100","充值600信用点");
        	map.put("cn.dksgames.600","充值1200信用点");
        	map.put("cn.dksgames.1200","充值2500信用点");
        	map.put("cn.dksgames.2500","充值5880信用点");
        	map.put("cn.dksgames.5000","充值13500信用点");
        	map.put("cn.dksgames.survive.iap250","充值33540信用点");
    		
    		map.put("cn.dksgames.card.12","周卡");
    		map.put("cn.dksgames.card.25","小月卡");
    		map.put("cn.dksgames.card.45","大月卡");
    		
    		map.put("cn.dksgames.adtt.6","升级广告福利");
    		map.put("cn.dksgames.active.6","活跃福利");
    		
    		map.put("cn.dksgames.purchase.character1","解锁伊芙琳·坎贝尔");
    		map.put("cn.dksgames.purchase.character1.gift","伊芙琳·坎贝尔礼包");
    		
    		map.put("cn.dksgames.character1","解锁伊芙琳.坎贝尔");
    		map.put("cn.dksgames.character1.gift","伊芙琳坎贝尔礼包");
    		
    		map.put("cn.dksgames.character2","解锁德维特");
    		map.put("cn.dksgames.character2.gift","德维特礼包");
    		
    		map.put("cn.dksgames.beeper","空投呼叫器");
        }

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
	public void payForProduct(final Hashtable<String, String> curInfo) {
		LogD("payForProduct invoked " + curInfo.toString());
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				String goodsName = "";
				// A name with no table entry leaves product_name empty rather than using the raw
				// identifier.
				if(curInfo.get("name")!=null && map.get(curInfo.get("name"))!=null){
					goodsName = map.get(curInfo.get("name"));
				}
				
				String goodsPrice = "";
				if(curInfo.get("price")!=null){
					goodsPrice = curInfo.get("price");
				}
				
				String notifyUrl = "";
				if(curInfo.get("notifyUri")!=null){
					notifyUrl = curInfo.get("notifyUri");
				}
				
				String extraStr = "";
				if(curInfo.get("extra")!=null){
					extraStr = curInfo.get("extra");
				}
				
                //这里请按照sdk接口文档填写参数
                SDKParams sdkParams = new SDKParams();
                sdkParams.put("app_name","活下去");
                sdkParams.put("product_name",goodsName);
                sdkParams.put("order_amount",goodsPrice);
                sdkParams.put("notify_url",notifyUrl);
                sdkParams.put("attach_info",extraStr);

                try{
                	// A throttled attempt reports failure (code 1) at once, so the caller still
                	// receives a result.
                	if(checkTime()){
                		UCGameSdk.defaultSdk().pay(mContext, sdkParams);
                	}else{
                		Log.d(LOG_TAG, "重复调用");
                		Toast t = Toast.makeText(mContext, "10秒内请勿重复点击", Toast.LENGTH_LONG);
                		t.show();
                		
                		payResult(1,"支付失败");
                	}
                }catch(Exception e){
                	e.printStackTrace();
                	payResult(1,"支付失败");
                }

			}
		});
	}
	
	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return UCWrapper.getSDKVersion();
	}

	@Override
	public String getPluginVersion() {
		return "0.2.0";
	}
	
	/**
	 * Code 0 means success and 1 means failure, matching the calls in this file and in the
	 * pay-event handlers.
	 */
	public static void payResult(int ret, String msg) {
		IAPWrapper.onPayResult(mAdapter, ret, msg);
		LogD( "IAPOnlineUC result : " + ret + " msg : " + msg);
	}
	
	public String isInited(){
		// Returns readiness as the text true or false, taken from the flag that the pay callback
		// listener sets.
		return UCWrapper.isPayInited? "true" : "false";
	}
	
	/**
	 * Returns true and records the time only when at least ten seconds have passed since the last
	 * accepted attempt. For example, with previous at 5000 and current at 12000 the gap is 7000,
	 * so it returns false and previous stays 5000; at current 15000 the gap is exactly 10000, so
	 * it passes. A rejected attempt never moves the window.
	 */
	public boolean checkTime(){
		// 不可重复购买
        long current = Calendar.getInstance().getTimeInMillis();
        
        boolean flag = false;
        if(current-previous>=10*1000){
        	flag = true;
        }
        
        if(flag){
        	previous = current;
        }

        return flag;
	}

}
