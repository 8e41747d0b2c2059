/*
 * Static helpers for the older file screens. They filter and describe files for the list, format
 * sizes and dates, split and join paths, and read APK icons and storage state. The class also owns
 * the running byte count and the continue flag that FileUtil's paste copy shares with its caller.
 */
package com.talrarex.filemanager.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.apis.SettingsHelper;
import com.talrarex.filemanager.entity.FileInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.Locale;

/**
 * Path, listing and formatting helpers of the older screens.
 */
public class CommonUtil {

    // 主界面标签页的位置
    public static final int CATEGORY_TAB_INDEX = 0;
    public static final int SDCARD_TAB_INDEX = 1;

    /**
     * Bytes copied so far by the running paste; FileOperationHelper.compareSize resets it and
     * FileUtil adds to it.
     */
    public static long currentSize = 0;
    /**
     * Cleared when a copy fails or is cancelled; the copy stops at the next file or buffer.
     */
    public static boolean isContinue = true;

    private static final String ANDROID_SECURE = ".android_secure";

    /**
     * False for the system's secure app folder, which no listing shows.
     */
    public static boolean isNormalFile(String fullName) {
        // Only the last name component is compared, so a folder of that name at any depth is
        // hidden.
        return !new File(fullName).getName().equals(ANDROID_SECURE);
    }

    /**
     * Dot files and hidden files are shown only while the setting asks for them.
     */
    public static boolean shouldShowFile(String path) {
        // When the setting is on, every path passes without touching the file system.
        if (SettingsHelper.instance().getShowDotAndHiddenFiles()) {
            return true;
        }
        File file = new File(path);
        return !file.isHidden() && !file.getName().startsWith(".");
    }

    /**
     * The row of a file or folder; a folder counts its children that pass the filter (hidden ones
     * only when showHidden). Null for a folder that cannot be listed, which the listing skips.
     */
    public static FileInfo getFileInfo(File f, FilenameFilter filter, boolean showHidden) {
        FileInfo lFileInfo = new FileInfo();
        lFileInfo.fileName = f.getName();
        lFileInfo.filePath = f.getPath();
        lFileInfo.modifiedDate = f.lastModified();
        lFileInfo.isDir = f.isDirectory();
        lFileInfo.canRead = f.canRead();
        lFileInfo.canWrite = f.canWrite();
        lFileInfo.isHidden = f.isHidden();
        if (lFileInfo.isDir) {
            // The filter runs first; the loop then drops hidden children unless showHidden, and
            // drops the secure folder. A null filter lists all children.
            File[] files = f.listFiles(filter);
            if (files == null) {
                return null;
            }
            int lCount = 0;
            for (File child : files) {
                if ((showHidden || !child.isHidden()) && isNormalFile(child.getAbsolutePath())) {
                    lCount++;
                }
            }
            lFileInfo.count = lCount;
        } else {
            // Only files get a size; a folder's fileSize keeps its default.
            lFileInfo.fileSize = f.length();
        }
        return lFileInfo;
    }

    /**
     * Bytes in the largest fitting unit, e.g. 1536 gives "1.5 KB" and 500 gives "500 B".
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            // Each unit is 1024 of the one below, so 1610612736 bytes give "1.5 GB". Locale.US
            // keeps the dot as the decimal mark.
            return String.format(Locale.US, "%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1f MB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.1f KB", (float) size / kb);
        } else {
            // Bytes are shown whole, with no decimal.
            return String.format(Locale.US, "%d B", size);
        }
    }

    /**
     * Date and time of a modification time in milliseconds, in the device's formats.
     */
    public static String formatDateString(Context context, long time) {
        Date date = new Date(time);
        // The date and time formats follow the device's locale and its 12/24-hour setting.
        return DateFormat.getDateFormat(context).format(date) + " "
                + DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * The extension after the name's last dot, without the dot; "" when the name has none.
     */
    public static String getExtFromFilename(String filename) {
        int dotPosition = filename.lastIndexOf('.');
        // A dot before the last '/' belongs to a folder, so "/a.b/c" has no extension; "x.tar.gz"
        // gives "gz".
        if (dotPosition != -1 && dotPosition > filename.lastIndexOf('/')) {
            return filename.substring(dotPosition + 1);
        }
        return "";
    }

    /**
     * The icon inside an APK file, or the system's default app icon when it cannot be read.
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null && info.applicationInfo != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // The package is not installed, so both source paths are pointed at the archive for
            // loadIcon to read its resources.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            return appInfo.loadIcon(pm);
        }
        // This is also returned when the archive cannot be parsed.
        return pm.getDefaultActivityIcon();
    }

    /**
     * Adds a separator only when path1 lacks one: "/mnt" and "/mnt/" joined with "a" both give
     * "/mnt/a".
     */
    public static String makePath(String path1, String path2) {
        if (path1.endsWith(File.separator)) {
            return path1 + path2;
        }
        return path1 + File.separator + path2;
    }

    /**
     * The folder part of a path, e.g. "/mnt/usb" for "/mnt/usb/a.txt"; "" without a separator.
     */
    public static String getPathFromFilepath(String filepath) {
        int pos = filepath.lastIndexOf('/');
        if (pos != -1) {
            // A file directly under root, as in "/a.txt", also gives "", since the separator is at
            // index 0.
            return filepath.substring(0, pos);
        }
        return "";
    }

    /**
     * Whether path2 is path1 itself or lies inside it.
     */
    public static boolean containsPath(String path1, String path2) {
        String path = path2;
        while (path != null) {
            if (path.equals(path1)) {
                return true;
            }
            // Walks up path2 one parent at a time. Matching whole components means "/mnt/usb" does
            // not contain "/mnt/usb2". Example: "/mnt/usb/x/y" goes to "/mnt/usb/x", then to
            // "/mnt/usb", which equals path1.
            path = new File(path).getParent();
        }
        return false;
    }

    /**
     * Sets the text of the view's child with the id; false when there is no such child.
     */
    public static boolean setText(View view, int id, String text) {
        // The cast throws if the view found is not a TextView.
        TextView textView = (TextView) view.findViewById(id);
        if (textView == null) {
            return false;
        }
        textView.setText(text);
        return true;
    }

    public static String getSdDirectory() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean isSDCardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, becomes 5.0, and
        // gives 5 rather than 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Shows the number of selected files as the action mode's title.
     */
    public static void updateActionModeTitle(ActionMode mode, Context context, int selectedNum) {
        // A null mode, meaning no action mode is running, is ignored.
        if (mode != null) {
            mode.setTitle(context.getString(R.string.multi_select_title, selectedNum));
        }
    }
}
