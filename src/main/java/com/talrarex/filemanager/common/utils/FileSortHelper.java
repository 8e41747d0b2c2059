/*
 * Keeps one process-wide sort condition and builds comparators for file list items from it.
 * Folders always come before files; within each group items compare by size or date, then by
 * case-insensitive name. A comparator captures the key and order when getComparator runs, so after
 * setSortBean or restoreDefaultSort a new one must be fetched.
 */
package com.talrarex.filemanager.common.utils;

import com.talrarex.filemanager.common.bean.FileListItemBean;
import com.talrarex.filemanager.common.bean.SortBean;
import com.talrarex.filemanager.common.constant.FileConstants;

import java.util.Comparator;

/**
 * 文件列表排序：全局一个排序条件（SortBean），文件夹排在文件之前，
 * 再按名称、大小或修改日期升序或降序排列。
 */
public class FileSortHelper {
    private static FileSortHelper instance;
    private SortBean mSortBean = new SortBean();

    private FileSortHelper() {
    }

    public static synchronized FileSortHelper getInstance() {
        if (instance == null) {
            instance = new FileSortHelper();
        }
        return instance;
    }

    public void setSortBean(SortBean sortBean) {
        mSortBean = sortBean;
    }

    /**
     * 恢复默认排序：按名称升序
     */
    public void restoreDefaultSort() {
        mSortBean = new SortBean();
    }

    public Comparator<FileListItemBean> getComparator() {
        final String sortKey = mSortBean.getSortKey();
        final boolean desc = FileConstants.SORT_DESC.equals(mSortBean.getSortOder());
        return (o1, o2) -> {
            boolean dir1 = o1.isDir();
            boolean dir2 = o2.isDir();
            if (dir1 != dir2) {
                // This runs before the descending negation, so folders stay first in both orders.
                return dir1 ? -1 : 1;
            }
            int result;
            switch (sortKey) {
                case FileConstants.SORT_SIZE:
                    // Folders count as size 0, so two folders in a size sort always fall through
                    // to the name comparison.
                    result = Long.compare(dir1 ? 0 : o1.getFile().length(), dir2 ? 0 : o2.getFile().length());
                    break;
                case FileConstants.SORT_DATE:
                    result = Long.compare(o1.getFile().lastModified(), o2.getFile().lastModified());
                    break;
                default:
                    // The name key and any unknown key leave 0 here, so the name comparison below
                    // decides.
                    result = 0;
                    break;
            }
            // 相同大小或日期时再按名称比较
            if (result == 0) {
                result = o1.getFileName().compareToIgnoreCase(o2.getFileName());
            }
            return desc ? -result : result;
        };
    }
}
