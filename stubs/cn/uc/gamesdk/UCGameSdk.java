// Stand-in for the UC game SDK (a sign-in and billing service that no registry serves). Each call
// answers at once by calling the registered receivers' @Subscribe methods with the event's number:
// 1 init done, 4 login done (a token made for that login) or 5 login failed, 7 paid (a Bundle) or
// 8 not paid, 15 exit confirmed. Billing answers unpaid unless a test calls setPaid(true); a login
// fails only after a test calls setLoginFailure.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk DEFAULT = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new ArrayList<SDKEventReceiver>();
    private boolean inited;
    private boolean paid;
    private String loginFailure;

    public static UCGameSdk defaultSdk() {
        return DEFAULT;
    }

    public String getSDKVersion() {
        return "0.0.0-stand-in";
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** A test's own call: the next pays answer paid (event 7) while this is true. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** A test's own call: the next login fails with this message (event 5); null lets it succeed. */
    public void setLoginFailure(String msg) {
        loginFailure = msg;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        inited = true;
        send(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        if (loginFailure != null) {
            send(5, loginFailure);
            return;
        }
        send(4, UUID.randomUUID().toString().replace("-", ""));
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        Log.i(TAG, "pay " + params);
        if (!paid) {
            send(8, "not paid");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("response", params.toString());
        send(7, bundle);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        send(15, "exit");
    }

    private static void requireActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void requireReady(Activity activity) throws AliLackActivityException, AliNotInitException {
        requireActivity(activity);
        if (!inited) {
            throw new AliNotInitException();
        }
    }

    private void send(int event, Object arg) {
        for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(receivers)) {
            for (Method m : receiver.getClass().getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s == null || s.event() != event) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    if (m.getParameterCount() == 0) {
                        m.invoke(receiver);
                    } else {
                        m.invoke(receiver, m.getParameterTypes()[0].isInstance(arg) ? arg : null);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "event " + event + " failed in " + m.getName(), e);
                }
            }
        }
    }
}
