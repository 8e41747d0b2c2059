/*
 * String constants for package names, an activity class name, a system property key and a
 * broadcast action used across the app.
 */
package com.talrarex.filemanager.common.constant;

public class CommonConstant {
    public static final String ACTIVITY_NAME_OTAFORCEUPDATE = "com.lango.ota.ui.OTAForceUpdateActivity";
    public static final String PACKAGE_NAME_XBHLOCK = "com.talrarex.keyguard";
    public static final String PACKAGE_NAME_FILE_MANAGER = "com.talrarex.filemanager";
    /**
     * Android keeps properties with the persist. prefix across reboots.
     */
    public static final String SYSTEM_PROPERTIES_KEY_ONLYTV="persist.sys.onlytv";

    public static final String PACKAGE_NAME_XBHFILEMANAGER = "com.talrarex.filemanager";
    public static final String XBH_RECEIVER_CLOSE_NAVI_BAR="xbh.intent.action.XBH_RECEIVER_CLOSE_NAVI_BAR";

}
