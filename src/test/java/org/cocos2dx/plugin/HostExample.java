/*
 * Runs one host session from start to finish and prints results instead of asserting. It inits
 * PluginWrapper, starts the plug-ins and loads each one reflectively by class name through its
 * Context constructor, as a cocos2d-x host does. It then logs in, pays, reads the UDID, sends the
 * back key and destroys. Posted callbacks run only when the main looper is idled, so each step
 * that reports asynchronously is followed by idle().
 */
package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The host game's part: start the plug-ins, load them by name and call them as the game would. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sends Log output to stdout, so the results the wrappers log under UserWrapper and
        // IAPWrapper show up beside the printlns.
        ShadowLog.stream = System.out;
        // Must come first: it sets the context and main-looper handler that PluginWrapper's
        // runOnMainThread and permission checks depend on.
        PluginWrapper.init(activity);
        new PluginOnCreateHelp(activity);
        Object user = load("org.cocos2dx.plugin.UserUC", activity);
        Object iap = load("org.cocos2dx.plugin.IAPOnlineUC", activity);
        Object app = load("org.cocos2dx.plugin.AppVersion", activity);

        user.getClass().getMethod("login").invoke(user);
        // Runs the posted login callbacks before isInited is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("isInited: " + iap.getClass().getMethod("isInited").invoke(iap));

        Hashtable<String, String> product = new Hashtable<String, String>();
        product.put("name", "cn.dksgames.100");
        product.put("price", "6");
        product.put("notifyUri", "http://localhost/notify");
        product.put("extra", "order-1");
        // The method is looked up with Hashtable.class, so the plug-in must declare
        // payForProduct(Hashtable).
        iap.getClass().getMethod("payForProduct", Hashtable.class).invoke(iap, product);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("getUDID: " + app.getClass().getMethod("getUDID").invoke(app));

        // The back key goes to every registered listener; StartExitTest shows it finishes the
        // activity and starts the home screen.
        PluginWrapper.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        System.out.println("activity finishing: " + activity.isFinishing());
        // Lets the listeners clean up and empties PluginWrapper's listener list.
        PluginWrapper.onDestroy();
    }

    private static Object load(String className, Context context) throws Exception {
        // Needs a public constructor taking Context. Reflection failures and constructor
        // exceptions propagate and fail the run.
        return Class.forName(className).getConstructor(Context.class).newInstance(context);
    }
}
