// Stand-in for the maker's SDK base Application: on the panel it binds the middleware service and
// hands its interface over. Here it hands over a local middleware that keeps the touch region it
// is given, so that the app's code runs without the device.
package com.talrarex.sdk.client;

import android.app.Application;
import android.graphics.Rect;
import android.os.IBinder;

import xbh.platform.middleware.IMiddleWareAidlInterface;

public class ApiApplication extends Application {

    public interface ApiCallback {
        void onApi(IMiddleWareAidlInterface api);
    }

    /** The touch region the app last set, or null when none is set. */
    public static Rect touchRegion;

    private final IMiddleWareAidlInterface middleWare = new IMiddleWareAidlInterface() {
        @Override
        public void updateTouchRegion(int left, int top, int right, int bottom) {
            touchRegion = new Rect(left, top, right, bottom);
        }

        @Override
        public void removeTouchRegion() {
            touchRegion = null;
        }

        // Gives null, where the interface of a bound AIDL service returns its binder.
        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    public void getApi(ApiCallback callback) {
        callback.onApi(middleWare);
    }
}
