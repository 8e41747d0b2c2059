/*
 * Static helpers that turn a File into a content URI through the app's FileProvider, take the name
 * off a path, and pick a MIME type from MimeUtils' extension table with a wildcard fallback. They
 * keep no state.
 */
package com.talrarex.filemanager.common.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.talrarex.filemanager.common.utils.viewfile.MimeUtils;

import java.io.File;

/**
 * File helpers of the floating window: content URIs, names and MIME types.
 */
public class FileManagerHelper {

    /** The authority of the FileProvider that the manifest declares. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.talrarex.filemanager.fileprovider";

    /**
     * A content URI for the file through the app's FileProvider, so that another app may open it.
     */
    public static Uri getUriFromFile(Context context, File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths its
        // configuration shares.
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
    }

    /**
     * The name after the last separator of a path.
     */
    public static String getFileName(String path) {
        // With no separator, lastIndexOf gives -1, so the whole string comes back.
        // "/mnt/usb/a.txt" gives "a.txt", and a path ending in a separator gives "".
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    /**
     * The file's MIME type by its extension, or the wildcard type when it is not known: never null.
     */
    public static String getMimeType(File file) {
        String mimeType = MimeUtils.getMimeType(file.getName());
        return mimeType == null ? "*/*" : mimeType;
    }
}
