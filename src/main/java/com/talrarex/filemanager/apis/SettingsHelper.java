/*
 * A singleton that reads the listing settings from the application's default SharedPreferences. It
 * is created lazily on the first instance() call. FileManagerApplication.applicationContext must
 * already be set by then.
 */
package com.talrarex.filemanager.apis;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talrarex.filemanager.FileManagerApplication;

/**
 * The listing settings of the older screens, read from the app's default preferences.
 */
public class SettingsHelper {

    public static final String KEY_SHOW_DOT_AND_HIDDEN_FILES = "show_dot_and_hidden_files";

    private static SettingsHelper sInstance;

    private SharedPreferences mPreferences;

    private SettingsHelper() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(FileManagerApplication.applicationContext);
    }

    /**
     * The method is synchronized, so threads racing on the first call still create only one
     * instance.
     */
    public static synchronized SettingsHelper instance() {
        if (sInstance == null) {
            sInstance = new SettingsHelper();
        }
        return sInstance;
    }

    /**
     * Whether files whose name starts with "." are listed; off unless the preference is set.
     */
    public boolean getShowDotAndHiddenFiles() {
        return mPreferences.getBoolean(KEY_SHOW_DOT_AND_HIDDEN_FILES, false);
    }
}
