/*
 * Dialog that asks for a file or folder name. show rebuilds the view and buttons through onCreate
 * each time, then creates and shows a CustomDialog from the builder. An EditChangedListener checks
 * each edit and keeps isLegalInput and a warning line up to date. The confirm button reads that
 * flag before storing the text and passing it to OnFinishListener, and the dialog is dismissed on
 * confirm only when the listener accepts the name.
 */
package com.talrarex.filemanager.view.weight.mydialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrarex.filemanager.R;

/**
 * 文本输入框的Dialog
 * 可自定义标题 文本 以及监听回调
 */

public class TextInputDialog extends CustomDialog {
    private static final String TAG = "TextInputDialog";
    private String mTitle;
    private String mMsg;
    private String mInputText;
    private OnFinishListener mListener;
    private View mView;
    private EditText mFolderName;
    private TextView tv_warming;
    private Context mContext;
    /**
     * Set true on each show, so the preset text is accepted until the user first edits it.
     */
    private boolean isLegalInput = true;
    CustomDialog.Builder builder;

    /**
     * 接口回调
     */
    public interface OnFinishListener {
        /**
         * Return true to accept the name and dismiss the dialog; false skips the dismiss call.
         */
        public boolean onFinish(String text);
    }

    /**
     * 构造方法
     *
     * @param context 上下文环境
     * @param title   标题
     * @param msg     提示文本
     * @param text    输入框文本文字
     * @param listener    输入完成的回调
     */
    public TextInputDialog(Context context, String title, String msg,
                           String text, OnFinishListener listener) {
        super(context);
        mTitle = title;
        mMsg = msg;
        mListener = listener;
        mInputText = text;
        mContext = context;
        builder = new Builder(mContext);
    }

    /**
     * 获取输入框的文本函数
     */
    public String getInputText() {
        // Holds the preset text until the user confirms, then the last confirmed text, even one
        // the listener rejected.
        return mInputText;
    }

    /**
     * 显示函数
     */
    @Override
    public void show() {
        // Each show inflates a fresh view and sets the buttons again before a new dialog is
        // created from the builder.
        onCreate();
        builder.create().show();
    }

    protected void onCreate() {
        mView = getLayoutInflater().inflate(R.layout.textinput_dialog,
                null);
        builder.setTitle(mTitle);
        mFolderName = (EditText) mView.findViewById(R.id.text);
        tv_warming = (TextView) mView.findViewById(R.id.tv_warming);
        // The preset text is set before the watcher is added, so setting it does not trigger
        // validation.
        mFolderName.setText(mInputText);
        isLegalInput = true;
        mFolderName.addTextChangedListener(new EditChangedListener());
        // mInputText must be non-null. Only the base name is pre-selected, so typing replaces it
        // and keeps the extension: "photo.jpg" selects "photo", and ".hidden" gives an empty
        // selection at the start.
        if (mInputText.contains(".")) {
            int end = mInputText.lastIndexOf(".");
            mFolderName.setSelection(0, end);
        } else {
            mFolderName.selectAll();
        }
        builder.setContentView(mView);
        builder.setPositiveButton(mContext.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clicks while the input is flagged illegal do nothing, and the dialog is
                        // not dismissed.
                        if (!isLegalInput) {
                            return;
                        }
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            mInputText = mFolderName.getText().toString();
                            if (mListener.onFinish(mInputText)) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
        builder.setNegativeButton(mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    class EditChangedListener implements TextWatcher {
        /**
         * Names of 30 characters or more are rejected, so 29 is the longest accepted length.
         */
        private static final int charMaxNum = 30;

        public EditChangedListener() {
            super();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Checks run in order and only the first failure's warning is shown, e.g. "a b/c"
            // reports the space, not the slash.
            if (TextUtils.isEmpty(s)) {
                isLegalInput = false;
                tv_warming.setVisibility(View.VISIBLE);
                tv_warming.setText(mContext.getResources().getString(
                        R.string.empty_name));
            } else if (s.toString().contains(" ")) {
                isLegalInput = false;
                tv_warming.setVisibility(View.VISIBLE);
                tv_warming.setText(mContext.getResources().getString(
                        R.string.name_contain_spaces));
            } else if (s.toString().contains("\\") || s.toString().contains("/")
                    || s.toString().contains(":") || s.toString().contains("*")
                    || s.toString().contains("?") || s.toString().contains("\"")
                    || s.toString().contains("<") || s.toString().contains(">")
                    || s.toString().contains("|")) {
                isLegalInput = false;
                tv_warming.setVisibility(View.VISIBLE);
                tv_warming.setText(mContext.getResources().getString(
                        R.string.name_contain_illegal_char));
            } else {
                // Each edit is judged afresh here, so correcting the text clears an earlier flag.
                isLegalInput = true;
                tv_warming.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged runs after onTextChanged for the same edit, so this length check
            // overrides a pass from it and stays in force until the name is shortened.
            if (s.toString().length() >= charMaxNum) {
                isLegalInput = false;
                tv_warming.setVisibility(View.VISIBLE);
                tv_warming.setText(mContext.getResources().getString(
                        R.string.name_is_too_long));
            }
        }
    }
}
