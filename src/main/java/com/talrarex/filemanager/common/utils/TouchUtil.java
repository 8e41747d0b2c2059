/*
 * Forwards the floating window's touch rectangle to the middleware, or asks it to remove the
 * region, through the AIDL interface held statically in FileManagerApplication. When the interface
 * is null, the call is only logged. A RemoteException is printed and swallowed, so callers never
 * see a failure and need not check the connection first.
 */
package com.talrarex.filemanager.common.utils;

import android.os.RemoteException;
import android.util.Log;

import com.talrarex.filemanager.FileManagerApplication;

/**
 * 把悬浮窗口的触摸区域交给中间件；中间件未连接（null）时不做处理。
 */
public class TouchUtil {
    private static final String TAG = "TouchUtil";

    public static void updateTouchRegion(int left, int top, int right, int bottom) {
        if (FileManagerApplication.mMiddleWareAidlInterface == null) {
            Log.d(TAG, "updateTouchRegion: middleware not connected");
            return;
        }
        try {
            FileManagerApplication.mMiddleWareAidlInterface.updateTouchRegion(left, top, right, bottom);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void removetTouchRegion() {
        if (FileManagerApplication.mMiddleWareAidlInterface == null) {
            Log.d(TAG, "removetTouchRegion: middleware not connected");
            return;
        }
        try {
            FileManagerApplication.mMiddleWareAidlInterface.removeTouchRegion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
