/*
 * Finds the device's storage volumes through StorageManager methods called by reflection, and
 * measures them with StatFs. getAllMount refills the shared GlobalConsts.STORAGE_PATH_LIST with
 * mounted paths; listAllStorage builds one StorageBean per volume from getFreeSize, the volume
 * state, the removable flag and a display name. getAvailableStorage narrows such a list to usable
 * volumes. Reflection failures are caught and printed, so callers get an empty or partial list
 * instead of an exception.
 */
package com.talrarex.filemanager.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.entity.StorageBean;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceUitl {
    private static final String TAG = "DeviceUitl";

    /**
     * 获取所有可用存储的路径
     *
     * @return
     */
    public static ArrayList<String> getAllMount(Context context) {
        // Clearing first means each call rebuilds the list from scratch; the list returned is this
        // same shared object, not a copy.
        GlobalConsts.STORAGE_PATH_LIST.clear();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // If this lookup or a later invoke fails, the catch below returns whatever paths were
            // added before the failure, possibly none.
            Method getVolumePaths = sm.getClass().getMethod("getVolumePaths");
            //得到调用getVolumePaths方法后的返回值
            String[] path = (String[]) getVolumePaths.invoke(sm);

            Method getVolumesState = sm.getClass().getMethod("getVolumeState", String.class);
            for (int i = 0; i < path.length; i++) {
                String state = (String) getVolumesState.invoke(sm, path[i]);
                // Only volumes whose state is Environment.MEDIA_MOUNTED are kept; a null state
                // throws here and ends the loop through the catch.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    GlobalConsts.STORAGE_PATH_LIST.add(path[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GlobalConsts.STORAGE_PATH_LIST;
    }

    /* 单位：(Byte),传入路径，获得存储空间的详细信息 */
    public static long[] getFreeSize(String path) {

        StatFs stat = new StatFs(path);
        long blockSize = 0;
        long totalBlocks = 0;
        long availableBlocks = 0;

        // The long getters need API 18 (JELLY_BEAN_MR2); older releases use the int getters, whose
        // values widen to long here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
            availableBlocks = stat.getAvailableBlocks();
        }
        long allSize = 0;
        long freeSize = 0;
        // A volume that reports no blocks at all (empty or not ready) gets {0, 0}.
        if (totalBlocks == 0 && availableBlocks == 0) {
            return new long[]{allSize, freeSize};
        } else {
            // The products are taken in long; e.g. 4096-byte blocks with 1,000,000 total and
            // 250,000 available give 4,096,000,000 and 1,024,000,000 bytes.
            allSize = blockSize * totalBlocks;
            freeSize = availableBlocks * blockSize;

            return new long[]{allSize, freeSize};
        }
    }

    /**
     * 通过反射调用getVolumeList，获取所有存储器信息
     * @param context
     * @return
     */
    public static List<StorageBean> listAllStorage(Context context) {
        // A volume whose size query fails keeps sizes of 0; any other exception ends the whole
        // loop, and the beans built before it are still returned.
        ArrayList<StorageBean> storageBeanArrayList = new ArrayList<>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?>[] paramClasses = {};
            // Labels are looked up by volume path below to name removable volumes; a path missing
            // from the map falls back to a numbered name.
            HashMap<String, String> mLabelMap = FileUtil.getLabel(context);
            // internal is incremented before use and extern after, so the first internal volume
            // gets the suffix -1 and the first unlabeled removable one gets -0.
            int internal = 0;
            int extern = 0;
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList", paramClasses);
            Object[] params = {};
            Object[] volumes = (Object[]) getVolumeList.invoke(storageManager, params);

            // A null result leaves the list empty.
            if (volumes != null) {
                StorageBean storageBean = null;
                for (int i = 0; i < volumes.length; i++) {
                    Object volume = volumes[i];
                    Method getPath = volume.getClass().getMethod("getPath");
                    String path = (String) getPath.invoke(volume);
                    storageBean = new StorageBean(path);//路径
                    long[] sizes = {0, 0};
                    try {
                        sizes = getFreeSize(path);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    storageBean.allSize = sizes[0];//总大小
                    storageBean.freeSize = sizes[1];//剩余容量

                    Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
                    String state = (String) getVolumeState.invoke(storageManager, storageBean.path);
                    storageBean.state = state;//状态

                    Method isRemovable = volume.getClass().getMethod("isRemovable");
                    storageBean.isRemovable = (boolean) isRemovable.invoke(volume);//是否可移除
                    if (!storageBean.isRemovable) {
                        internal++;
                        storageBean.StorageName = context.getResources().getString(R.string.internal_storage) + "-" + internal;
                    } else {
                        // Labeled removable volumes don't advance extern, so the order labeled,
                        // unlabeled, unlabeled gives the label, then -0, then -1.
                        storageBean.StorageName = mLabelMap.get(path);
                        if (storageBean.StorageName == null) {
                            storageBean.StorageName = context.getResources().getString(R.string.external_storage) + "-" + extern;
                            extern++;
                        }
                    }
                    storageBeanArrayList.add(storageBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        storageBeanArrayList.trimToSize();
        return storageBeanArrayList;
    }

    /**
     * Returns a new list of the beans whose path is an existing directory and whose isMounted() is
     * true; the input list is not modified.
     */
    public static List<StorageBean> getAvailableStorage(List<StorageBean> storages) {
        List<StorageBean> localStorage = new ArrayList<>();
        for (StorageBean bean : storages) {
            File volume = new File(bean.path);
            if (volume.exists() && volume.isDirectory() && bean.isMounted()) {
                localStorage.add(bean);
            }
        }
        return localStorage;
    }
}
