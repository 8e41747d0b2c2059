/*
 * Describes one category with a resource id, a display name, a device path and a suffix tag, and
 * it carries its own sort settings. Each instance starts with its own SortBean, so categories sort
 * independently unless setSortBean gives two of them the same object.
 */
package com.talrarex.filemanager.common.bean;

public class CategoryBean {
    private int resId;
    private String categoryName;
    private String devicePath;
    private String suffixTag;
    private SortBean sortBean;

    public CategoryBean(int resId, String categoryName, String devicePath, String suffixTag) {
        this.resId = resId;
        this.categoryName = categoryName;
        this.devicePath = devicePath;
        this.suffixTag = suffixTag;
        // A new SortBean starts from its field defaults, FileConstants.SORT_NAME and SORT_ASC.
        sortBean = new SortBean();
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDevicePath() {
        return devicePath;
    }

    public void setDevicePath(String devicePath) {
        this.devicePath = devicePath;
    }

    public String getSuffixTag() {
        return suffixTag;
    }

    public void setSuffixTag(String suffixTag) {
        this.suffixTag = suffixTag;
    }

    public SortBean getSortBean() {
        return sortBean;
    }

    /**
     * No null check is made, so getSortBean can return null after this call.
     */
    public void setSortBean(SortBean sortBean) {
        this.sortBean = sortBean;
    }
}
