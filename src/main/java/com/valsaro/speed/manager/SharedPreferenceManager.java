/*
 * Wraps one private SharedPreferences file, opened by name from the application instance. Each put
 * builds its own editor and applies it.
 */
package com.valsaro.speed.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.speed.app.ValsaroApp;

/**
 * A named SharedPreferences file.
 */
public class SharedPreferenceManager {

    private final SharedPreferences preferences;

    /**
     * Only reachable through newInstance. Each call returns a new wrapper, and wrappers with the
     * same name share one file.
     */
    private SharedPreferenceManager(String name) {
        preferences = ValsaroApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceManager newInstance(String name) {
        return new SharedPreferenceManager(name);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Stores a Boolean, Integer, Long, Float or String; any other value as its toString().
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Boxed types are matched by their exact class, so a Short or a Double falls through to
        // the string branch, e.g. a Double 1.5 is stored as the string "1.5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value is passed to putString as null, which SharedPreferences treats as
            // removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getBoolean right after sees the new value.
        editor.apply();
    }
}
