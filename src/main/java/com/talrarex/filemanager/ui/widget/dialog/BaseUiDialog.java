/*
 * A dialog built from one layout; the constructor sets the title, message and both button texts
 * once. The buttons do nothing until listeners are set.
 */
package com.talrarex.filemanager.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrarex.filemanager.R;

/**
 * 提示对话框：标题、内容、确定和取消按钮。
 */
public class BaseUiDialog extends Dialog {
    private TextView mCommitTv;
    private TextView mCancelTv;

    public BaseUiDialog(Context context, String title, String message, String commit, String cancel) {
        super(context);
        setContentView(R.layout.layout_base_ui_dialog);
        ((TextView) findViewById(R.id.dialog_title_tv)).setText(title);
        ((TextView) findViewById(R.id.dialog_message_tv)).setText(message);
        mCommitTv = findViewById(R.id.dialog_commit_tv);
        mCommitTv.setText(commit);
        mCancelTv = findViewById(R.id.dialog_cancel_tv);
        mCancelTv.setText(cancel);
    }

    public void setOnCommitListener(View.OnClickListener listener) {
        mCommitTv.setOnClickListener(listener);
    }

    /**
     * This takes a View listener, so it overloads Dialog's own setOnCancelListener instead of
     * replacing it. The back key does not call it, and neither button closes the dialog unless its
     * listener does.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        mCancelTv.setOnClickListener(listener);
    }
}
