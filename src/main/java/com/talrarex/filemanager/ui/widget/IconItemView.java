/*
 * A horizontal row built in code with no layout file: a square icon sized by a dimension resource,
 * with a right margin, then a single-line title. The title's color comes from a color state list.
 * LinearLayout passes its selected state on to both children, so setSelected on the row changes
 * their look with no extra code.
 */
package com.talrarex.filemanager.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarex.filemanager.R;

/**
 * 设备和分类列表的一项：图标加标题。选中状态传给图标和标题，由它们的选择器显示。
 */
public class IconItemView extends LinearLayout {
    private ImageView mIconIv;
    private TextView mTitleTv;

    public IconItemView(Context context) {
        this(context, null);
    }

    public IconItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.icon_item_icon_size);
        mIconIv = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.icon_item_padding);
        addView(mIconIv, iconParams);
        mTitleTv = new TextView(context);
        mTitleTv.setSingleLine(true);
        // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX; a scaled unit would
        // apply the scaling twice.
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.icon_item_text_size));
        mTitleTv.setTextColor(ContextCompat.getColorStateList(context, R.color.icon_item_title));
        addView(mTitleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(int resId) {
        mIconIv.setImageResource(resId);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTitleBold(boolean bold) {
        // A null typeface with a style picks the default family in bold or normal.
        mTitleTv.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
