/*
 * Common presenter contract; its only method is init.
 */
package com.talrarex.filemanager.common.base;

public interface IBasePresenter {
    void init();
}
