/*
 * Receives callbacks from the UC pay SDK and forwards them two ways: as messages to the Handler
 * supplied by the creator and as results to the IAP framework through IAPWrapper. A type-100
 * response sends what 1 and sets UCWrapper.isPayInited, which IAPOnlineUC.isInited reads. A
 * type-101 response reports a framework result and then sends what 2, and errors send what -1
 * along with a failure result.
 */
package org.cocos2dx.plugin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK回调处理开放类
 */
public class JYPaySDKListener implements SDKCallbackListener {
    private final static String TAG = "JYPaySDKListener";

    private Handler mHandler;
    /**
     * Static and replaced only by a non-null argument, so a listener built with null keeps
     * reporting to the adapter set by an earlier one; while it is null, only the handler hears
     * about payments.
     */
    private static InterfaceIAP mAdapter = null;

    public JYPaySDKListener(Handler mHandler, InterfaceIAP adapter) {
        super();
        this.mHandler = mHandler;
        if (adapter != null) {
            mAdapter = adapter;
        }
    }

    @Override
    public void onErrorResponse(SDKError sdkError) {
        handleErrResp(sdkError);
    }

    @Override
    public void onSuccessful(int requestCode, Response response) {
        // Response types other than 100 and 101 produce neither a message nor a result.
        if (response.getType() == 100) {
            Message msg = new Message();
            msg.what = 1;//初始化成功
            mHandler.sendMessage(msg);
            Log.d(TAG, "支付初始化成功，可以调用支付接口了");
            UCWrapper.isPayInited = true;
        } else if(response.getType() == 101) {
        	//标记为支付成功
        	response.setMessage("00");
        	
            // The framework result is reported before the handler message is sent.
            handlePayResp(response);
            
            handlePaySucc(requestCode, response);
        }
    }

    private void handlePayResp(Response response) {
        if (mAdapter != null) {
            try {
                // Empty data counts as failure, and data that is not valid JSON also reports
                // failure through the catch.
                if (!TextUtils.isEmpty(response.getData())) {
                    JSONObject obj = new JSONObject(response.getData());
                    obj.optString("CP_ORDER_ID");
                    obj.optString("TRADE_ID");
                    obj.optString("PAY_MONEY");
                    obj.optString("PAY_TYPE");
                    obj.optString("ORDER_STATUS");
                    obj.optString("ORDER_FINISH_TIME");
                    obj.optString("PRO_NAME");
                    obj.optString("EXT_INFO");
                    obj.optString("ATTACH_INFO");

                    // 0:成功，1:失败
                    IAPWrapper.onPayResult(mAdapter, 0,  "购买成功");
                    Log.d(TAG,obj.toString());
                } else {
                	IAPWrapper.onPayResult(mAdapter, 1, "购买失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                IAPWrapper.onPayResult(mAdapter, 1, "购买失败");
            }
        }
    }

    private void handlePaySucc(int requestCode, Response resp) {
        Message msg = new Message();
        msg.what = 2;//支付成功
        if (!TextUtils.isEmpty(resp.getData())) {
            // obj stays null when the data is empty, so the handler must accept a null payload for
            // what 2.
            msg.obj = resp.getData();
        }
        mHandler.sendMessage(msg);
    }

    private void handleErrResp(SDKError sdkError) {
        String errorInfo = sdkError.getMessage();
        if (TextUtils.isEmpty(errorInfo)) {
            // Falls back to fixed text so that both the handler and the framework always get a
            // non-empty message.
            errorInfo = "SDK occur error!";
        }
        Message msg = new Message();
        msg.what = -1;//支付出错信息
        msg.obj = errorInfo;
        mHandler.sendMessage(msg);
        
        if (mAdapter != null) {
        	IAPWrapper.onPayResult(mAdapter, 1, errorInfo);
        }
    }

}
