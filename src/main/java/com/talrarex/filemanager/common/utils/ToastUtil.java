/*
 * Shows messages through one shared Toast that is created on the first call and then reused, with
 * its text swapped when the message changes.
 */
package com.talrarex.filemanager.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast = null;
    private static String oldMsg;
    private static long preTime = 0;
    private static long curTime = 0;

    public static void showToast(Context mContext, int rid, boolean lonetime) {
        showToast(mContext, mContext.getResources().getString(rid), lonetime);
    }

    /**
     * 显示提示信息
     *
     * @param mContext,context
     * @param msg,提示信息
     * @param lonetime,如果是true，显示时长，false，显示时长较短
     */
    public static void showToast(Context mContext, String msg, boolean lonetime) {
        // The duration chosen by lonetime only takes effect when the toast is created; later calls
        // reuse the same toast and keep that duration.
        if (toast == null) {
            if (lonetime) {
                toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            }
            toast.show();
            preTime = System.currentTimeMillis();
        } else {
            curTime = System.currentTimeMillis();
            // oldMsg is written only on the replace path, so the first call that finds an existing
            // toast replaces the text even if it matches.
            if (msg.equals(oldMsg)) {
                if (curTime - preTime > 0) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        // preTime is overwritten with curTime at the end of every call.
        preTime = curTime;
    }
}
