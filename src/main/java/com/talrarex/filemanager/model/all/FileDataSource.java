/*
 * Defines the queries the file manager's model answers: category, device and directory lists, plus
 * breadcrumb paths for a directory or a category. Each query returns beans that are ready for
 * display.
 */
package com.talrarex.filemanager.model.all;

import com.talrarex.filemanager.common.bean.CategoryBean;
import com.talrarex.filemanager.common.bean.DeviceBean;
import com.talrarex.filemanager.common.bean.FileListItemBean;

import java.io.File;
import java.util.List;

/**
 * FileDataSourceImpl in this package reads these from the local file system and the storage
 * volumes.
 */
public interface FileDataSource {
    /**
     * 获取文件分类列表
     */
    List<CategoryBean> getCategoryList(String currentDeviceName);

    /**
     * 获取文件列表
     *
     * @param filePath 文件路径
     */
    List<FileListItemBean> getFileListByPath(File filePath);

    /**
     * 获取文件列表
     *
     * @param filePath 文件路径
     */
    List<FileListItemBean> getFileListByPath(String filePath);

    /**
     * 获取当前文件路径的各级目录列表
     *
     * @param filePath 当前文件路径
     */
    List<FileListItemBean> getCurrentFilePath(String filePath);

    /**
     * 获取设备列表
     */
    List<DeviceBean> getDeviceList();

    /**
     * 获取分类对应的路径列表
     *
     * @param categoryBean 当前分类
     */
    List<FileListItemBean> getFilePathByCategory(CategoryBean categoryBean);
}
