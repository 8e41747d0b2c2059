/*
 * Holds the current sort method and one comparator that reads it on every comparison. Calling
 * setSortMethod therefore changes the order of later sorts without handing out a new comparator.
 * The comparator always puts folders first. Whatever key the method picks, ties fall back to the
 * file name compared without case.
 */
package com.talrarex.filemanager.apis;

import com.talrarex.filemanager.entity.FileInfo;
import com.talrarex.filemanager.utils.CommonUtil;

import java.util.Comparator;

/**
 * Sort order of a folder listing: folders always come before files, and within each group the
 * entries follow the sort method (by name unless set otherwise).
 */
public class FileSortHelper {

    public enum SortMethod {
        name, size, date, type
    }

    private SortMethod mSort = SortMethod.name;

    public void setSortMethod(SortMethod sort) {
        mSort = sort;
    }

    public SortMethod getSortMethod() {
        return mSort;
    }

    public Comparator<FileInfo> getComparator() {
        return mComparator;
    }

    /**
     * mSort is read inside compare, not captured, so a comparator obtained earlier follows later
     * setSortMethod calls.
     */
    private final Comparator<FileInfo> mComparator = new Comparator<FileInfo>() {
        @Override
        public int compare(FileInfo object1, FileInfo object2) {
            // Folder versus file is decided before the sort key, so a folder precedes a file even
            // under size or date order.
            if (object1.isDir != object2.isDir) {
                return object1.isDir ? -1 : 1;
            }
            int result = 0;
            switch (mSort) {
                case size:
                    // Smallest first; folders have no size and keep name order.
                    result = Long.compare(object1.fileSize, object2.fileSize);
                    break;
                case date:
                    // Newest first.
                    result = Long.compare(object2.modifiedDate, object1.modifiedDate);
                    break;
                case type:
                    // Example: "b.PDF" against "a.txt" compares "PDF" with "txt" ignoring case, so
                    // the PDF comes first.
                    result = CommonUtil.getExtFromFilename(object1.fileName)
                            .compareToIgnoreCase(CommonUtil.getExtFromFilename(object2.fileName));
                    break;
                default:
                    break;
            }
            // Example: under size order, two 10-byte files "B.txt" and "a.txt" tie at 0, and the
            // name comparison puts "a.txt" first.
            return result != 0 ? result : object1.fileName.compareToIgnoreCase(object2.fileName);
        }
    };
}
