/*
 * Tests plug-in start-up and exit. PluginOnCreateHelp inits both SDKs, the back key passed through
 * PluginWrapper finishes the activity and starts the home screen, and after onDestroy an SDK exit
 * event no longer finishes the activity.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartExitTest extends HostTestBase {
    @Test
    public void startInitsBothSdks() {
        new PluginOnCreateHelp(activity);
        assertTrue(UCWrapper.SDKInited());
        // IAPOnlineUC's first log line is its init success, and isInited then answers the string
        // "true".
        assertEquals("初始化成功", ShadowLog.getLogsForTag("IAPOnlineUC").get(0).msg);
        assertEquals("true", new IAPOnlineUC(activity).isInited());
    }

    @Test
    public void backKeyExitsToHome() {
        new PluginOnCreateHelp(activity);
        // A key other than back is not handled: onKeyDown returns false and the activity keeps
        // running.
        assertFalse(PluginWrapper.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(activity.isFinishing());

        assertTrue(PluginWrapper.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        // Exit starts the launcher: ACTION_MAIN with CATEGORY_HOME.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void destroyUnregistersTheReceiver() throws Exception {
        new PluginOnCreateHelp(activity);
        PluginWrapper.onDestroy();
        // exit sends event 15 only to receivers still registered. The activity is not finishing
        // afterwards, so no receiver reacted after onDestroy.
        UCGameSdk.defaultSdk().exit(activity, null);
        assertFalse(activity.isFinishing());
    }
}
