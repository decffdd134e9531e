/*
 * Stores a few app settings as strings in one private preferences file. Each typed getter and
 * setter maps to a fixed key through the private get and set helpers.
 */
package com.dradefen.mvc.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across launches in SharedPreferences. init must run first, which
 * FingerPrintApplication.onCreate does. Every getter returns "" for a value never set.
 */
public class PrefUtils {
    private static final String PREF_NAME = "fingerprint_prefs";
    private static PrefUtils mPrefUtils;
    private SharedPreferences preferences;

    /**
     * Each call replaces the instance with a new one bound to the "fingerprint_prefs" file.
     */
    public static void init(Context context) {
        mPrefUtils = new PrefUtils();
        mPrefUtils.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PrefUtils getInstance() {
        // This is null until init has run.
        return mPrefUtils;
    }

    private String get(String key) {
        return preferences.getString(key, "");
    }

    private void set(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a later get
        // already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public String getDeviceId() {
        return get("DEVICE_ID");
    }

    public void setDeviceId(String deviceId) {
        set("DEVICE_ID", deviceId);
    }

    public String getVersion() {
        return get("VERSION");
    }

    public void setVersion(String version) {
        set("VERSION", version);
    }

    public String getVersionCode() {
        return get("VERSION_CODE");
    }

    public void setVersionCode(String versionCode) {
        set("VERSION_CODE", versionCode);
    }

    public String getBlockId() {
        return get("BLOCK_ID");
    }

    public void setBlockId(String blockId) {
        set("BLOCK_ID", blockId);
    }

    public String getBlockName() {
        return get("BLOCK_NAME");
    }

    public void setBlockName(String blockName) {
        set("BLOCK_NAME", blockName);
    }

    public String getUser_ID() {
        return get("USER_ID");
    }

    public void setUser_ID(String userId) {
        set("USER_ID", userId);
    }
}
