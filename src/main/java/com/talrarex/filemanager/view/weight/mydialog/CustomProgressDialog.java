/*
 * Progress dialog built on CustomDialog. The constructor picks a layout by the style string, hands
 * it to a CustomDialog.Builder and creates the wrapped dialog at once; show, dismiss and
 * setCancelable then act on that wrapped dialog rather than on this one. "Horizontal" gives a
 * determinate bar with a count and a percent text, "BarStyle" gives a bar with the message, and
 * any other style sets no content view. setMax and setProgress use the Horizontal views.
 */
package com.talrarex.filemanager.view.weight.mydialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrarex.filemanager.R;

import java.text.NumberFormat;

/**
 * 自定义模态对化框
 * 支持 进度条对话框
 */
public class CustomProgressDialog extends CustomDialog {

    private Context mContext;

    private String mTitle;
    private String mMsg;
    private String mProgressNumberFormat;
    private NumberFormat mProgressPercentFormat;

    private View mView,pView;
    private TextView mMessageView;
    private ProgressBar mpProgress;
    CustomDialog.Builder builder;
    private ProgressBar mbProgress;
    private TextView mProgressNumber;
    private TextView mProgressPercent;
    CustomDialog mCustomDialog;

    public CustomProgressDialog(Context context,String title,String msg,String style){
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mMsg = msg;
        builder = new Builder(context);
        // The style comparison is exact and case-sensitive, and the formats are prepared only on
        // the Horizontal path.
        if("Horizontal".equals(style)){
            initFormats();
            onHorizontalCreate();
        }
        else if("BarStyle".equals(style)){
            onBarStyleCreate();
        }
        mCustomDialog = builder.create();
    }

    private void initFormats() {
        // The count reads value over max, e.g. 3 and 10 give "3/10".
        mProgressNumberFormat = "%1d/%2d";
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        // With no fraction digits the percent is a whole number, e.g. 3 of 10 shows 30% in an
        // English locale.
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    @Override
    public void setCancelable(boolean mBool){
        mCustomDialog.setCancelable(false);
    }

    @Override
    public void show(){
        mCustomDialog.show();
    }

    public void setMax(int max){
        mpProgress.setMax(max);
    }

    @Override
    public void dismiss(){
        mCustomDialog.dismiss();
    }

    public void setButtonVG(boolean isVG){
        builder.setButtonVG(isVG);
    }

    public void setCancleButton(boolean show){
        builder.setCancleButton(show);
    }

    public void setCancleButton(DialogInterface.OnClickListener listener){
        builder.setNegativeButton(R.string.cancel, listener);
    }

    /**
     * The max must be set first, because both texts use mpProgress.getMax(): with max 200 and
     * value 50 the count is "50/200" and 50 / 200 = 0.25 shows 25%.
     */
    public void setProgress(int value) {
        mpProgress.setProgress(value);
        int max = mpProgress.getMax();
        if (mProgressNumberFormat != null) {
            String format = mProgressNumberFormat;
            mProgressNumber.setText(String.format(format, value, max));
        } else {
            mProgressNumber.setText("");
        }
        if (mProgressPercentFormat != null) {
            double percent = (double) value / (double) max;
            String s = mProgressPercentFormat.format(percent);
            SpannableString tmp = new SpannableString(s);
            // The span bolds the whole percent string.
            tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tmp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mProgressPercent.setText(tmp);
        } else {
            mProgressPercent.setText("");
        }
    }

    protected void onHorizontalCreate(){
        pView = getLayoutInflater().inflate(R.layout.alert_dialog_progress,
                null);
        mpProgress = (ProgressBar)pView.findViewById(R.id.progress);
        mProgressNumber = (TextView)pView.findViewById(R.id.progress_number);
        mProgressPercent = (TextView)pView.findViewById(R.id.progress_percent);
        // Only the title is set here; mMsg is shown only by the BarStyle layout.
        builder.setTitle(mTitle);
        builder.setContentView(pView);
    }

    protected void onBarStyleCreate(){
        mView = getLayoutInflater().inflate(R.layout.progress_dialog,
                null);
        mbProgress = (ProgressBar)mView.findViewById(R.id.progress);
        mMessageView = (TextView)mView.findViewById(R.id.message);
        builder.setTitle(mTitle);
        mMessageView.setText(mMsg);
        builder.setContentView(mView);
    }
}
