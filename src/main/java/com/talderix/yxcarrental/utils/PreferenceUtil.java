/*
 * Reads and writes strings in one private preferences file through a single shared instance,
 * looking the file up from the application context on every call.
 */
package com.talderix.yxcarrental.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talderix.yxcarrental.app.YXCarLoanApp;

/**
 * The app's SharedPreferences.
 */
public class PreferenceUtil {
    private static final String PREFERENCE_NAME = "yxcarrental";
    private static final PreferenceUtil INSTANCE = new PreferenceUtil();

    public static PreferenceUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Needs the application's onCreate to have run, as the context comes from its static instance.
     */
    private SharedPreferences getPreferences() {
        return YXCarLoanApp.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getStringPreference(String key) {
        return getPreferences().getString(key, null);
    }

    public void savePreference(String key, String value) {
        // apply writes to disk in the background, while a read right after already sees the new
        // value.
        getPreferences().edit().putString(key, value).apply();
    }
}
