/*
 * Supplies the file manager's data from the local file system. This covers the device list
 * (primary external storage plus volumes read through hidden StorageManager and VolumeInfo
 * members), the fixed category list, directory listings and breadcrumb paths. getDeviceList fills
 * mDeviceList. getCurrentFilePath searches that list for the device that owns a path and stores it
 * in mCurDeviceBean. getFilePathByCategory later reads that stored device. Device-list methods are
 * synchronized on the instance, but the path methods share mCurDeviceBean without locking.
 */
package com.talrarex.filemanager.model.all;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.talrarex.filemanager.FileManagerApplication;
import com.talrarex.filemanager.R;
import com.talrarex.filemanager.common.bean.CategoryBean;
import com.talrarex.filemanager.common.bean.DeviceBean;
import com.talrarex.filemanager.common.bean.FileListItemBean;
import com.talrarex.filemanager.common.constant.FileConstants;
import com.talrarex.filemanager.common.utils.SPUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 实际获取文件列表的执行类
 */
public class FileDataSourceImpl implements FileDataSource {
    private static final String TAG = "FileDataSourceImpl";
    /**
     * Application context from FileManagerApplication, used for strings, the storage service and
     * SPUtil.
     */
    private Context mContext;
    /**
     * Device owning the last path passed to getCurrentFilePath. It is null until a match is found
     * and stays unchanged when no device path matches.
     */
    private DeviceBean mCurDeviceBean ;//当前选中的设备
    /**
     * Shallow copy of the last sorted result of getDeviceList, searched in order by
     * prepareCurrentData.
     */
    private ArrayList<DeviceBean> mDeviceList = new ArrayList<>();

    public FileDataSourceImpl() {
        mContext = FileManagerApplication.applicationContext;
    }

    /**
     * Puts local storage first with mount time -1, so compareAndSort places it before any device
     * whose mount time is zero or more. It then stores a shallow clone in mDeviceList, so changes
     * to the returned list do not alter the lookup list.
     */
    @Override
    public synchronized List<DeviceBean> getDeviceList() {
        ArrayList<DeviceBean> deviceBeans = new ArrayList<>();
        deviceBeans.add(new DeviceBean(R.drawable.default_local_selector, mContext.getString(R.string.device_name_local), Environment.getExternalStorageDirectory()
                .getAbsolutePath(), -1));
        List<DeviceBean> usbDevices = getUsbDevice();
        deviceBeans.addAll(usbDevices);
        compareAndSort(deviceBeans);

        mDeviceList.clear();
        mDeviceList.addAll(((ArrayList<DeviceBean>) deviceBeans.clone()));
        return deviceBeans;
    }

    /**
     * getVolumes and VolumeInfo are reached through reflection. Any exception is caught and the
     * beans gathered so far are returned, so the result may be empty.
     */
    private synchronized List<DeviceBean> getUsbDevice() {
        // The shared list stays empty while volumes are read; getDeviceList refills it afterwards.
        mDeviceList.clear();
        List<DeviceBean> usbDeviceBeans = new ArrayList<>();
        // 遍历所有的usb设备
        StorageManager mStorageManager = (StorageManager)
                mContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            //StorageManager
            Class<?> storageManagerClass = Class.forName("android.os.storage.StorageManager");
            //获取sm中的getVolumes方法
            Method getVolumesMethod = storageManagerClass.getMethod("getVolumes");
            //获取VolumeInfo集合并进行循环
            List<Object> volumes = (List<Object>) getVolumesMethod.invoke(mStorageManager);
            //VolumeInfo
            Class<?> volumeInfoClass = Class.forName("android.os.storage.VolumeInfo");
            //获取VolumeInfo中的getType()方法
            Method getTypeMethod =volumeInfoClass.getMethod("getType");
            Method getFsUuid = volumeInfoClass.getMethod("getFsUuid");
            //Field 获取类中的变量
            Field fsType = volumeInfoClass.getDeclaredField("fsType");
            Field fsLabel = volumeInfoClass.getDeclaredField("fsLabel");
            Field pathField = volumeInfoClass.getDeclaredField("path");
            Field mInternalPath = volumeInfoClass.getDeclaredField("internalPath");
            if (volumes != null) {
                int usbIndex = 1;
                for (Object volumeInfo : volumes) {
                    String fsUuidString = (String) getFsUuid.invoke(volumeInfo);
                    //只处理有fsUuid的卷
                    // A volume that is not mounted has no internal path for StatFs and is skipped.
                    if (null != fsUuidString && null != mInternalPath.get(volumeInfo)) {
                        String fsTypeString = (String) fsType.get(volumeInfo);
                        String fsLabelString = (String) fsLabel.get(volumeInfo);
                        String PathString = (String) pathField.get(volumeInfo);
                        String internalPathString = (String) mInternalPath.get(volumeInfo);
                        // The StatFs sizes, like usbIndex, are only written to the log.
                        StatFs statFs = new StatFs(internalPathString);
                        long availSize = statFs.getAvailableBytes();
                        long totalSize = statFs.getTotalBytes();
                        Log.d(TAG, "checkPermission: type: " + fsTypeString + " --u-path-" +
                                PathString + " fsLabelString: "
                                + fsLabelString + "---usbIndex=" + usbIndex);
                        // Passing the list built so far lets getDeviceBean reuse a bean for a
                        // repeated path and number an unlabeled volume after the names already
                        // taken.
                        usbDeviceBeans.add(getDeviceBean(usbDeviceBeans, fsLabelString, PathString));
                        usbIndex++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usbDeviceBeans;
    }

    /**
     * Returns the existing bean when one in list has the same path. Otherwise it creates a USB
     * bean named by its label, or by the next USB number when the label is empty.
     */
    private DeviceBean getDeviceBean(List<DeviceBean> list, String deviceName, String path) {
        ArrayList<String> sames = new ArrayList<>();
        ArrayList<DeviceBean> nList = new ArrayList<>();
        // nList keeps the order of list but drops entries equal under DeviceBean.equals.
        for (DeviceBean bean : list) {
            if (!nList.contains(bean)) {
                nList.add(bean);
            }
        }

        for (DeviceBean bean : nList) {
            if (path.equals(bean.getPath())) {
                return bean;
            }
        }

        // 没有卷标时按已有的usb名称编号命名
        if (TextUtils.isEmpty(deviceName)) {
            String usbTxt = mContext.getString(R.string.device_name_usb);
            for (DeviceBean bean : nList) {
                // Only names made of the USB text and a number take part, such as <usb>2.
                if (bean.getDeviceName().matches(Pattern.quote(usbTxt) + "\\d+")) {
                    sames.add(bean.getDeviceName());
                }
            }
            // Names are sorted as strings and the number of the last one is incremented. With
            // <usb>1 and <usb>3 present, the new name is <usb>4; with none present it is <usb>1.
            final int size = sames.size();
            if (size > 0) {
                Collections.sort(sames, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });
                deviceName = usbTxt + (Integer.parseInt(sames.get(size - 1).substring(usbTxt
                        .length())) + 1);
            } else {
                deviceName = usbTxt + "1";
            }
        }

        // SPUtil.get is given the volume path as key and the current time as default.
        DeviceBean bean = new DeviceBean(R.drawable.default_usb_selector, deviceName, path,
                (long) SPUtil.get(mContext, path, System.currentTimeMillis()));
        Log.d(TAG, "\n" +deviceName + "，mount time:" + bean.getMountTime());
        return bean;
    }

    /**
     * Sorts by ascending mount time; equal times compare as -1 rather than 0.
     */
    private void compareAndSort(ArrayList<DeviceBean> deviceBeans) {
        Collections.sort(deviceBeans, (DeviceBean o1, DeviceBean o2) -> {
            if (o1.getMountTime() <= o2.getMountTime()) {
                return -1;
            } else {
                return 1;
            }
        });
    }

    /**
     * Builds the eight categories in display order. Each carries currentDeviceName and a
     * FileConstants tag that getFilePathByCategory switches on.
     */
    @Override
    public List<CategoryBean> getCategoryList(String currentDeviceName) {
        List<CategoryBean> categoryBeans = new ArrayList<>();
        categoryBeans.add(new CategoryBean(R.drawable.default_category_all_selector, FileManagerApplication
                .applicationContext.getResources().getString(R.string.category_all),
                currentDeviceName, FileConstants.CATEGORY_ALL));
        categoryBeans.add(new CategoryBean(R.drawable.default_category_whiteboard_selector, FileManagerApplication
                .applicationContext.getResources().getString(R.string.category_whiteboard),
                currentDeviceName, FileConstants.CATEGORY_WBD));
        categoryBeans.add(new CategoryBean(R.drawable.default_category_image_selector, FileManagerApplication
                .applicationContext.getResources().getString(R.string.category_image),
                currentDeviceName, FileConstants.CATEGORY_PIC));
        categoryBeans.add(new CategoryBean(R.drawable.default_category_doc_selector, FileManagerApplication
                .applicationContext.getResources().getString(R.string.category_document),
                currentDeviceName, FileConstants.CATEGORY_DOC));
        categoryBeans.add(new CategoryBean(R.drawable.default_category_video_selector, FileManagerApplication
                .applicationContext.getResources().getString(R.string.category_video),
                currentDeviceName, FileConstants.CATEGORY_VID));
        categoryBeans.add(new CategoryBean(R.drawable.default_category_music_selector, FileManagerApplication
                .applicationContext.getResources().getString(R.string.category_music),
                currentDeviceName, FileConstants.CATEGORY_MUSIC));
        categoryBeans.add(new CategoryBean(R.drawable.default_category_archive_selector, FileManagerApplication
                .applicationContext.getResources().getString(R.string.category_zip),
                currentDeviceName, FileConstants.CATEGORY_ZIP));
        categoryBeans.add(new CategoryBean(R.drawable.default_category_apk_selector, FileManagerApplication
                .applicationContext.getResources().getString(R.string.category_apk),
                currentDeviceName, FileConstants.CATEGORY_APK));
        return categoryBeans;
    }

    /**
     * listFiles returns null when the path is not a readable directory, which gives an empty list.
     * Children keep the unspecified order of listFiles.
     */
    @Override
    public List<FileListItemBean> getFileListByPath(File filePath) {
        List<FileListItemBean> fileBeans = new ArrayList<>();
        File[] files = filePath.getAbsoluteFile().listFiles();
        if (files != null) {
            for (File file : files) {
                fileBeans.add(new FileListItemBean(file));
            }
        }

        return fileBeans;
    }

    /**
     * Same as the File overload, except that a relative string resolves against the working
     * directory.
     */
    @Override
    public List<FileListItemBean> getFileListByPath(String filePath) {
        File curFile = new File(filePath);
        List<FileListItemBean> fileBeans = new ArrayList<>();
        if (curFile.listFiles() != null) {
            for (File file : curFile.listFiles()) {
                fileBeans.add(new FileListItemBean(file));
            }
        }

        return fileBeans;
    }

    /**
     * Builds the breadcrumb: each existing prefix at least as long as the device root becomes an
     * item, and the root is renamed to the device name. With root /storage/emulated/0 and path
     * /storage/emulated/0/Download, only the last two prefixes pass. They are named with the
     * device name and Download.
     */
    @Override
    public List<FileListItemBean> getCurrentFilePath(String filePath) {
        // A null or empty path returns null, not an empty list.
        if (TextUtils.isEmpty(filePath)) {
            Log.d(TAG, "getCurrentFilePath: mCurrentFilePath is null!");
            return null;
        }
        // Must run before the loop so that mCurDeviceBean is the device owning filePath.
        prepareCurrentData(filePath);
        // An absolute path splits with an empty first segment, so the first prefix is the
        // separator alone.
        String[] tempArray = filePath.split(File.separator);
        List<FileListItemBean> fileListItemBeans = new ArrayList<>();
        StringBuilder tempPath = new StringBuilder();
        for (String filePathString : tempArray) {
            tempPath.append(filePathString).append(File.separator);
            File tempFile = new File(tempPath.toString());
            // When no device has been found, this returns on the first pass with an empty list.
            if (mCurDeviceBean == null) {
                return fileListItemBeans;
            }
            // 只保留当前设备根目录及其下级目录
            if (tempFile.exists() && (mCurDeviceBean.getPath().length() <= tempFile
                    .getAbsolutePath().length())) {
                FileListItemBean fileListItemBean = new FileListItemBean(tempFile);
                // getAbsolutePath drops the trailing separator added above, so the root prefix
                // equals the device path.
                if (mCurDeviceBean.getPath().equals(tempFile.getAbsolutePath())) {
                    fileListItemBean.setFileName(mCurDeviceBean.getDeviceName()); //修改设备名称
                }else {
                    fileListItemBean.setFileName(tempFile.getName()); //修改文件夹名称
                }
                fileListItemBeans.add(fileListItemBean);
            }

        }

        return fileListItemBeans;
    }

    /**
     * Builds a two-item breadcrumb for category mode. The first item is the root of
     * mCurDeviceBean, named after the device. The second is an item whose File is the category tag
     * itself, named with the category's display text.
     */
    @Override
    public List<FileListItemBean> getFilePathByCategory(CategoryBean categoryBean) {
        ArrayList<FileListItemBean> pathList = new ArrayList<>();
        File deviceFile = new File(mCurDeviceBean.getPath());
        FileListItemBean fileListItemBean = new FileListItemBean(deviceFile);//Root
        fileListItemBean.setFileName(mCurDeviceBean.getDeviceName());//修改设备名称
        pathList.add(fileListItemBean);
        FileListItemBean tmp = new FileListItemBean(new File(categoryBean.getSuffixTag()));// 分类项
        // A tag not listed here leaves the item's name unchanged.
        switch (categoryBean.getSuffixTag()) {
            case FileConstants.CATEGORY_ALL -> {
                tmp.setFileName(mContext.getString(R.string.category_all));
            }
            case FileConstants.CATEGORY_WBD -> {
                tmp.setFileName(mContext.getString(R.string.category_whiteboard));
            }
            case FileConstants.CATEGORY_PIC -> {
                tmp.setFileName(mContext.getString(R.string.category_image));
            }
            case FileConstants.CATEGORY_DOC -> {
                tmp.setFileName(mContext.getString(R.string.category_document));
            }
            case FileConstants.CATEGORY_VID -> {
                tmp.setFileName(mContext.getString(R.string.category_video));
            }
            case FileConstants.CATEGORY_MUSIC -> {
                tmp.setFileName(mContext.getString(R.string.category_music));
            }
            case FileConstants.CATEGORY_ZIP -> {
                tmp.setFileName(mContext.getString(R.string.category_zip));
            }
            case FileConstants.CATEGORY_APK -> {
                tmp.setFileName(mContext.getString(R.string.category_apk));
            }
        }
        pathList.add(tmp);
        return pathList;
    }

    /**
     * Takes the first device whose path occurs anywhere in currentFilePath, so list order decides
     * between overlapping roots. Without a match, mCurDeviceBean keeps its previous value.
     */
    private void prepareCurrentData(String currentFilePath) {
        //遍历比对当前路径，找到所属设备
        for (int i = 0; i < mDeviceList.size(); i++) {
            if (currentFilePath.contains(mDeviceList.get(i).getPath())){
                mCurDeviceBean = mDeviceList.get(i);
                break;
            }
        }
    }

    /**
     * Returns the available bytes of the first volume that has a filesystem UUID, using the same
     * reflection as getUsbDevice. It returns 0 when no volume qualifies or when any step throws.
     */
    public long getAvaibleSize(String path) {
        try {
            //StorageManager
            StorageManager sm = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            Class<?> storageManagerClass = Class.forName("android.os.storage.StorageManager");
            //获取sm中的getVolumes方法
            Method getVolumesMethod = storageManagerClass.getMethod("getVolumes");
            //获取VolumeInfo集合并进行循环
            List<Object> volumes = (List<Object>) getVolumesMethod.invoke(sm);
            //VolumeInfo
            Class<?> volumeInfoClass = Class.forName("android.os.storage.VolumeInfo");
            //获取VolumeInfo中的getType()方法
            Method getTypeMethod =volumeInfoClass.getMethod("getType");
            Method getFsUuid = volumeInfoClass.getMethod("getFsUuid");
            //Field 获取类中的变量
            Field fsType = volumeInfoClass.getDeclaredField("fsType");
            Field fsLabel = volumeInfoClass.getDeclaredField("fsLabel");
            Field pathField = volumeInfoClass.getDeclaredField("path");
            Field mInternalPath = volumeInfoClass.getDeclaredField("internalPath");
            if (volumes != null) {
                for (Object volumeInfo : volumes) {
                    String fsUuidString = (String) getFsUuid.invoke(volumeInfo);
                    //返回第一个有fsUuid的卷的可用空间
                    if (null != fsUuidString) {
                        String fsTypeString = (String) fsType.get(volumeInfo);
                        String fsLabelString = (String) fsLabel.get(volumeInfo);
                        String PathString = (String) pathField.get(volumeInfo);
                        String internalPathString = (String) mInternalPath.get(volumeInfo);
                        StatFs statFs = new StatFs(internalPathString);
                        return statFs.getAvailableBytes();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
