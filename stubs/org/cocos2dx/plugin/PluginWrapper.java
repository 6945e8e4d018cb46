// Stand-in for cocos2d-x plugin-x's PluginWrapper (supplied by the host game): keeps the host's
// context, runs plug-in work on the main looper and forwards the host's events to the listeners.
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class PluginWrapper {
    private static final int REQUEST_PERMISSIONS = 1;
    private static Context sContext;
    private static Handler sMainHandler;
    private static final List<PluginListener> sListeners = new ArrayList<PluginListener>();

    public static void init(Context context) {
        sContext = context;
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    public static void runOnMainThread(Runnable r) {
        sMainHandler.post(r);
    }

    public static void addListener(PluginListener listener) {
        sListeners.add(listener);
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        for (PluginListener listener : new ArrayList<PluginListener>(sListeners)) {
            handled |= listener.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public static void onDestroy() {
        for (PluginListener listener : new ArrayList<PluginListener>(sListeners)) {
            listener.onDestroy();
        }
        sListeners.clear();
    }

    public static boolean lacksPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (sContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void startRequestPermissionsActivity(String[] permissions) {
        ((Activity) sContext).requestPermissions(permissions, REQUEST_PERMISSIONS);
    }
}
