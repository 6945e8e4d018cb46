/*
 * Tests AppVersion's device id, consent and power-prompt state, network check, clipboard and
 * intent helpers on a Robolectric host. load() starts the plug-ins before building an AppVersion
 * and then drains the main looper, so work posted by the constructor has run before a test reads
 * anything. Every expected id is a prefix plus md5(raw id + SALT). The dks UDID replaces a raw id
 * only while gathering (after isGainMac) and before setIsCancelImei.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import org.junit.Test;

public class AppVersionTest extends HostTestBase {
    /**
     * Expected ids are computed as md5(raw + SALT), so this must match the salt AppVersion
     * appends. Otherwise every id assertion fails together.
     */
    private static final String SALT = AppVersion.md5("survive-udid");

    private AppVersion load() {
        new PluginOnCreateHelp(activity);
        AppVersion app = new AppVersion(activity);
        // Drains what the PluginOnCreateHelp and AppVersion constructors posted to the main
        // looper.
        idle();
        return app;
    }

    private void grantPermissions() {
        // Grants every entry of AppVersion.PERMISSIONS, so PluginWrapper.lacksPermissions returns
        // false from then on.
        shadowOf(activity.getApplication()).grantPermissions(AppVersion.PERMISSIONS);
    }

    @Test
    public void deviceIdIsAHashedDefaultWithoutConsent() {
        // Without isGainMac nothing is read from the device, so the id comes from the
        // ANDOIRD_DEVICE_ID constant. It is "droid-" (6 chars) plus 32 hex digits, 38 chars in
        // all.
        String udid = load().getUDID();
        assertEquals("droid-" + AppVersion.md5(AppVersion.ANDOIRD_DEVICE_ID + SALT), udid);
        assertEquals(6 + 32, udid.length());
    }

    @Test
    public void md5IsZeroPaddedLowercaseHex() {
        // md5("a") starts with a 0 digit, so this checks that leading zeros are kept: 32 chars,
        // not 31.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppVersion.md5("abc"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AppVersion.md5("a"));
    }

    @Test
    public void randomUDIDFallsBackToDksUdidOnlyForUnusableIdsWhileGathering() {
        AppVersion app = load();
        app.setDksUDID("dks-1");
        // Before isGainMac, even an all-zero id keeps the "droid-" form and is not replaced by the
        // dks UDID.
        assertEquals("droid-" + AppVersion.md5("0000000000000000" + SALT), AppVersion.randomUDID("0000000000000000"));
        app.isGainMac();
        assertEquals("droid-" + AppVersion.md5("123456" + SALT), AppVersion.randomUDID("123456"));
        // While gathering, "020000000000" is swapped for the dks UDID and gets the "dksudid-"
        // prefix, but "123456" is not.
        assertEquals("dksudid-" + AppVersion.md5("dks-1" + SALT), AppVersion.randomUDID("020000000000"));
        app.setIsCancelImei();
        // After setIsCancelImei the swap stops, and the same raw id is hashed as "droid-" again.
        assertEquals("droid-" + AppVersion.md5("020000000000" + SALT), AppVersion.randomUDID("020000000000"));
    }

    @Test
    public void consentWithoutPermissionsAsksTheUserClassOnceAWindow() {
        AppVersion app = load();
        new UserUC(activity).setUserClass();
        app.isGainMac();
        app.setDksUDID("dks-2");

        // With consent but no permissions, getUDID falls back to the dks UDID and reports claim
        // state "1".
        assertEquals("dksudid-" + AppVersion.md5("dks-2" + SALT), app.getUDID());
        assertEquals("1", app.getClaimState());
        assertEquals(2, results("UserWrapper").size());
        // The first getUDID logs two UserWrapper results with code 2: an isPower request carrying
        // the current time, then an openPowerShow request.
        assertTrue(results("UserWrapper").get(0).matches("UserUC 2 \\{\"isPower\":1,\"curTime\":\\d+\\}"));
        assertEquals("UserUC 2 {\"isPower\":1,\"openPowerShow\":1}", results("UserWrapper").get(1));

        assertEquals("dksudid-" + AppVersion.md5("dks-2" + SALT), app.getUDID());
        // The second getUDID logs nothing new, so the power request is made only once per window.
        assertEquals(2, results("UserWrapper").size());
        assertEquals(null, app.getMacAddress());
    }

    @Test
    public void grantedPermissionsReadTheImei() {
        AppVersion app = load();
        grantPermissions();
        // Once permissions are granted, the IMEI the shadow telephony service returns becomes the
        // raw id, and the claim state is "0".
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("353000000000001");
        app.isGainMac();
        assertEquals("droid-" + AppVersion.md5("353000000000001" + SALT), app.getUDID());
        assertEquals("0", app.getClaimState());
    }

    @Test
    public void powerPromptIsDueEvery48Hours() throws Exception {
        AppVersion app = load();
        long hour = 3600 * 1000L;
        // Power data is a millisecond timestamp in a string. Stamped 47 h ago the state is "0",
        // stamped 49 h ago it is "1" while permissions are lacking, and it is back to "0" once
        // they are granted. getPowerTime stays false in each case shown.
        app.setPowerData(String.valueOf(System.currentTimeMillis() - 47 * hour));
        assertFalse(app.getPowerTime());
        assertEquals("0", app.getPowerState());
        app.setPowerData("0");
        assertFalse(app.getPowerTime());
        app.setPowerData(String.valueOf(System.currentTimeMillis() - 49 * hour));
        assertEquals("1", app.getPowerState());
        assertFalse(app.getPowerTime());
        grantPermissions();
        app.setPowerData(String.valueOf(System.currentTimeMillis() - 49 * hour));
        assertEquals("0", app.getPowerState());
    }

    @Test
    public void networkIsCheckedOnlyWhileGathering() {
        AppVersion app = load();
        // No active network: isNetworkAvailable still answers "true" before isGainMac and "false"
        // only after it, so the check runs only while gathering.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("true", app.isNetworkAvailable());
        app.isGainMac();
        assertEquals("false", app.isNetworkAvailable());
    }

    @Test
    public void gainPowerRequestsThePermissions() {
        // Checks that the request goes through PluginWrapper with exactly AppVersion.PERMISSIONS,
        // in the same order.
        load().gainPower();
        assertEquals(Arrays.asList(AppVersion.PERMISSIONS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void copyThenPaste() {
        AppVersion app = load();
        // An empty clipboard pastes as "".
        assertEquals("", app.pasteDksString(""));
        app.copyDksString("gift-code");
        assertEquals("gift-code", app.pasteDksString(""));
    }

    @Test
    public void mailAndUrlOpenTheirIntents() {
        AppVersion app = load();
        // A mailto link starts a chooser that wraps the mail intent. "fb:page" starts no activity
        // at all, and openDksUrl starts a plain ACTION_VIEW.
        app.getShowEmail("mailto:help@localhost");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:help@localhost", mail.getDataString());
        app.getShowEmail("fb:page");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        app.openDksUrl("http://localhost/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/news", view.getDataString());
    }
}
