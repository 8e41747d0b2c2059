/*
 * Turns a category into a list of file items by asking FileCategoryHelper for a cursor, wrapping
 * the file path in each row's MediaStore data column as a FileListItemBean, and emitting the
 * finished list as one Observable value. The helper is built once per instance from the
 * application context. The query, the row walk and the cursor close all happen inside the flatMap,
 * so nothing is read until a subscriber arrives. Thread choice is handed to
 * RxSchedulersHelper.io_main().
 */
package com.talrarex.filemanager.model.category;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.talrarex.filemanager.FileManagerApplication;
import com.talrarex.filemanager.common.bean.CategoryBean;
import com.talrarex.filemanager.common.bean.FileListItemBean;
import com.talrarex.filemanager.common.constant.FileConstants;
import com.talrarex.filemanager.common.utils.FileCategoryHelper;
import com.talrarex.filemanager.common.utils.RxSchedulersHelper;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategoryDataSourceImpl implements CategoryDataSource {
    private static  final String TAG="CategoryDataSourceImpl";
    private Context mContext = FileManagerApplication.applicationContext;
    /**
     * Field initializers run in textual order, so mContext is already assigned when the helper is
     * built from it.
     */
    private FileCategoryHelper fileCategoryHelper =new FileCategoryHelper(mContext);
    @Override
    public Observable<List<FileListItemBean>> getFileListByCategory(CategoryBean categoryBean) {
        // The query runs when subscribed, on the io thread, and its errors reach onError.
        return  Observable.just(categoryBean)
                .flatMap(category -> {
                    Cursor cursor = fileCategoryHelper.query(category);
                    List<FileListItemBean> fileListItemBeans = new ArrayList<>();
                    // With a null cursor the loop is skipped and the subscriber still gets a list,
                    // just an empty one.
                    if(cursor!=null){
                        try {
                            // A fresh cursor sits before its first row, so the first call moves to
                            // row 0, and the loop ends once no row is left.
                            while (cursor.moveToNext()) {
                                // Each row's file path is read from the data column.
                                int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                                Log.d(TAG, "getFileListByCategory: "+cursor.getString(columnIndex));
                                // Each kept row becomes one bean that wraps a File for that row's
                                // path.
                                FileListItemBean bean = new FileListItemBean(new File(cursor.getString(columnIndex)));
                                // Directories are left out of the music category
                                if(categoryBean.getSuffixTag().equals(FileConstants.CATEGORY_MUSIC)){
                                    if(bean.isDir()){
                                        continue;
                                    }
                                }
                                fileListItemBeans.add(bean);
                            }
                        } finally {
                            // The cursor is closed after the rows are read, also when a row fails.
                            cursor.close();
                        }
                    }

                    // The whole list goes out as a single item, then the stream completes, so each
                    // subscription yields one onNext.
                    return  Observable.just(fileListItemBeans);
                })
                .compose(RxSchedulersHelper.io_main())
                ;
    }
}
