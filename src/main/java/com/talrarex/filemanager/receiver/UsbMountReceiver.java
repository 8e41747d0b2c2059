/*
 * Listens for media mount and unmount broadcasts and tells the file lists to refresh through
 * EventBus. It also keeps a shared-preference entry keyed by the mount path. On mount it stores
 * the mount time under that path and may show the USB detection dialog through the
 * UsbDetectDialogUtils singleton. On unmount it closes that dialog, starts a background purge of
 * media-provider rows whose files are gone, and removes the stored entry.
 */
package com.talrarex.filemanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.talrarex.filemanager.FileManagerApplication;
import com.talrarex.filemanager.common.constant.CommonConstant;
import com.talrarex.filemanager.common.constant.EventConstant;
import com.talrarex.filemanager.common.constant.IntentConstants;
import com.talrarex.filemanager.common.eventbus.MessageEvent;
import com.talrarex.filemanager.common.utils.ActivityUtil;
import com.talrarex.filemanager.common.utils.SPUtil;
import com.talrarex.filemanager.common.utils.SetUpWizardUtil;
import com.talrarex.filemanager.common.utils.StorageUtil;
import com.talrarex.filemanager.common.utils.UsbDetectDialogUtils;
import com.talrarex.filemanager.service.ScanService;
import com.talrarex.filemanager.ui.widget.dialog.UsbDetectDialog;

import org.greenrobot.eventbus.EventBus;

public class UsbMountReceiver extends BroadcastReceiver {
    private static final String TAG = "UsbMountReceiver";
    private UsbDetectDialog usbDetectDialog;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Kept so showUsbDetectDialog can reach a context; each broadcast overwrites it with the
        // latest one.
        mContext = context;
        // The mount point comes from the intent's data URI, so a URI for /storage/sdb1 yields
        // "/storage/sdb1".
        String diskPath = intent.getData().getPath();
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || IntentConstants.ACTION_XBH_USB_MOUNT.equals(action)) {
            // Mount and unmount post the same event code, so subscribers cannot tell them apart by
            // code.
            EventBus.getDefault().post(new MessageEvent<>(EventConstant.REFRESH_FILE_LIST));
            String topApp = ActivityUtil.getTopAppName(context);
            String topActName = ActivityUtil.getTopActivityName(context);
            if (!TextUtils.isEmpty(diskPath)) {
                // Stores the mount time in milliseconds under the path; the unmount branch removes
                // the same key.
                SPUtil.put(mContext, diskPath, System.currentTimeMillis());
            }
            Log.i(TAG, "topApp" + topApp + " topActName:" + topActName + ",mountPath=" + diskPath);

            // Because && binds tighter than ||, this branch runs when the top activity name is
            // non-empty, in fatt mode, or while setup is incomplete; inside it, the dialog is
            // suppressed when the top app starts with the lock or file-manager package.
            if (topActName != null && !topActName.isEmpty()|| CommonConstant.ACTIVITY_NAME_OTAFORCEUPDATE.equals(topActName)
            || FileManagerApplication.isFattMode || !SetUpWizardUtil.isSetUpWizardComplete()){
                if (topApp != null && !topApp.isEmpty() && (topApp.startsWith(CommonConstant.PACKAGE_NAME_XBHLOCK) || topApp.startsWith(CommonConstant.PACKAGE_NAME_FILE_MANAGER))){
                    Log.i(TAG,"return");
                    return;
                }
                // In either branch, the dialog appears only when extended storage exists and the
                // path contains "/storage/sd".
                if (StorageUtil.hasExtendStorage(context) && diskPath.contains("/storage/sd")) {
                    showUsbDetectDialog();
                }
            }else {
                if (StorageUtil.hasExtendStorage(context) && diskPath.contains("/storage/sd")) {
                    showUsbDetectDialog();
                }
            }
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
            Log.d(TAG, "onReceive: MEDIA_UNMOUNTED");
            EventBus.getDefault().post(new MessageEvent<>(EventConstant.REFRESH_FILE_LIST));
            UsbDetectDialogUtils.getInstence().dismissDialog();
            // Returns at once because the purge runs on its own thread, so onReceive is not held
            // up by provider queries.
            ScanService.deleteDataSQL(mContext);
            if (!TextUtils.isEmpty(diskPath)) {
                SPUtil.remove(mContext, diskPath);
            }
        }

    }

    private void showUsbDetectDialog(){
        UsbDetectDialogUtils.getInstence().showDialog(mContext);
    }

}
