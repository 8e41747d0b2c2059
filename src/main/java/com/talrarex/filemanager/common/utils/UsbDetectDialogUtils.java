/*
 * A lazily created singleton that keeps at most one UsbDetectDialog showing at a time.
 */
package com.talrarex.filemanager.common.utils;

import android.content.Context;

import com.talrarex.filemanager.ui.widget.dialog.UsbDetectDialog;

/**
 * Holds the one USB detect dialog, shown over whatever is in front when a disk is mounted.
 */
public class UsbDetectDialogUtils {
    private static UsbDetectDialogUtils instance;
    private UsbDetectDialog dialog;

    public static synchronized UsbDetectDialogUtils getInstence() {
        if (instance == null) {
            instance = new UsbDetectDialogUtils();
        }
        return instance;
    }

    public void showDialog(Context context) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // The application context works here because the dialog makes itself a system overlay
        // window; a dialog already showing is left alone above.
        dialog = new UsbDetectDialog(context.getApplicationContext());
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was already closed, so the next showDialog
        // builds a fresh one.
        dialog = null;
    }
}
