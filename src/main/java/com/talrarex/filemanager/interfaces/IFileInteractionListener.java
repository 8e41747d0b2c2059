/*
 * Callbacks the file list screen implements for the interaction hub. The hub asks it for views,
 * context, items and the icon helper, and tells it about data changes, picks, menu operations,
 * navigation, sorting and refreshes. Boolean answers report whether the screen handled a request
 * itself. getDisplayPath and getRealPath translate paths in opposite directions, and runOnUiThread
 * lets the hub hand view work to the UI thread.
 */
package com.talrarex.filemanager.interfaces;

import android.content.Context;
import android.view.View;

import com.talrarex.filemanager.apis.FileIconHelper;
import com.talrarex.filemanager.apis.FileSortHelper;
import com.talrarex.filemanager.entity.FileInfo;

import java.util.ArrayList;

/**
 * 文件列表界面与 FileViewInteractionHub 之间的交互接口
 *
 */
public interface IFileInteractionListener {

    View getViewById(int id);

    Context getContext();

    void onDataChanged();

    void onPick(FileInfo f);

    boolean shouldShowOperationPane();

    /**
     * 处理菜单操作
     * @return 已处理返回 true
     */
    boolean onOperation(int id);

    String getDisplayPath(String path);

    String getRealPath(String displayPath);

    void runOnUiThread(Runnable r);

    /**
     * 导航到路径
     * @return 界面自己处理了返回 true
     */
    boolean onNavigation(String path);

    boolean shouldHideMenu(int menu);

    FileIconHelper getFileIconHelper();

    FileInfo getItem(int pos);

    void sortCurrentList(FileSortHelper sort);

    ArrayList<FileInfo> getAllFiles();

    void addSingleFile(FileInfo file);

    /**
     * 刷新文件列表
     * @param refreshType 刷新类型（GlobalConsts.REFRESH_TYPE_*）
     * @return 列表已刷新返回 true
     */
    boolean onRefreshFileList(String path, FileSortHelper sort, int refreshType);

    boolean onClearFileList(String path, FileSortHelper sort);

    int getItemCount();
}
