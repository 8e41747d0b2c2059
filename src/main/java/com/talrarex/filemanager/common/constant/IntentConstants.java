/*
 * Intent action strings for USB mounting, a source plug-in-or-out signal and entering a device.
 */
package com.talrarex.filemanager.common.constant;

public class IntentConstants {
    public static final String ACTION_XBH_USB_MOUNT = "com.talrarex.usbmount";
    public static final String SOURCE_PLUGIN_OR_OUT_ACTION = "android.intent.action.SourceStub.SourcePlugInOrOut";

    public static final String INTENT_FLAG_ENTER_DEVICE="xbh.intent.action.ENTER_DEVICE";
}
