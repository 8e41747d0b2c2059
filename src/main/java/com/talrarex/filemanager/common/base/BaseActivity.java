/*
 * Base activity for the MVP screens. onCreate builds the subclass's presenter, runs the optional
 * beforeInit hook, inflates the layout whose id the subclass returns, and then calls init.
 * Subclasses must supply setPresenter, the layout id and init. Build details are logged again
 * through GitUtils on every resume.
 */
package com.talrarex.filemanager.common.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.talrarex.filemanager.common.utils.GitUtils;
import com.talrarex.filemanager.ui.widget.dialog.ToSettingDialog;
import com.yanzhenjie.permission.AndPermission;

@SuppressLint("Registered")
public abstract class BaseActivity<P extends IBasePresenter> extends FragmentActivity implements IBaseView<P> {

    protected P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created first, so beforeInit() and init() can use mPresenter.
        mPresenter = setPresenter();
        beforeInit();
        // The inner call is the subclass's layout id and the outer one is the framework's
        // setContentView(int), so init() always runs after the layout is inflated.
        setContentView(setContentView());
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GitUtils.showApkInfo(this); // 输出git信息
    }

    private ToSettingDialog toSettingDialog;

    private void initPermission() {
        AndPermission.with(BaseActivity.this)
                .runtime()
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .onGranted(permissions -> {
                    beforeInit();
                    setContentView(setContentView());
                    init();
                })
                .onDenied(permissions -> {
                })
                .start();
    }

    /**
     * Empty by default. It runs after mPresenter is set but before any layout exists, so an
     * override cannot rely on views yet.
     */
    protected void beforeInit() {
    }

    /**
     * This no-argument overload is not a framework method; it only returns the layout resource id
     * that onCreate inflates.
     */
    protected abstract int setContentView();

    @Override
    public abstract P setPresenter();

    @Override
    public abstract void init();
}
