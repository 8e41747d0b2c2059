/*
 * Intent extra key and value strings for file picking; INTENT_EXTRA and INTENT_EXTRA_WB share one
 * key string, so they name the same extra.
 */
package com.talrarex.filemanager.common.constant;

public class PickConstant {
    public static final String ACTITON_FROM_NOTE = "action_from_note";
    public static final String INTENT_EXTRA = "XBHFM";
    public static final String KEY_DIRECTORY_PATH = "directory_path";

    public static final String INTENT_EXTRA_WB = "XBHFM";
    public static final String EXTRA_VALUE_BG = "XBHWB_SELECT_BG";

    public static final String EXTRA_VALUE_LP = "XBHSS_SELECT_LP";
    public static final String EXTRA_VALUE_WP = "XBHSS_SELECT_WP";
}
