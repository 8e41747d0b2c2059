/*
 * Moves an activity's window by rewriting its layout attributes. With LEFT|TOP gravity, x and y
 * are offsets from the screen's top-left corner, and setAttributes applies the change.
 */
package com.talrarex.filemanager.common.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 悬浮窗口位置
 */
public class WindowUtil {

    /**
     * 窗口左上角放在屏幕坐标 x, y
     */
    public static void setFloatWindowParam(Activity activity, int x, int y) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = x;
        params.y = y;
        activity.getWindow().setAttributes(params);
    }
}
