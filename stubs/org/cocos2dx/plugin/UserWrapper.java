// Stand-in for cocos2d-x plugin-x's UserWrapper (supplied by the host game). The engine's native
// side is not rebuilt: an action result is handed on by logging it under the tag "UserWrapper".
package org.cocos2dx.plugin;

import android.util.Log;

public class UserWrapper {
    public static void onActionResult(InterfaceUser obj, int ret, String msg) {
        Log.i("UserWrapper", obj.getClass().getSimpleName() + " " + ret + " " + msg);
    }
}
