/*
 * Declares the one call that turns a category into an Observable of its file list items.
 */
package com.talrarex.filemanager.model.category;

import com.talrarex.filemanager.common.bean.CategoryBean;
import com.talrarex.filemanager.common.bean.FileListItemBean;

import io.reactivex.Observable;

import java.util.List;

public interface CategoryDataSource {
    Observable<List<FileListItemBean>>  getFileListByCategory(CategoryBean categoryBean);
}
