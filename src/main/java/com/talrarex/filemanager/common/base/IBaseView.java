package com.talrarex.filemanager.common.base;

/*
 MVP模式中的View接口
    作用：1.初始化View相关组件。2.提供setPresenter()方法。
 */
public interface IBaseView<T extends IBasePresenter> {
    // 初始化相关组件
    void init();

    // 提供 Presenter 对象
    T setPresenter();

}
