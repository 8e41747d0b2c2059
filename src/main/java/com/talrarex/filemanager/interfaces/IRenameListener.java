package com.talrarex.filemanager.interfaces;

/**
 * 文件重命名状态监听接口
 *
 */
public interface IRenameListener {
    /**
     * 重新命名文件
     * @param isSuccess 文件是否重命名成功
     *
     */
    void onRename(boolean isSuccess, String message);
}
