/*
 * Exposes two browsing options as static reads from the default shared preferences, so other code
 * can query them with only a Context; a key that was never written reads as false.
 */
package com.talrarex.filemanager.view.activity;

import android.content.Context;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * 文件管理器设置：从默认 SharedPreferences 读取
 */
public class FileManagerPreferenceActivity extends PreferenceActivity {
    /**
     * Stored values are looked up under these exact keys.
     */
    private static final String READ_ROOT = "pref_key_read_root";
    private static final String SHOW_REAL_PATH = "pref_key_show_real_path";

    /**
     * 是否从根目录浏览（默认否：以 SD 目录为根）
     */
    public static boolean isReadRoot(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(READ_ROOT, false);
    }

    /**
     * 是否显示真实路径（默认否）
     */
    public static boolean showRealPath(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOW_REAL_PATH, false);
    }
}
