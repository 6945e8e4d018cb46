/*
 * Tests UserUC's login and logout as driven by UCGameSdk events, reading results from UserWrapper
 * log lines of the form "UserUC <code> <msg>". Each test starts the plug-ins first, except the one
 * that inits with no activity.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSdk;

import java.util.List;

import org.junit.Test;

public class UserUCTest extends HostTestBase {
    private UserUC startAndLoad() {
        new PluginOnCreateHelp(activity);
        return new UserUC(activity);
    }

    @Test
    public void loginHandsTheTokenToTheGame() {
        UserUC user = startAndLoad();
        user.login();
        idle();
        List<String> results = results("UserWrapper");
        assertEquals(1, results.size());
        // The token is 32 lowercase hex digits, a UUID without its dashes. The login state reads
        // true and "1".
        assertTrue(results.get(0), results.get(0).matches("UserUC 0 \\{\"token\":\"[0-9a-f]{32}\"\\}"));
        assertTrue(user.isLogined());
        assertEquals("1", user.getUserLogin());

        user.login();
        // A second login is answered at once with code 0, before any idle(), without a new token.
        assertEquals("UserUC 0 Already logined!", results("UserWrapper").get(1));
    }

    @Test
    public void logoutEndsTheLogin() {
        UserUC user = startAndLoad();
        user.login();
        idle();
        user.logout();
        idle();
        assertFalse(user.isLogined());
        assertEquals("0", user.getUserLogin());
    }

    @Test
    public void loginBeforeInitFails() {
        // With no activity, initSdk throws AliLackActivityException, so SDKInited stays false and
        // login reports "SDK init failed" with code 1.
        new PluginOnCreateHelp(null);
        UserUC user = new UserUC(activity);
        user.login();
        idle();
        assertEquals("[UserUC 1 SDK init failed]", results("UserWrapper").toString());
    }

    @Test
    public void loginFailureReportsCodeOne() {
        UserUC user = startAndLoad();
        // The failure text is wrapped in a JSON msg after a fixed prefix, reported with code 1,
        // and the user stays logged out.
        UCGameSdk.defaultSdk().setLoginFailure("denied");
        user.login();
        idle();
        assertEquals("[UserUC 1 {\"msg\":\"登录失败:denied\"}]", results("UserWrapper").toString());
        assertFalse(user.isLogined());
    }
}
