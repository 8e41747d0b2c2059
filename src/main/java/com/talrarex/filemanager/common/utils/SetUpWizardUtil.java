/*
 * Reads the secure setting user_setup_complete through the application context. A missing setting
 * counts as 0, so the answer stays false until the system writes 1.
 */
package com.talrarex.filemanager.common.utils;

import android.provider.Settings;

import com.talrarex.filemanager.FileManagerApplication;

/**
 * Whether the device's first-run setup has finished.
 */
public class SetUpWizardUtil {
    private static final String USER_SETUP_COMPLETE = "user_setup_complete";

    public static boolean isSetUpWizardComplete() {
        return Settings.Secure.getInt(FileManagerApplication.applicationContext.getContentResolver(),
                USER_SETUP_COMPLETE, 0) == 1;
    }
}
