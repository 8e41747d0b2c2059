/*
 * Holds the program's shared constants and mutable static state: storage path prefixes, search
 * marker strings, refresh, operation, message, USB and menu codes, intent extra values, event name
 * strings, result flags and the list of mounted storage paths.
 */
package com.talrarex.filemanager.utils;

import java.util.ArrayList;

public abstract class GlobalConsts {

    public static final String INTENT_EXTRA = "XBHFM";
    // 根路径 ROOT_PATH
    public static String ROOT_PATH = "/storage/sdcard/";
    public static String SHOW_PATH = "";
    public static String MROOT_PATH = "/storage/sdcard";
    /**
     * Computed once from MROOT_PATH when the class loads, so reassigning MROOT_PATH later does not
     * change it.
     */
    public static String MDROOT_PATH = MROOT_PATH + "/";
    public static String MHEAD_PATH = "/storage/";
    /**
     * Evaluates to 9, the length of "/storage/"; it is not tied to MHEAD_PATH, so changing that
     * field leaves this value at 9.
     */
    public static int MUSB_HEAP_LENGTH = "/storage/".length();
    public static int MROOT_PATH_LENGTH = 11;
    public static int SEARCH_KEY_BIAO = 0;

    // 搜索
    public static String SEARCH_KEY_DIR = "X-B-H-S-E-A-R-C-H-K-E-Y";
    /**
     * The three search fields start with the same marker string and are non-final, so each can be
     * reassigned on its own.
     */
    public static String SEARCH_KEY_DIA_NAME = "X-B-H-S-E-A-R-C-H-K-E-Y";
    public static String SEARCH_KEY = "X-B-H-S-E-A-R-C-H-K-E-Y";

    /**
     * The refresh types reuse numbers from the menu codes (105 is also MENU_PASTE, 106 also
     * MENU_MOVE), so codes are unique only within their own group.
     */
    public static final int REFRESH_TYPE_NONE = 107;
    public static final int REFRESH_TYPE_CATEGORY = 105;
    public static final int REFRESH_TYPE_ALLFILES = 106;
    public static final int MEDIA_DB_ADD = 12;
    public static final int MEDIA_DB_DELETE = 13;

    public static final String INTENT_GOTO_FILEMANAGER = "com.talrarex.gotoFilemanager";

    public static final String BOARD_510 = "510_";

    // 文件操作类型
    public static int OPERATION_TYPE = -1; // 操作类型
    // 复制
    public static final int OPERATION_TYPE_COPY = 101;
    // 删除
    public static final int OPERATION_TYPE_DELETE = 102;

    // 剪切
    public static final int OPERATION_TYPE_CUT = 103;
    //重命名
    public static final int OPERATION_TYPE_RANAME = 104;

    /**
     * Message codes 0x01 to 0x06 are consecutive and don't overlap the USB codes below.
     */
    public static final int FPROGRESS = 0x01;
    public static final int FENDMESS = 0x02;
    public static final int FCLEANDATA = 0x03;
    public static final int FENDNMES = 0x04;
    public static final int FOPFILEN = 0x05;
    public static final int COPY_EXCEPTION = 0x06;

    /**
     * The USB codes run from 0xd3 (211) to 0x120 (288) in steps of 11.
     */
    public static final int USB_TIME = 0xd3;
    public static final int USB_LIST = 0xde;
    public static final int USB_ISFI = 0xe9;

    public static final int USB_SCANC = 0xf4;
    public static final int usb_ERROR = 0xff;

    public static final int USB_START = 0x010a;
    public static final int USB_STARTING = 0x0115;
    public static final int USB_CLEARDATA = 0x0120;


    // 菜单
    public static final int MENU_NEW_FOLDER = 100;
    /**
     * MENU_FAVORITE shares 101 with OPERATION_TYPE_COPY and MENU_COPY shares 104 with
     * OPERATION_TYPE_RANAME, so a code only has meaning once its group is known.
     */
    public static final int MENU_FAVORITE = 101;
    public static final int MENU_COPY = 104;
    public static final int MENU_PASTE = 105;
    public static final int MENU_MOVE = 106;

    public static final int MENU_SHOWHIDE = 117;
    public static final int MENU_COPY_PATH = 118;

    // 拷贝成功
    public static boolean IS_COPY_SUCCESS = true;
    // 移动成功
    public static boolean IS_CUT_SUCCESS  = true;
    // 删除成功
    public static boolean IS_DELETE_SUCCESS = true;

    // 是否是第一次启动
    public static boolean IS_FIRST_START = false;

    public static final String KEY_BASE_SD = "key_base_sd";//存储常用路径key


    public static final String EXTRA_VALUE_BG = "XBHWB_SELECT_BG";
    public static final String EXTRA_VALUE_LP = "XBHSS_SELECT_LP";
    public static final String EXTRA_VALUE_WP = "XBHSS_SELECT_WP";
    public static String EXTRA_VALUE = "";

    public static String ABOUT_APP = "";
    public static boolean IS_START_BY_SPLASH = false;
    public static boolean IS_SHOW_WBPATH = true;
    public static String CURRENT_FILE_PATH = "";
    public static String CURRENT_DEVICE = "";
    public static String CURRENT_OPEN_FILE_PATH = "";
    public static final String EVENTBUS_START_MEIDAPLAYER = "start_media_player";
    public static final String EVENTBUS_SCAN_FINISH = "scan_finish";
    public static final String EVENTBUS_REFRESH_USB_LIST = "refresh_usb_list";
    public static final String EVENTBUS_REFRESH_ALL_FILE_LIST = "refresh_all_file_list";
    /**
     * DeviceUitl.getAllMount clears and refills this list and returns the same instance, so every
     * holder of the reference sees the latest result.
     */
    public static ArrayList<String> STORAGE_PATH_LIST = new ArrayList<String>();//存储当前可用存储器路径
    public static final String MARK = "-X-B-H-F-M-" ;
}
