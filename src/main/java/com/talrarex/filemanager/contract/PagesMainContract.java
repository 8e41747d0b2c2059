package com.talrarex.filemanager.contract;

import com.talrarex.filemanager.common.base.IBasePresenter;
import com.talrarex.filemanager.common.base.IBaseView;
import com.talrarex.filemanager.common.bean.CategoryBean;
import com.talrarex.filemanager.common.bean.DeviceBean;
import com.talrarex.filemanager.common.bean.FileListItemBean;
import com.talrarex.filemanager.common.listener.FileOperateProgressListener;
import com.talrarex.filemanager.presenter.PagesMainPresenter;

import java.io.File;
import java.util.List;

/**
 * Pairs the main page view with its presenter; the view is typed to PagesMainPresenter through
 * IBaseView.
 */
public interface PagesMainContract {
    /**
     * Receives finished lists and loading state from the presenter. Both updateFileList overloads
     * replace the shown list; the three-argument one also decides whether items are compared first
     * and whether the list scrolls back to the first item.
     */
    interface PagesMainView extends IBaseView<PagesMainPresenter> {
        /**
         * 更新需要显示的文件列表
         *
         * @param fileListItemBeans 文件列表
         */
        void updateFileList(List<FileListItemBean> fileListItemBeans);

        /**
         * 更新需要显示的文件列表
         *
         * @param fileListItemBeans 文件列表
         * @param shouldUpdateView  是否需要直接更新，无需进行文件对比
         * @param onlyUpdate        仅更新当前列表，否则一定会更新列表并进行滚动到第一项
         */
        void updateFileList(List<FileListItemBean> fileListItemBeans, boolean shouldUpdateView, boolean onlyUpdate);

        /**
         * 更新文件的路径列表
         *
         * @param fileListItemBeans 文件列表用于显示路径
         */
        void updateCurrentPath(List<FileListItemBean> fileListItemBeans);

        /**
         * 更新文件的分类列表
         *
         * @param categoryBeans 文件分类列表
         */
        void updateCategoryList(List<CategoryBean> categoryBeans);

        /**
         * 更新设备列表
         *
         * @param deviceBeans 当前设备列表
         */
        void updateDeviceList(List<DeviceBean> deviceBeans);

        /**
         * 判空文件显示
         */
        void showEmporty(boolean visibility);

        /**
         * 显示Loading进度框
         */
        void showLoading(boolean show);

        /**
         * 显示带文本的Loading进度框
         *
         * @param show   是否显示
         * @param string 显示的文本
         */
        void showLoading(boolean show, String string);
    }


    /**
     * Apart from isCategoryMode, every method returns nothing, so fetched lists can reach the
     * screen only through the view's update methods. File operations report their progress through
     * the listener passed with each call.
     */
    interface IPagesMainPresenter extends IBasePresenter {
        /**
         * 获取文件列表
         *
         * @param file 需要获取的文件路径
         */
        void getFileListByPath(File file);

        /**
         * 获取文件列表
         *
         * @param path 需要获取的文件路径
         */
        void getFileListByPath(String path);

        /**
         * 当前为分类模式
         */
        boolean isCategoryMode();

        /**
         * 获取文件分类列表
         *
         * @param path 当前文件路径
         */
        void getCategoryList(String path);

        /**
         * 获取设备列表
         */
        void getDeviceList();

        /**
         * 获取当前分类文件列表
         *
         * @param bean 分类item
         */
        void getFileByCategory(CategoryBean bean);

        /**
         * 刷新当前选中状态，选中的文件在删除移动复制之后需要刷新UI
         */
        void refreshCurrentStatus();

        /**
         * 移动选中项
         *
         * @param opList   移动项列表
         * @param listener 移动回调
         */
        void moveSelectedFile(List<FileListItemBean> opList, FileOperateProgressListener listener);

        /**
         * 复制选中项
         *
         * @param opList   复制项列表
         * @param listener 复制回调
         */
        void copySelectedFile(List<FileListItemBean> opList, FileOperateProgressListener listener);

        /**
         * 删除选中项
         *
         * @param opList   删除项列表
         * @param listener 删除回调
         */
        void deleteSelectedFile(List<FileListItemBean> opList, FileOperateProgressListener listener);

        /**
         * 获取当前文件路径
         */
        void getCurrentFilePath();
    }
}
