/*
 * Base fragment for MVP views. onCreate caches the host activity as mContext and builds the
 * presenter, and init is deferred to onActivityCreated, which runs only after the host activity
 * has finished its own onCreate.
 */
package com.talrarex.filemanager.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class BaseFragment<P extends IBasePresenter>  extends Fragment implements IBaseView<P> {

    protected Context mContext;
    protected P mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mPresenter = setPresenter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public abstract void init();

    @Override
    public abstract P setPresenter();
}
