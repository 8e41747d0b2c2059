/*
 * Builds a dialog from a fixed layout in two phases. The Builder's setters record the title,
 * message, content view and button settings; create then inflates the layout, fills it once and
 * wires the buttons. After create, only the button settings still reach the dialog, through
 * updateButtons on the kept layout. A title, message or content view set later is stored but not
 * shown until create runs again.
 */
package com.talrarex.filemanager.view.weight.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrarex.filemanager.R;

/**
 * 自定义对话框
 * 标题、文本或自定义内容视图，确定和取消按钮由 Builder 设置
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Button bar and cancel button shown by default; the setters also act on a dialog
         * already created by this builder.
         */
        private boolean buttonVisible = true;
        private boolean cancelVisible = true;
        /**
         * The layout of the dialog that create made last; it is null before the first create,
         * which makes updateButtons do nothing.
         */
        private View layout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            // Resource ids are turned into text through the builder's context.
            return setPositiveButton(context.getString(positiveButtonText), listener);
        }

        /**
         * A null text hides the positive button.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            updateButtons();
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(negativeButtonText), listener);
        }

        /**
         * A null text leaves the dialog without a cancel button.
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            updateButtons();
            return this;
        }

        /**
         * 按钮栏显示（true）或隐藏（false）
         */
        public Builder setButtonVG(boolean isVG) {
            buttonVisible = isVG;
            updateButtons();
            return this;
        }

        /**
         * 取消按钮显示或隐藏
         */
        public Builder setCancleButton(boolean show) {
            cancelVisible = show;
            updateButtons();
            return this;
        }

        public CustomDialog create() {
            // Each call makes a fresh dialog and layout and repoints layout at it, so later
            // setters change only the newest dialog.
            final CustomDialog dialog = new CustomDialog(context);
            // No window title is used; the title shows in the layout's own dialog_title view.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
            titleView.setText(title);
            // A null title is hidden rather than shown as an empty line.
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
            if (message != null) {
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }
            // addView fails if contentView already has a parent, so one content view can't go into
            // a second dialog from this builder while the first dialog still holds it.
            if (contentView != null) {
                ((FrameLayout) layout.findViewById(R.id.dialog_content)).addView(contentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            Button positive = (Button) layout.findViewById(R.id.dialog_positive);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog is not dismissed here, so the listener must
                    // dismiss it itself; without one, a click just closes the dialog.
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            Button negative = (Button) layout.findViewById(R.id.dialog_negative);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the positive button, with BUTTON_NEGATIVE passed as which.
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Applies the button settings made before create to the new layout.
            updateButtons();
            return dialog;
        }

        private void updateButtons() {
            // Settings made before create are kept in the fields and applied when create calls
            // this method.
            if (layout == null) {
                return;
            }
            // Hiding the bar hides both buttons, whatever their own visibility.
            layout.findViewById(R.id.dialog_buttons).setVisibility(buttonVisible ? View.VISIBLE : View.GONE);
            Button positive = (Button) layout.findViewById(R.id.dialog_positive);
            positive.setText(positiveButtonText);
            positive.setVisibility(positiveButtonText == null ? View.GONE : View.VISIBLE);
            Button negative = (Button) layout.findViewById(R.id.dialog_negative);
            negative.setText(negativeButtonText);
            // The cancel button needs both a text and cancelVisible: after setCancleButton(false),
            // setting a new negative text still leaves it hidden.
            negative.setVisibility(cancelVisible && negativeButtonText != null ? View.VISIBLE : View.GONE);
        }
    }
}
