/*
 * Asks StorageManager for its volumes and reports whether any is both removable and in the
 * MEDIA_MOUNTED state. The first such volume ends the search, and if there is none the result is
 * false.
 */
package com.talrarex.filemanager.common.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

/**
 * Storage volume queries.
 */
public class StorageUtil {

    /**
     * Whether a removable volume (a USB disk or a card) is mounted.
     */
    public static boolean hasExtendStorage(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : sm.getStorageVolumes()) {
            if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                return true;
            }
        }
        return false;
    }
}
