/*
 * Records the current target as either a file path or a category. Each setter also switches the
 * mode flag, so whichever setter was called last decides isCategoryMode.
 */
package com.talrarex.filemanager.common.bean;

public class CurrentOperateBean {
    private boolean isCategoryMode = false;
    private String currentFile;
    private CategoryBean currentCategory;

    public boolean isCategoryMode() {
        return isCategoryMode;
    }

    public String getCurrentFile() {
        return currentFile;
    }

    public void setCurrentFile(String currentFile) {
        this.currentFile = currentFile;
        // The category field is not cleared here; only this flag tells which field is current.
        isCategoryMode = false;
    }

    public CategoryBean getCurrentCategory() {
        return currentCategory;
    }

    public void setCurrentCategory(CategoryBean currentCategory) {
        this.currentCategory = currentCategory;
        isCategoryMode = true;
    }
}
