/*
 * Chooses a drawable for a file in a fixed order: folder first, then the .wbd and .apk names, then
 * the image, video or audio MIME category, then archives, then documents, then a generic icon.
 * getApkIcon reads the icon packed inside an APK file that is not installed. It returns null when
 * the archive cannot be parsed or its icon cannot be loaded.
 */
package com.talrarex.filemanager.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.common.constant.FileConstants;

import java.io.File;

/**
 * 文件类型图标
 */
public class FileIconUtil {

    /**
     * 按文件类型取图标；列表模式和缩略图模式用同一套图标，大小由各自的条目布局决定。
     */
    public static int getResIcon(int mode, File file) {
        if (file.isDirectory()) {
            return R.drawable.file_icon_folder;
        }
        // The name is lowercased so that ".APK" and ".Wbd" match the checks below.
        String name = file.getName().toLowerCase();
        // The name checks come before the MIME lookup, so these two types get their own icons
        // whatever MIME type they report.
        if (name.endsWith(".wbd")) {
            return R.drawable.file_icon_wbd;
        }
        if (name.endsWith(".apk")) {
            return R.drawable.file_icon_apk;
        }
        String mimeType = FileManagerHelper.getMimeType(file);
        // getMimeType must return non-null here, since startsWith is called on it.
        if (mimeType.startsWith("image")) {
            return R.drawable.file_icon_image;
        } else if (mimeType.startsWith("video")) {
            return R.drawable.file_icon_video;
        } else if (mimeType.startsWith("audio")) {
            return R.drawable.file_icon_music;
        } else if (FileConstants.zipFileMimeType.contains(mimeType) || name.endsWith(".rar")) {
            return R.drawable.file_icon_zip;
        } else if (FileConstants.docMimeTypeSet.contains(mimeType)) {
            return R.drawable.file_icon_doc;
        }
        return R.drawable.file_icon_other;
    }

    /**
     * 安装包自带的图标；无法解析时返回null
     */
    public static Drawable getApkIcon(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        // Flag 0 asks only for the basic package fields, which include applicationInfo.
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        // Both source paths point at the archive, so loadIcon reads resources from the APK file
        // rather than from an installed copy that does not exist.
        appInfo.sourceDir = path;
        appInfo.publicSourceDir = path;
        try {
            // A failure while loading is returned as null, the same as an archive that cannot be
            // parsed.
            return appInfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
