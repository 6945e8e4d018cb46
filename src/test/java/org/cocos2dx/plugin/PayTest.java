/*
 * Tests IAPOnlineUC payments through UCGameSdk and JYPaySDKListener's handling of pay SDK answers.
 * Results are read from IAPWrapper log lines of the form "IAPOnlineUC <code> <msg>", where 0 is
 * success and 1 is failure. The parameters sent are read from UCGameSdk's "pay" log line. The
 * listener tests pass a main-looper handler that records each message as "what:obj", so messages
 * appear only after idle().
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends HostTestBase {
    private IAPOnlineUC startAndLoad() {
        new PluginOnCreateHelp(activity);
        return new IAPOnlineUC(activity);
    }

    /**
     * "name" carries the product id; price, notifyUri and extra become order parameters.
     */
    private static Hashtable<String, String> product(String id) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("name", id);
        info.put("price", "6");
        info.put("notifyUri", "http://localhost/notify");
        info.put("extra", "order-1");
        return info;
    }

    @Test
    public void unpaidPayFails() {
        IAPOnlineUC iap = startAndLoad();
        iap.payForProduct(product("cn.dksgames.100"));
        idle();
        String params = ShadowLog.getLogsForTag("UCGameSdk").get(0).msg;
        // The product id is turned into a product name, price becomes order_amount and extra
        // becomes attach_info.
        assertTrue(params, params.contains("product_name=充值600信用点"));
        assertTrue(params, params.contains("order_amount=6"));
        assertTrue(params, params.contains("attach_info=order-1"));
        // With setPaid false the SDK answers "not paid", which the plug-in reports as code 1.
        assertEquals("[IAPOnlineUC 1 支付失败]", results("IAPWrapper").toString());
    }

    @Test
    public void paidPaySucceedsAndARepeatWithinTenSecondsIsRefused() {
        IAPOnlineUC iap = startAndLoad();
        // Switches the SDK to the paid answer (event 7) for this test only; HostTestBase resets
        // it.
        UCGameSdk.defaultSdk().setPaid(true);
        iap.payForProduct(product("cn.dksgames.card.12"));
        idle();
        iap.payForProduct(product("cn.dksgames.card.12"));
        idle();
        // The repeat within ten seconds is refused before the SDK is called: a toast is shown,
        // code 1 is reported and the UCGameSdk log still holds one pay line.
        assertEquals("[IAPOnlineUC 0 支付成功, IAPOnlineUC 1 支付失败]", results("IAPWrapper").toString());
        assertEquals("10秒内请勿重复点击", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowLog.getLogsForTag("UCGameSdk").size());
    }

    private final List<String> messages = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what + ":" + msg.obj);
        }
    };

    @Test
    public void paySdkInitMarksPayInited() {
        // Type 100 with no IAP plug-in sets isPayInited and posts what 1 with no object.
        new JYPaySDKListener(handler, null).onSuccessful(0, new Response(100, null));
        idle();
        assertTrue(UCWrapper.isPayInited);
        assertEquals("[1:null]", messages.toString());
    }

    @Test
    public void paySdkPayResultNeedsData() {
        JYPaySDKListener listener = new JYPaySDKListener(handler, startAndLoad());
        // Type 101 with JSON data reports success and posts what 2 with the data. Empty data
        // reports failure and posts a null object. Non-JSON data fails too, but its raw text is
        // still posted.
        listener.onSuccessful(0, new Response(101, "{\"CP_ORDER_ID\":\"order-1\"}"));
        listener.onSuccessful(0, new Response(101, ""));
        listener.onSuccessful(0, new Response(101, "not json"));
        idle();
        assertEquals("[IAPOnlineUC 0 购买成功, IAPOnlineUC 1 购买失败, IAPOnlineUC 1 购买失败]",
                results("IAPWrapper").toString());
        assertEquals("[2:{\"CP_ORDER_ID\":\"order-1\"}, 2:null, 2:not json]", messages.toString());
    }

    @Test
    public void paySdkErrorReportsItsMessage() {
        JYPaySDKListener listener = new JYPaySDKListener(handler, startAndLoad());
        // The error text becomes a code-1 result and a what -1 message. A null text is replaced by
        // "SDK occur error!" in both.
        listener.onErrorResponse(new SDKError("network down"));
        listener.onErrorResponse(new SDKError(null));
        idle();
        assertEquals("[IAPOnlineUC 1 network down, IAPOnlineUC 1 SDK occur error!]", results("IAPWrapper").toString());
        assertEquals("[-1:network down, -1:SDK occur error!]", messages.toString());
    }
}
