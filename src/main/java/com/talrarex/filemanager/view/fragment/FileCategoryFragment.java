package com.talrarex.filemanager.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.view.activity.FileManagerMainActivity;

/**
 * 分类标签页：首页为分类列表
 */
public class FileCategoryFragment extends Fragment implements FileManagerMainActivity.IBackPressedListener {

    private static final String TAG = "FileCategoryFragment";

    /**
     * 分类首页（静态：其他标签页按它是否显示来判断分类页是否在首页）
     */
    public static View category_page;

    private Activity mActivity;
    private View mRootView;
    private boolean mConfigurationChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mRootView = inflater.inflate(R.layout.file_category, container, false);
        category_page = mRootView.findViewById(R.id.category_page);
        return mRootView;
    }

    public boolean isHomePage() {
        return category_page.getVisibility() == View.VISIBLE;
    }

    /**
     * 不在首页时屏幕配置变化，回到首页时重建
     */
    public void setConfigurationChanged(boolean changed) {
        mConfigurationChanged = changed;
    }

    @Override
    public boolean onBack() {
        return false;
    }
}
