/*
 * Stores and reads settings in one private SharedPreferences file. put picks the typed setter from
 * the value's runtime class, and get picks the typed getter from the default's class. A key must
 * therefore be read with a default of the type it was stored with, since SharedPreferences throws
 * ClassCastException otherwise.
 */
package com.talrarex.filemanager.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file; a value is read back typed like the default
 * given for it.
 */
public class SPUtil {
    private static final String FILE_NAME = "file_manager_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Strings and every other type end up here as String.valueOf, so null is saved as the
            // text "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences sp = sp(context);
        Object value;
        if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else {
            // A null default fails every instanceof test and lands here, so it reads a String.
            value = sp.getString(key, (String) defaultValue);
        }
        return (T) value;
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
