/*
 * Writes one info-level log line with the package name, APK name, version name and code, build
 * type, build time and commit that the build generated into BuildConfig.
 */
package com.talrarex.filemanager.common.utils;

import android.content.Context;
import android.util.Log;

import com.talrarex.filemanager.BuildConfig;

/**
 * Logs the build information that the build wrote into {@link BuildConfig}.
 */
public class GitUtils {
    private static final String TAG = "GitUtils";

    public static void showApkInfo(Context context) {
        Log.i(TAG, context.getPackageName() + " " + BuildConfig.apkName + " version " + BuildConfig.VERSION_NAME
                + " (" + BuildConfig.VERSION_CODE + ") " + BuildConfig.buildType + " " + BuildConfig.buildTime
                + " commit " + BuildConfig.codeVersion);
    }
}
