/*
 * Sets up process-wide static state at startup: it saves the application context, logs build
 * details through GitUtils, asks ApiApplication for the middleware interface, and stores
 * FattUtil's result in isFattMode. Other code reads these static fields directly.
 */
package com.talrarex.filemanager;

import android.content.Context;

import com.talrarex.filemanager.common.utils.FattUtil;
import com.talrarex.filemanager.common.utils.GitUtils;
import com.talrarex.sdk.client.ApiApplication;

import xbh.platform.middleware.IMiddleWareAidlInterface;

public class FileManagerApplication extends ApiApplication {

    public static Context applicationContext;
    public static IMiddleWareAidlInterface mMiddleWareAidlInterface;
    public static boolean isFattMode;

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化Application
        applicationContext = getApplicationContext();
        GitUtils.showApkInfo(this); // 输出git信息
        //连接中间件
        initMiddleWareService();
        isFattMode = FattUtil.startFattByMboot();
    }

    private void initMiddleWareService() {
        // mMiddleWareAidlInterface stays null until getApi runs this callback, so readers must
        // handle a null interface.
        getApi(iMiddleWareAidlInterface -> mMiddleWareAidlInterface = iMiddleWareAidlInterface);
    }


}
