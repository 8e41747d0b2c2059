/*
 * A progress dialog with a fixed message. Neither the back key nor a touch outside can close it,
 * so the caller must dismiss it when the work ends.
 */
package com.talrarex.filemanager.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.talrarex.filemanager.R;

/**
 * 操作进行中的提示框：转圈加提示文字，不能点外面取消。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setContentView(R.layout.layout_loading_dialog);
        ((TextView) findViewById(R.id.loading_message_tv)).setText(message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
