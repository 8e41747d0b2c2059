/*
 * A splash screen that reads the app version, builds an about string, finds the mounted storage
 * and may start media scans, then after 500 ms opens the main activity and finishes. Back is
 * swallowed while it shows, and onDestroy removes the pending callback so that a destroyed splash
 * does not start the main screen.
 */
package com.talrarex.filemanager.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.service.ScanService;
import com.talrarex.filemanager.utils.ActivityStack;
import com.talrarex.filemanager.utils.DeviceUitl;
import com.talrarex.filemanager.utils.GlobalConsts;

public class FileManagerSplashActivity extends Activity {
    private static final String TAG = "FileManagerSplashActivity";
    private Context context;
    private Handler handler;
    private String versionName;
    private TextView tv_version;



    /**
     * The Handler is created in the constructor on the thread that builds the activity, so the
     * delayed start runs on that thread's looper.
     */
    public FileManagerSplashActivity() {
        context = this;
        handler = new Handler();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        initView();
        initData();
    }

    private void initView() {

        tv_version = (TextView) findViewById(R.id.tv_version);
    }


    /**
     * Scans start only when element 1 of getFreeSize for the first storage path exceeds 1024*1024
     * and Build.PRODUCT contains one of the listed markers; then each stored path gets its own
     * ScanService scan. The IS_START_BY_SPLASH flag is set before the main activity is started.
     */
    private void initData() {

        ActivityStack.add(FileManagerSplashActivity.this);
        initAppInfo();

        tv_version.setText("V" + versionName);
        DeviceUitl.getAllMount(FileManagerSplashActivity.this);
        GlobalConsts.IS_START_BY_SPLASH = true;
        if (GlobalConsts.STORAGE_PATH_LIST.size() > 0) {
            if (DeviceUitl.getFreeSize(GlobalConsts.STORAGE_PATH_LIST.get(0))[1] > (1024 * 1024)) {
                for (int i = 0; i < GlobalConsts.STORAGE_PATH_LIST.size(); i++) {
                    if (( Build.PRODUCT.contains("510_") || Build.PRODUCT.contains("310_") ||
                            Build.PRODUCT.contains("600_") || Build.PRODUCT.contains("aosp_almond_dtmb"))) {

                        ScanService.startScanAction(FileManagerSplashActivity.this, GlobalConsts.STORAGE_PATH_LIST.get(i));
                    }
                }
            }
        } else {
            Log.e(TAG, "GlobalConsts.STORAGE_PATH_LIST.size() is 0 ");
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(context, FileManagerMainActivity.class));
                finish();
            }
        }, 500);
    }
    /**
     * ABOUT_APP joins the app label, a line break, the version name and a fixed suffix.
     */
    private void initAppInfo() {

        versionName = getPackageInfo(context).versionName;
        String appName = this.getString(this.getApplicationInfo().labelRes);
        GlobalConsts.ABOUT_APP = appName + "  \nGen." + versionName + ".205.180205.R";
    }

    private PackageInfo getPackageInfo(Context context) {

        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Back key-downs are consumed and onBackPressed is empty, so Back never leaves the splash.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

}
