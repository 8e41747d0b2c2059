/*
 * Thin wrappers over android.util.Log: d is dropped entirely in release builds by the
 * BuildConfig.DEBUG check, while i always logs.
 */
package com.talrarex.filemanager.common.utils;

import android.util.Log;

import com.talrarex.filemanager.BuildConfig;

/**
 * Log calls of the app; debug lines are written only in a debug build.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
