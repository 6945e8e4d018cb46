/*
 * Base for the plug-in tests. Before each test it resets the shared UCGameSdk singleton's pay and
 * login-failure switches and UCWrapper.isPayInited, builds a fresh activity, inits PluginWrapper
 * and clears the log. After each test it destroys the listeners. The resets are needed because
 * these statics outlive a single test and would otherwise leak results from one test into the
 * next.
 */
package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The host's part for each test: a plain activity, PluginWrapper.init, and the results the wrappers log. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected Activity activity;

    @Before
    public void startHost() {
        UCGameSdk.defaultSdk().setPaid(false);
        UCGameSdk.defaultSdk().setLoginFailure(null);
        UCWrapper.isPayInited = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(activity);
        // Cleared after setup so results() returns only what the current test logged.
        ShadowLog.clear();
    }

    @After
    public void stopHost() {
        // Also empties the listener list, so listeners from this test never receive the next
        // test's key events.
        PluginWrapper.onDestroy();
    }

    protected static void idle() {
        // Runs everything posted to the main looper, including runOnMainThread work and handler
        // messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the wrapper logged under this tag ("UserWrapper", "IAPWrapper"), oldest first. */
    protected static List<String> results(String tag) {
        List<String> out = new ArrayList<String>();
        // Keeps only the messages in log order; the tag is already fixed by the query.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }
}
