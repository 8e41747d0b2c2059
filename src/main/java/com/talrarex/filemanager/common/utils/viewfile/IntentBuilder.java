/*
 * Opens a file in another app by guessing its MIME type from the extension, building an
 * ACTION_VIEW intent for the file's URI, and starting it only when some activity can handle it.
 * When the type is unknown or no app can handle it, the user sees the open_file_failed toast
 * instead.
 */
package com.talrarex.filemanager.common.utils.viewfile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.common.utils.FileManagerHelper;
import com.talrarex.filemanager.common.utils.ToastUtil;

import java.io.File;

public class IntentBuilder {
    private static final String TAG = "IntentBuilder";
    public static final String FILE_TYPE_BMP = "image/x-ms-bmp";

    /**
     * 打开文件
     */
    public static void viewFile(Context context, String filePath) {
        final String mimeType = getMimeType(filePath);// 获取文件媒体类型
        if (TextUtils.isEmpty(mimeType) || TextUtils.equals(mimeType, "*/*")) {
            Log.d(TAG, "viewFile: unknown MimeType");
            ToastUtil.showToast(context, R.string.open_file_failed, false);
            return;
        }
        final Intent intent = new Intent();
        // 设置intent的Action属性，bmp按通用图片类型打开
        if (FILE_TYPE_BMP.equals(mimeType)) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(FileManagerHelper.getUriFromFile(context, new File(filePath)), "image/*");
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(FileManagerHelper.getUriFromFile(context, new File(filePath)), mimeType);
        }

        // Checking resolveActivity first stops startActivity from throwing when nothing matches.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // On N and later the receiver is also granted read and write access to the URI.
            // NEW_TASK lets a non-Activity context start the activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            Log.d(TAG, "viewFile:  No Activity found to handle Intent ");
            ToastUtil.showToast(context, R.string.open_file_failed, false);
        }
    }

    /**
     * 获取文件媒体类型
     */
    private static String getMimeType(String filePath) {
        int dotPosition = filePath.lastIndexOf('.');
        if (dotPosition == -1) {
            return "*/*";
        }
        // The extension after the last dot is lowercased, so "/sdcard/A.JPG" is looked up as
        // "jpg".
        String mimeType = MimeUtils.guessMimeTypeFromExtension(filePath.substring(dotPosition + 1, filePath.length()).toLowerCase());

        return mimeType == null ? "*/*" : mimeType;
    }
}
