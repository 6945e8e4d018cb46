/*
 * Exposes device, package, clipboard, link-opening and permission-prompt helpers to the plugin
 * bridge, with every analytics call a no-op. Most state is static and shared by all instances, and
 * the constructor resets it, so the last instance built decides the context and flags. Identifier
 * requests (getUDID, getMacAddress) first check the consent flags set by isGainMac and
 * setIsCancelImei, then either hash a placeholder through randomUDID or read hardware ids. When
 * permissions are missing, getPowerTime rate-limits how often a permission explanation is
 * requested through UserWrapper.onActionResult, using the timestamp that setPowerData restores.
 */
package org.cocos2dx.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersion implements InterfaceAnalytics {
    public static final String ANDOIRD_DEVICE_ID = "0000000000000000";
    public static String ClaimState = null;
    public static String DKS_UDID = "0000000000000000";
    private static final String LOG_TAG = "AppVersion";
    /**
     * Checked as a group by PluginWrapper.lacksPermissions and requested as a group by gainPower.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE};
    public static boolean isClaim;
    private static boolean isDebug = true;
    /**
     * Both start false and only isGainMac() sets them true; while isGainMac is false, no hardware
     * id is read and isNetworkAvailable always reports "true".
     */
    public static boolean isGainMac = false;
    public static boolean isagree = false;
    private static InterfaceAnalytics mAdapter = null;
    private static ClipboardManager mClipboardManager = null;
    private static Activity mContext = null;
    /**
     * Millisecond timestamp of the last permission prompt; 0 means none yet, which getPowerTime
     * treats as a first call and answers true.
     */
    private static Long powerTime;
    public static InterfaceUser userClass = null;
    /**
     * Once set by setIsCancelImei it overrides isGainMac: getUDID hashes the placeholder and
     * getMacAddress returns null.
     */
    public static Boolean isCancelImei = false;

    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    /**
     * The context must be an Activity or the cast throws; each construction resets every static
     * flag, ClaimState and powerTime, and drops userClass.
     */
    public AppVersion(Context context) {
        LogD("AppVersion init");
        mContext = (Activity) context;
        mAdapter = this;
        isGainMac = false;
        isagree = false;
        isClaim = true;
        ClaimState = "0";
        powerTime = 0L;
        userClass = null;
        isCancelImei = false;
        // The clipboard service is fetched later on the main thread, so copyDksString and
        // pasteDksString do nothing until this has run.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mClipboardManager == null) {
                        mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setCaptureUncaughtException(boolean enabled) {
    }

    @Override
    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    @Override
    public void startSession(String appKey) {
    }

    @Override
    public void stopSession() {
    }

    @Override
    public void setSessionContinueMillis(int millis) {
    }

    @Override
    public String getSDKVersion() {
        return "1.0.0";
    }

    @Override
    public String getPluginVersion() {
        return "1.0.0";
    }

    /**
     * Returns the code as a decimal string, or "" if the package lookup fails.
     */
    public String getVersionCode() {
        try {
            PackageInfo packinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return packinfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getVersionName() {
        try {
            PackageInfo packinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Hashes the bytes of the string in the platform default charset and returns 32 lowercase hex
     * characters, or "" on any failure.
     */
    public static String md5(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(string.getBytes());
            byte[] bytes = md5.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 255 turns a signed byte into 0..255, e.g. -1 becomes "ff"; a single
                // digit such as "a" for 10 is padded to "0a" below.
                String hex = Integer.toHexString(bytes[i] & 255);
                if (hex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns "droid-" plus the hash of udid concatenated with the hash of a fixed salt, unless
     * consent is given, cancellation is not set and udid is one of the two placeholders; only then
     * is the "dksudid-" prefix used with ANDROID_ID or DKS_UDID as input.
     */
    public static String randomUDID(String udid) {
        if (!isCancelImei) {
            if (!isGainMac) {
                return "droid-" + md5(udid + md5("survive-udid"));
            }
            if (!udid.equals(ANDOIRD_DEVICE_ID) && !udid.equals("020000000000")) {
                return "droid-" + md5(udid + md5("survive-udid"));
            }
            // No usable device id: fall back to ANDROID_ID, then to DKS_UDID
            String androidId;
            try {
                androidId = Settings.System.getString(mContext.getContentResolver(), Settings.System.ANDROID_ID);
                if (androidId == null || androidId.equals("")) {
                    androidId = DKS_UDID;
                }
            } catch (Exception e) {
                androidId = DKS_UDID;
            }
            return "dksudid-" + md5(androidId + md5("survive-udid"));
        }
        return "droid-" + md5(udid + md5("survive-udid"));
    }

    /**
     * Returns a string, not a boolean; without consent it never queries the system, and with
     * consent it needs both isConnected and the CONNECTED state.
     */
    public String isNetworkAvailable() {
        if (!isGainMac) {
            return "true";
        }
        if (mContext != null) {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo networkinfo = manager.getActiveNetworkInfo();
                if (networkinfo != null && networkinfo.isConnected() && networkinfo.getState() == NetworkInfo.State.CONNECTED) {
                    return "true";
                }
            }
            return "false";
        }
        return "false";
    }

    /**
     * Every path ends in randomUDID, so the result is always prefixed and hashed; udid starts as
     * the placeholder and is replaced only by a non-null device id or MAC address.
     */
    public String getUDID() {
        String udid = ANDOIRD_DEVICE_ID;
        try {
            if (isCancelImei) {
                return randomUDID(udid);
            }
            if (!isGainMac) {
                return randomUDID(udid);
            }
            // With consent but missing permissions, no hardware id is read; when claims are on and
            // getPowerTime says the wait has passed, a prompt request is sent and ClaimState
            // becomes "1" for getClaimState.
            if (isagree && PluginWrapper.lacksPermissions(PERMISSIONS)) {
                if (isClaim) {
                    boolean showOpen = getPowerTime();
                    // Not due: the same id as when due, through randomUDID and its ANDROID_ID fallback.
                    if (!showOpen) {
                        return randomUDID(udid);
                    }
                    openPowerDescShow();
                    ClaimState = "1";
                }
                return randomUDID(udid);
            }
            // The device id is preferred; the Wi-Fi MAC with separators stripped is used only when
            // it is null.
            TelephonyManager telephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyMgr != null ? telephonyMgr.getDeviceId() : null;
            if (imei != null) {
                udid = imei;
            } else {
                WifiManager wifiMgr = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiMgr.getConnectionInfo();
                // A null MAC string throws here and lands in the catch below, which hashes
                // whatever udid holds at that point.
                String address = info != null ? info.getMacAddress().replace(":", "").replace(".", "") : null;
                if (address != null) {
                    udid = address;
                }
            }
            return randomUDID(udid);
        } catch (Exception e) {
            e.printStackTrace();
            return randomUDID(udid);
        }
    }

    /**
     * Follows the same consent and permission gate as getUDID but returns null instead of a hashed
     * placeholder on every blocked path.
     */
    public String getMacAddress() {
        try {
            if (isCancelImei) {
                return null;
            }
            if (!isGainMac) {
                return null;
            }
            if (isagree && PluginWrapper.lacksPermissions(PERMISSIONS)) {
                if (isClaim) {
                    boolean showOpen = getPowerTime();
                    if (!showOpen) {
                        return null;
                    }
                    openPowerDescShow();
                    ClaimState = "1";
                }
                return null;
            }
            // Stays "" when there is no connection info, so callers can get "", null or an address
            // without separators.
            String address = "";
            WifiManager wifiMgr = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiMgr.getConnectionInfo();
            if (info != null) {
                address = info.getMacAddress().replace(":", "").replace(".", "");
                String linuxMac;
                // Only for this exact value is the address re-read from the system files; if that
                // read also yields null the original value is returned.
                if (address.equalsIgnoreCase("020000000000") && (linuxMac = getMacFromLinux()) != null) {
                    address = linuxMac.replace(":", "").replace(".", "");
                }
            }
            return address;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads wlan0 through a shell cat and takes the trimmed first line; only if that is null or
     * empty does it try eth0.
     */
    private static String getMacFromLinux() {
        String strMacStr = null;
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // Only the first line holds the address
            String str = input.readLine();
            if (str != null) {
                strMacStr = str.trim();
            }
            input.close();
            pp.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (strMacStr == null || "".equals(strMacStr)) {
            try {
                // Takes the first 17 characters after upper-casing; an empty or short file makes
                // substring throw, leaving strMacStr as it was, so null or "" can be returned.
                strMacStr = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strMacStr;
        }
        return strMacStr;
    }

    /**
     * A "mailto:" string opens a chooser for ACTION_SENDTO; an "fb:" string is ignored; any other
     * string is opened with ACTION_VIEW. The result is always "".
     */
    public String getShowEmail(String email) {
        try {
            LogD("getShowEmail-->" + email);
            Uri uri = Uri.parse(email);
            if (uri != null) {
                if (email.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    if (intent != null) {
                        intent.setData(uri);
                        mContext.startActivity(Intent.createChooser(intent, "Send email"));
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (intent != null) {
                        if (email.startsWith("fb:")) {
                            return "";
                        }
                        intent.setData(Uri.parse(email));
                        mContext.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Any failure, such as no activity to handle the URI, is only printed; the result is always
     * "".
     */
    public String openDksUrl(String url) {
        try {
            LogD("openDksUrl-->" + url);
            Uri uri = Uri.parse(url);
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Echoes the input back even when the clipboard is not ready, and returns "" only if setting
     * the clip throws.
     */
    public String copyDksString(String returnString) {
        try {
            if (mClipboardManager != null) {
                ClipData text = ClipData.newPlainText("Copied Text", returnString);
                mClipboardManager.setPrimaryClip(text);
                Log.d("copyDksString:", returnString);
            }
            return returnString;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Formats the milliseconds since boot as if they were an epoch time in the default time zone,
     * so one hour of uptime gives the date one hour after the epoch in local time.
     */
    public String elapsedRealtimeDks(String returnString) {
        try {
            long time = SystemClock.elapsedRealtime();
            Log.d("elapsedRealtime:", time + "");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(time);
            return format.format(date);
        } catch (Exception e) {
            return "elapsedRealtimeDks error";
        }
    }

    /**
     * Reads the last item of the primary clip; a null clip, an empty clip (index -1) or an item
     * without text throws and yields "".
     */
    public String pasteDksString(String returnString) {
        try {
            if (mClipboardManager != null) {
                ClipData clip = mClipboardManager.getPrimaryClip();
                int count = clip.getItemCount();
                ClipData.Item item = clip.getItemAt(count - 1);
                String copyStr = item.getText().toString();
                Log.d("pasteDksString:", copyStr);
                return copyStr;
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sets the fallback that randomUDID hashes when ANDROID_ID is null or empty or cannot be read.
     */
    public String setDksUDID(String udid) {
        DKS_UDID = udid;
        Log.d("DKS_UDID:", DKS_UDID);
        return DKS_UDID;
    }

    /**
     * Any read failure is printed and turned into "", so the declared exception is never thrown.
     */
    public static String loadFileAsString(String filename) throws Exception {
        try {
            FileReader reader = new FileReader(filename);
            String str = loadReaderAsString(reader);
            reader.close();
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String loadReaderAsString(Reader reader) throws Exception {
        try {
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[4096];
            // read returns -1 at end of stream, ending the loop; each pass appends only the i
            // characters actually read.
            for (int i = reader.read(buffer); i >= 0; i = reader.read(buffer)) {
                builder.append(buffer, 0, i);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Records consent: both flags become true and stay so until the next constructor call.
     */
    public String isGainMac() {
        isGainMac = true;
        isagree = true;
        return "";
    }

    /**
     * The argument is ignored; isClaim keeps the value the constructor set.
     */
    public String setIsClaim(String value) {
        return "";
    }

    /**
     * Makes getUDID hash the placeholder and getMacAddress return null until the next constructor
     * call.
     */
    public String setIsCancelImei() {
        isCancelImei = true;
        return "";
    }

    /**
     * "0" leaves the stored time unchanged; any other value must parse as a long, otherwise a
     * NumberFormatException escapes.
     */
    public String setPowerData(String date) throws JSONException {
        if (!date.equals("0")) {
            powerTime = Long.parseLong(date);
        }
        return "";
    }

    /**
     * Reports the prompt time to the user plugin with action code 2, so it can be stored and
     * restored later through setPowerData.
     */
    public void setPowerTime(long now) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("isPower", 1);
            obj.put("curTime", now);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserWrapper.onActionResult(userClass, 2, obj.toString());
    }

    /**
     * Returns true on the first call or when at least 172800000 ms (48 hours) have passed since
     * powerTime, and then restarts the wait from now; e.g. with powerTime 1000 and now 172801000
     * it returns true and sets powerTime to 172801000.
     */
    public Boolean getPowerTime() {
        long now = System.currentTimeMillis();
        boolean isFirst = false;
        if (powerTime == 0) {
            powerTime = now;
            isFirst = true;
        }
        if (isFirst || now - powerTime >= 172800000) {
            if (userClass != null) {
                setPowerTime(now);
            }
            // Resetting here also covers the case without userClass, so the wait restarts even
            // when nothing is reported.
            powerTime = now;
            return true;
        }
        return false;
    }

    /**
     * Without a registered user plugin no prompt request is sent, although callers still set
     * ClaimState to "1".
     */
    public void openPowerDescShow() {
        if (userClass != null) {
            openPowerDescShowNew();
        }
    }

    /**
     * Uses the same action code 2 as setPowerTime, told apart by the openPowerShow key instead of
     * curTime.
     */
    public void openPowerDescShowNew() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("isPower", 1);
            obj.put("openPowerShow", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserWrapper.onActionResult(userClass, 2, obj.toString());
    }

    /**
     * Asks for both permissions in PERMISSIONS together.
     */
    public void gainPower() {
        PluginWrapper.startRequestPermissionsActivity(PERMISSIONS);
    }

    /**
     * Returns "1" only when permissions are missing and the wait has passed; because getPowerTime
     * restarts the wait, a second call soon after returns "0".
     */
    public String getPowerState() {
        String ret = "0";
        if (PluginWrapper.lacksPermissions(PERMISSIONS)) {
            ret = "1";
        }
        // Compares with the same literal assigned above, and calls getPowerTime only when
        // permissions are missing.
        if (ret == "1" && !getPowerTime()) {
            return "0";
        }
        return ret;
    }

    /**
     * "0" after construction, and "1" once getUDID or getMacAddress has requested a prompt.
     */
    public String getClaimState() {
        return ClaimState;
    }

    /**
     * Must be set after construction, because the constructor clears it, or no permission messages
     * are sent.
     */
    public static void setUserClass(InterfaceUser user) {
        userClass = user;
    }

    /**
     * Analytics calls are accepted for the interface but ignored.
     */
    @Override
    public void logEvent(String eventId) {
    }

    @Override
    public void logEvent(final String eventId, final Hashtable<String, String> paramMap) {
    }

    @Override
    public void logError(final String errorId, final String message) {
    }

    @Override
    public void logTimedEventBegin(final String eventId) {
    }

    @Override
    public void logTimedEventEnd(final String eventId) {
    }
}
