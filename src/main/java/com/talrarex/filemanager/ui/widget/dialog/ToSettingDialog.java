package com.talrarex.filemanager.ui.widget.dialog;

/**
 * 去设置页授权的对话框；BaseActivity只把它用作字段类型。
 */
public class ToSettingDialog {
}
