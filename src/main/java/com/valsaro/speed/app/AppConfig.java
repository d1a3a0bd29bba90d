/*
 * Wraps one private SharedPreferences file behind static getters and setters. It holds the API
 * base URL, the login account and session key, the push switch, the search history and the
 * server-sent dynamic config. Every read goes through ValsaroApp.getInstance(), so nothing here
 * works before the Application's onCreate has set the instance. Writes use apply(), which updates
 * the in-memory values at once and writes to disk in the background, so a read right after a set
 * sees the new value.
 */
package com.valsaro.speed.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsaro.speed.R;
import com.valsaro.speed.entity.DynamicConfig;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * App settings and login state, kept in the SharedPreferences file PREFS_NAME.
 */
public class AppConfig {

    public static final String PREFS_NAME = "app_config";
    /** Setting: API base URL; when unset, R.string.api_base_url. */
    public static final String KEY_CONFIG_URL = "config_url";

    private static final String KEY_DYNAMIC_CONFIG = "dynamic_config";
    private static final String KEY_SESSION_KEY = "sess_key";
    private static final String KEY_LOGIN_ACCOUNT = "login_account";
    private static final String KEY_ENABLE_PUSH = "enable_push";
    private static final String KEY_SEARCH_RECORD = "search_record";

    private static final Gson GSON = new Gson();

    /** The stored config JSON that dynamicConfig was parsed from. */
    private static String dynamicConfigJson;
    /**
     * Parsed form of dynamicConfigJson; the two change together under the lock of
     * getDynamicConfig.
     */
    private static DynamicConfig dynamicConfig;

    private static SharedPreferences getPrefs() {
        // Looked up on each call; Android hands back the same SharedPreferences object for the
        // same name.
        return ValsaroApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * API base URL, always ending in "/" so "index.php?c=.." can be appended.
     */
    public static String getConfigUrl() {
        String url = getPrefs().getString(KEY_CONFIG_URL, null);
        if (TextUtils.isEmpty(url)) {
            url = ValsaroApp.getInstance().getString(R.string.api_base_url);
        }
        // A stored base such as host/api becomes host/api/, and one that already ends in / is left
        // as it is.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }

    /**
     * Session sent with every request (header "user-param"): "sess_key=<urlencoded key>&uid=<id>".
     */
    public static String getUserParams() {
        String sessKey;
        try {
            // Encoded so that & or = in the key can't break the field layout: with key a&b and uid
            // 12 the result is sess_key=a%26b&uid=12.
            sessKey = URLEncoder.encode(getSessionKey(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            sessKey = "";
        }
        return "sess_key=" + sessKey + "&uid=" + getUserId();
    }

    public static String getConfigKey() {
        return KEY_DYNAMIC_CONFIG;
    }

    /**
     * The config stored under getConfigKey(), parsed again only when the stored JSON changes.
     * Null when none is stored or it does not parse.
     */
    public static synchronized DynamicConfig getDynamicConfig() {
        String json = getStringByKey(KEY_DYNAMIC_CONFIG);
        // Compares with the text parsed last time. The first call parses, because
        // dynamicConfigJson starts null, and later calls with the same stored string reuse the
        // object without calling Gson. json can't be null here because getStringByKey never
        // returns null.
        if (!json.equals(dynamicConfigJson)) {
            dynamicConfigJson = json;
            try {
                dynamicConfig = GSON.fromJson(json, DynamicConfig.class);
            } catch (RuntimeException e) {
                // A stored string that won't parse is remembered too, so it isn't parsed again
                // until the stored text changes.
                dynamicConfig = null;
            }
        }
        return dynamicConfig;
    }

    /**
     * A fresh copy of the stored account, or null when logged out.
     */
    public static UserInfo getLoginAccount() {
        String json = getStringByKey(KEY_LOGIN_ACCOUNT);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Parsed again on every call, so changes made to the returned object don't reach storage
        // until setLoginAccount is called.
        return UserInfo.toUserinfo(json);
    }

    /**
     * Stores the account without its key (UserInfo.tojson blanks it); the key is kept by
     * setSessionKey. Null clears the account.
     */
    public static void setLoginAccount(UserInfo account) {
        setStringByKey(KEY_LOGIN_ACCOUNT, UserInfo.tojson(account));
    }

    public static String getSessionKey() {
        return getStringByKey(KEY_SESSION_KEY);
    }

    public static void setSessionKey(String sessionKey) {
        setStringByKey(KEY_SESSION_KEY, sessionKey);
    }

    /**
     * Id of the logged-in account, 0 when logged out.
     */
    public static int getUserId() {
        UserInfo account = getLoginAccount();
        // Reads and parses the stored account each time, and getUserParams calls it for every
        // request.
        return account == null ? 0 : account.getId();
    }

    /**
     * True for a debuggable build.
     */
    public static boolean isDebug() {
        ValsaroApp app = ValsaroApp.getInstance();
        // Returns false when called before the Application instance exists.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void showMsg(Object msg) {
        // Null is ignored; any other object is shown as its String.valueOf text.
        if (msg == null) {
            return;
        }
        ToastUtils.showShortToast(String.valueOf(msg));
    }

    public static String getStringByKey(String key) {
        // A missing key reads as an empty string, never null.
        return getPrefs().getString(key, "");
    }

    public static void setStringByKey(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static boolean getBooleanByKey(String key) {
        return getBooleanByKey(key, false);
    }

    public static boolean getBooleanByKey(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void setBooleanByKey(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static int getIntByKey(String key) {
        return getIntByKey(key, 0);
    }

    public static int getIntByKey(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static void setIntByKey(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static long getLongByKey(String key) {
        return getPrefs().getLong(key, 0L);
    }

    public static void setLongByKey(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    /**
     * The user's push setting (on unless turned off in SettingActivity).
     */
    public static boolean isEnablePush() {
        // Defaults to true, so a user who never touched the switch has push on.
        return getBooleanByKey(KEY_ENABLE_PUSH, true);
    }

    public static void setEnablePush(boolean enable) {
        setBooleanByKey(KEY_ENABLE_PUSH, enable);
    }

    /**
     * Stored search keywords, newest first; never null.
     */
    public static List<String> getSearchRecord() {
        String json = getStringByKey(KEY_SEARCH_RECORD);
        List<String> records = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                records = GSON.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } catch (RuntimeException e) {
                // Malformed stored JSON reads as no history instead of throwing.
                records = null;
            }
        }
        // A new list is returned when nothing is stored; callers may change the list and pass it
        // back to saveSearchRecord.
        return records == null ? new ArrayList<String>() : records;
    }

    public static void saveSearchRecord(List<String> records) {
        setStringByKey(KEY_SEARCH_RECORD, GSON.toJson(records));
    }
}
