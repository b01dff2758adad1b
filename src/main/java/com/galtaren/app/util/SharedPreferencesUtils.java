/*
 * Reads and writes key–value settings in the app's private preferences file Constant.SP_NAME
 * through one shared instance. Each access fetches the preferences from the application object, so
 * callers need no Context, and the getters return "", false or 0 when a key is absent.
 */
package com.galtaren.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtaren.app.PointApplication;
import com.galtaren.app.constant.Constant;

/**
 * 类说明：SharedPreferences存取，文件名 Constant.SP_NAME，使用应用的Context
 */
public class SharedPreferencesUtils {

    /**
     * Declared volatile so that the double-checked lazy creation in getInstance hands other
     * threads a fully built instance.
     */
    private static volatile SharedPreferencesUtils instance;

    public static SharedPreferencesUtils getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtils();
                }
            }
        }
        return instance;
    }

    private SharedPreferences sp() {
        return PointApplication.getInstance().getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after it already sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
