/*
 * Holds the action string named for the file manager's exit.
 */
package com.talrarex.filemanager.common.constant;

public class GlobalConstant {

    public static final String ACTION_FILE_MANAGER_EXIT = "com.talrarex.action.file_manager_exit";
}
