/*
 * Integer event codes, the kind MessageEvent's int constructors take.
 */
package com.talrarex.filemanager.common.constant;

public class EventConstant {
    public static final int REFRESH_FILE_LIST = 1;
}
