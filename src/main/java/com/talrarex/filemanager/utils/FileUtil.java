/*
 * Reads volume labels through hidden StorageManager APIs and runs the recursive copy behind paste.
 * The copy shares two static fields of CommonUtil with its caller. It adds each written buffer to
 * currentSize and reports the total to the handler. It also checks isContinue before every entry
 * and buffer, so clearing the flag stops the copy at the next check.
 */
package com.talrarex.filemanager.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * Volume labels and the copy of the older screens' paste.
 */
public class FileUtil {

    /**
     * 64 KiB per read and write; each buffer written also sends one progress message.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * Volume path to its file system label, read by reflection from the hidden
     * StorageManager.getVolumes; only volumes with a fsUuid and a label are in the map. A
     * reflective failure leaves the map with what was read so far.
     */
    public static HashMap<String, String> getLabel(Context context) {
        HashMap<String, String> labelMap = new HashMap<>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> volumeInfoClass = Class.forName("android.os.storage.VolumeInfo");
            Method getFsUuid = volumeInfoClass.getMethod("getFsUuid");
            Field fsLabel = volumeInfoClass.getDeclaredField("fsLabel");
            Field path = volumeInfoClass.getDeclaredField("path");
            // getVolumes is not public API, so it is looked up and invoked by name; a missing
            // class, method or field throws into the catch below.
            List<?> volumes = (List<?>) sm.getClass().getMethod("getVolumes").invoke(sm);
            if (volumes != null) {
                for (Object volumeInfo : volumes) {
                    String label = (String) fsLabel.get(volumeInfo);
                    String volumePath = (String) path.get(volumeInfo);
                    if (getFsUuid.invoke(volumeInfo) != null && !TextUtils.isEmpty(label) && volumePath != null) {
                        labelMap.put(volumePath, label);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return labelMap;
    }

    /**
     * Copies a folder with everything in it into destDir, which is created. Files are copied by
     * copyFile, so progress goes to the handler the same way.
     */
    public static void copyDirectory(File srcDir, File destDir, Handler handler) throws IOException {
        if (!srcDir.isDirectory()) {
            throw new IOException("Source '" + srcDir + "' is not a directory");
        }
        if (destDir.exists() && !destDir.isDirectory()) {
            throw new IOException("Destination '" + destDir + "' exists but is not a directory");
        }
        // A folder pasted into itself would copy forever.
        if (CommonUtil.containsPath(srcDir.getCanonicalPath(), destDir.getCanonicalPath())) {
            // Example: copying "/mnt/usb/a" into "/mnt/usb/a/b" is refused because containsPath
            // finds the source among the destination's parents.
            throw new IOException("Cannot copy '" + srcDir + "' into itself");
        }
        // The folder is created before its contents are listed. When the copy stops part way, the
        // entries finished so far stay in it.
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new IOException("Destination '" + destDir + "' directory cannot be created");
        }
        File[] files = srcDir.listFiles();
        if (files == null) {
            throw new IOException("Failed to list contents of " + srcDir);
        }
        for (File file : files) {
            // A stop returns quietly instead of throwing, so the caller must read isContinue to
            // tell a stopped copy from a finished one.
            if (!CommonUtil.isContinue) {
                return;
            }
            File destFile = new File(destDir, file.getName());
            if (file.isDirectory()) {
                copyDirectory(file, destFile, handler);
            } else {
                copyFile(file, destFile, handler);
            }
        }
    }

    /**
     * Copies a file, replacing a file of the same name. After each buffer it adds the bytes to
     * CommonUtil.currentSize and sends the handler a GlobalConsts.FPROGRESS message whose obj is
     * that running total (a Long). Stops and removes the part copied when CommonUtil.isContinue is
     * cleared.
     */
    public static void copyFile(File srcFile, File destFile, Handler handler) throws IOException {
        if (!srcFile.exists()) {
            throw new IOException("Source '" + srcFile + "' does not exist");
        }
        if (destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        }
        if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
            throw new IOException("Source '" + srcFile + "' and destination '" + destFile + "' are the same");
        }
        boolean stopped = false;
        InputStream in = new FileInputStream(srcFile);
        try {
            // The output is opened inside the first try, so the input stream is closed even when
            // the output cannot be created; out is closed before in.
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // The flag is checked after a read but before the write, so the buffer just
                    // read is dropped and currentSize never counts unwritten bytes.
                    if (!CommonUtil.isContinue) {
                        stopped = true;
                        break;
                    }
                    out.write(buffer, 0, n);
                    CommonUtil.currentSize += n;
                    if (handler != null) {
                        // The message's obj is the running total across every file of this paste,
                        // not this file's bytes, because only the caller resets currentSize.
                        Message msg = handler.obtainMessage(GlobalConsts.FPROGRESS, CommonUtil.currentSize);
                        handler.sendMessage(msg);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (stopped) {
            // The streams are closed by now, so the partial file can be deleted; a finished copy
            // takes the source's modification time instead.
            destFile.delete();
        } else {
            destFile.setLastModified(srcFile.lastModified());
        }
    }
}
