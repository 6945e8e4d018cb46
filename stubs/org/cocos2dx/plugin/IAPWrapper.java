// Stand-in for cocos2d-x plugin-x's IAPWrapper (supplied by the host game). The engine's native
// side is not rebuilt: a pay result is handed on by logging it under the tag "IAPWrapper".
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPWrapper {
    public static void onPayResult(InterfaceIAP obj, int ret, String msg) {
        Log.i("IAPWrapper", obj.getClass().getSimpleName() + " " + ret + " " + msg);
    }
}
