/*
 * Wraps a File for one row of a list. The display name is copied once when the object is built and
 * can be replaced afterwards. The path, folder flag, size and modified time are read from the file
 * on every call, so they follow the file's state at that moment.
 */
package com.talrarex.filemanager.common.bean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件列表中的一项，由File构建；文件名可改写（面包屑中的设备根目录和分类名）。
 */
public class FileListItemBean {
    private File file;
    private String fileName;

    public FileListItemBean(File file) {
        this.file = file;
        this.fileName = file.getName();
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isDir() {
        return file.isDirectory();
    }

    /**
     * 列表中显示的大小，例如 1536 字节显示为 "1.5 KB"；文件夹不显示大小。
     */
    public String getFileSize() {
        if (isDir()) {
            return "";
        }
        long size = file.length();
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // unit starts at -1 because size is at least 1024 here, so the loop divides at least once.
        // Example: 1536 becomes 1.5 with unit 0, giving "1.5 KB". The cap at TB means 2048 TB
        // shows as "2048.0 TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point as "." whatever the device language is.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * 列表中显示的修改时间，例如 "2024-05-01 13:45"。
     */
    public String getLastModifyTime() {
        // A new formatter is built on every call. A file that does not exist reports lastModified
        // 0, which shows as the start of the epoch in local time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(file.lastModified()));
    }
}
