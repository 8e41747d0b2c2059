/*
 * Builds the dialog's view and wires its two buttons. Open starts PagesMainActivity as a main
 * launch and closes the dialog; close only closes it.
 */
package com.talrarex.filemanager.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.ui.view.PagesMainActivity;

/**
 * Tells that a USB disk was mounted and offers to open the file manager window, which then shows
 * the newest mounted device. It is shown from a receiver, so it is a system overlay window.
 */
public class UsbDetectDialog extends Dialog {

    public UsbDetectDialog(Context context) {
        super(context);
        setContentView(R.layout.usb_detect_dialog);
        setTitle(R.string.usb_detect_title);
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on and TYPE_SYSTEM_ALERT
        // before; without an overlay type, a dialog on a non-activity context cannot be added.
        getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        findViewById(R.id.usb_detect_open).setOnClickListener(v -> {
            Intent intent = new Intent(context, PagesMainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            // NEW_TASK is required because the context may be the application context rather than
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            dismiss();
        });
        findViewById(R.id.usb_detect_close).setOnClickListener(v -> dismiss());
    }
}
