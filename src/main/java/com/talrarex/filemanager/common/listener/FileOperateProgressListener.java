/*
 * Callback that receives a CData each time a file operation's progress changes.
 */
package com.talrarex.filemanager.common.listener;

import com.talrarex.filemanager.common.bean.CData;

public interface FileOperateProgressListener {
    void onProgressChanged(CData cData);
}
