/*
 * Holds one sort setting as a key and an order. New instances start from FileConstants.SORT_NAME
 * and SORT_ASC, and the setters accept any string without checks.
 */
package com.talrarex.filemanager.common.bean;

import com.talrarex.filemanager.common.constant.FileConstants;

public class SortBean {
    private String sortKey = FileConstants.SORT_NAME;
    private String sortOder = FileConstants.SORT_ASC;

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortOder() {
        return sortOder;
    }

    public void setSortOder(String sortOder) {
        this.sortOder = sortOder;
    }
}
