/*
 * A plain holder for one storage volume. The constructor sets only the path; the display name,
 * total and free bytes, state and removability sit in public fields that the reader fills in
 * afterwards.
 */
package com.talrarex.filemanager.entity;

import android.os.Environment;

/**
 * 存储器信息Bean: one storage volume as DeviceUitl reads it from StorageManager.
 */
public class StorageBean {

    public String path ; // 挂载路径
    public String StorageName ; // 显示名称
    public long allSize ; // 总大小
    public long freeSize ; // 剩余容量
    public String state ; // 挂载状态
    public boolean isRemovable ; // 是否可移除

    public StorageBean(String path) {
        this.path = path;
    }

    /**
     * Mounted only in the MEDIA_MOUNTED state; a volume whose state was never read is not.
     */
    public boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
