/*
 * A plain mutable holder. The list reference is stored and returned as given, not copied, so
 * changes made through the getter's result also change the holder's list.
 */
package com.talrarex.filemanager.common.bean;

import java.util.ArrayList;

/*
    携带要传递的数据：文件列表、浮点值和当前路径。
 */
public class CData {
    private ArrayList<FileListItemBean> mListItemBeans;
    private float mFloat;

    private String currentPath;

    /**
     * The defaults are a new empty list and a float of 1.0f.
     */
    public CData() {
        this(new ArrayList<>(),1.0f);
    }

    /**
     * Neither constructor sets currentPath, so it stays null until setCurrentPath is called.
     */
    public CData(ArrayList<FileListItemBean> itemBean, float aFloat) {
        mListItemBeans = itemBean;
        mFloat = aFloat;
    }

    public ArrayList<FileListItemBean> getmListItemBeans() {
        return mListItemBeans;
    }

    public void setmListItemBeans(ArrayList<FileListItemBean> mListItemBeans) {
        this.mListItemBeans = mListItemBeans;
    }

    public float getmFloat() {
        return mFloat;
    }

    public void setmFloat(float mFloat) {
        this.mFloat = mFloat;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    @Override
    public String toString() {
        return "CData{" +
                "mListItemBeans=" + mListItemBeans +
                ", mFloat=" + mFloat +
                ", currentPath='" + currentPath + '\'' +
                '}';
    }
}
