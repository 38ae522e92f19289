package com.lanvera.ext.strom.util.helper.data.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings in the application's default preferences file
 * ("<package name>_preferences"). Missing keys read as "", 0 or false.
 */
public class SharedPref {

    private final SharedPreferences mPreferences;

    private SharedPref(Context context) {
        Context appContext = context.getApplicationContext();
        mPreferences = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    public static SharedPref getSharedPref(Context context) {
        return new SharedPref(context);
    }

    public String read(String key) {
        return mPreferences.getString(key, "");
    }

    public int readInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public boolean readBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    /**
     * A null value removes the key, so it reads back as "".
     */
    public void write(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void write(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void write(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
