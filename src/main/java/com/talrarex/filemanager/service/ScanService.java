/*
 * Walks a storage directory tree and adds a media-provider Files row for each entry that has none,
 * after first deleting rows whose files no longer exist. Callers use startScanAction and
 * endScanAction, which send intents that onHandleIntent routes to the start or stop handler on the
 * IntentService worker thread. The start path hands the tree to a shared four-thread pool, one
 * task per directory, so the walk goes on after the intent is handled. The isScanning flag, the
 * mContentValues batch and the listener are static and shared by every instance and thread.
 */
package com.talrarex.filemanager.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.talrarex.filemanager.common.utils.FileManagerHelper;
import com.talrarex.filemanager.common.utils.viewfile.MimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An {@link IntentService} subclass that scans storage and keeps the media
 * content provider in sync with the files found.
 */
public class ScanService extends IntentService {
    private static final String ACTION_SCAN = "com.talrarex.filemanager.service.action.SCAN";
    private static final String ACTION_SCAN_STOP = "com.talrarex.filemanager.service.action.SCAN_STOP";

    private static final String EXTRA_PATH = "com.talrarex.filemanager.service.extra.PATH";
    private static final int SCAN_DEPTH = 8; //扫描深度
    private static final String TAG = "ScanService";
    /**
     * Set by startScanAction and the start handler, and cleared by stop and onDestroy. Only the
     * depth-limited getAllFiles overload reads it; the pool walk ignores it.
     */
    public static boolean isScanning = false;                      //是否正在扫描
    /**
     * The Files table of the "external" volume; every query, insert, update and delete here
     * targets it.
     */
    public static Uri uri = MediaStore.Files.getContentUri("external");
    /**
     * Pending rows for the depth-limited scan, flushed with bulkInsert once 500 accumulate.
     */
    public static List<ContentValues> mContentValues = new ArrayList<>();
    private static OnScanStatusChangedListener onScanStatusChangedListener;
    private int mContentValuesSize;

    /**
     * Root of primary shared storage. Paths under it count as internal: they pick the full-table
     * purge and keep the depth-limited scan running with the flag off.
     */
    public static final String INTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();


    /**
     * Each directory becomes its own task on these 4 threads. handleActionScanStart therefore
     * returns once the root task is queued. The tasks outlive the service, so every instance
     * shares the one pool.
     */
    static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(4);

    public ScanService() {
        super("ScanService");
    }

    @Override
    //   当调用 startService() 方法的时候  这个方法会执行
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_SCAN.equals(action)) {
                final String path = intent.getStringExtra(EXTRA_PATH);
                Log.d(TAG, "onHandleIntent>>>>path>>: " + path);
                handleActionScanStart(path);
            } else if (ACTION_SCAN_STOP.equals(action)) {
                final String path = intent.getStringExtra(EXTRA_PATH);
                handleActionScanStop(path);
            }
        }
    }

    /**
     * Starts this service to scan the given path. If the service is already
     * performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startScanAction(Context context, String path) {
        // Set before the intent is delivered, so callers see scanning as active at once.
        isScanning = true;
        Intent intent = new Intent(context, ScanService.class);
        intent.setAction(ACTION_SCAN);
        intent.putExtra(EXTRA_PATH, path);
        context.startService(intent);
    }

    public static void endScanAction(Context context,String path) {
        Intent intent = new Intent(context, ScanService.class);
        intent.setAction(ACTION_SCAN_STOP);
        intent.putExtra(EXTRA_PATH, path);
        context.startService(intent);
    }

    public static void stopScanAction() {
        // Only clears the flag; work already queued in the pool keeps going.
        isScanning = false;
    }

    /**
     * Stops scanning and removes entries of the device whose files no longer exist.
     */
    private void handleActionScanStop(String devicePath) {
        isScanning = false;
        // The purge runs first, and the listener is told only once it finishes.
        deleteDeviceDataFromSQL(devicePath);
        if (null != onScanStatusChangedListener) {
            onScanStatusChangedListener.onScanStopped();
        }
    }

    /**
     * The lock covers only queuing the root task, because the directory walk runs on the pool. A
     * null or empty path is ignored and leaves the flag unchanged.
     */
    private synchronized void handleActionScanStart(String path) {
        if (TextUtils.isEmpty(path)) return;
        isScanning = true;
        Log.d(TAG, "handleActionScanStart>>>>path>>: " + path);
        // Stale rows for this device are removed before new ones are added.
        deleteDeviceDataFromSQL(path);
        getAllFiles(new File(path)); //现在全部多线程扫描
    }


    //扫描文件
    private void getAllFiles(File deviceFile) {
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // listFiles gives null for a non-directory or an I/O error, so such a root queues
                // nothing further.
                File[] files = deviceFile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        Cursor c = null;
                        try {
                            // One query per entry, matching its exact path.
                            c = getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, " _data = ?", new String[]{file.getPath()}, null);
                            // Inserts only when no row exists, so existing rows keep their old
                            // size and type. A null cursor skips the insert.
                            if (c != null && c.getCount() <= 0) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Files.FileColumns.DATA, file.getPath());
                                values.put(MediaStore.Files.FileColumns.MIME_TYPE, MimeUtils.getMimeType(file.getPath()));
                                values.put(MediaStore.Files.FileColumns.TITLE, FileManagerHelper.getFileName(file.getPath()));
                                values.put(MediaStore.Files.FileColumns.SIZE, file.length());
                                // Holds characters 1 to 3 of the path, so "/storage/sdb1/a.mp3"
                                // gives "sto". A path shorter than 4 characters throws and is
                                // skipped through the catch.
                                values.put("description", file.getPath().substring(1, 4));
                                getContentResolver().insert(uri, values);
                            }
                            if (c != null) {
                                c.close();
                            }
                            if (file.isDirectory()) {
                                // Each subdirectory is submitted as a new pool task rather than
                                // recursed on this thread, so directories finish in no fixed
                                // order.
                                getAllFiles(file);
                            }
                        } catch (Exception e) {
                            // A failure on one entry closes its cursor and the loop moves on to
                            // the next sibling.
                            if (c != null) c.close();
                            e.printStackTrace();
                            Log.d(TAG, "出现异常抛开单个文件" + e.getMessage());
                        }
                    }
                }
            }
        });
    }
    /**
     * @param file         要扫描的文件
     * @param depth        路径的深度
     * @param isScanDevice 是否是扫描设备
     */
    private void getAllFiles(File file, int depth, boolean isScanDevice) {
        // With the flag off, the scan stops unless the directory is under internal storage.
        if (!isScanning && !file.getAbsolutePath().startsWith(INTERNAL_STORAGE_PATH)) return;
        int nextDepth = depth + 1;
        // Starting at depth 0, directories at depths 0 through 8 are listed, nine levels in all; a
        // call at depth 9 returns.
        if (depth > SCAN_DEPTH) return;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                Cursor c = null;
                try {
                    if (isScanning || file.getAbsolutePath().startsWith(INTERNAL_STORAGE_PATH)) {
                        // Device scans refresh existing rows with current values and queue new
                        // ones; other scans only queue missing rows.
                        if (isScanDevice) {
                            c = getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, " _data = ?", new String[]{f.getPath()}, null);
                            if (c != null) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Files.FileColumns.DATA, f.getPath());
                                values.put(MediaStore.Files.FileColumns.MIME_TYPE, MimeUtils.getMimeType(f.getPath()));
                                values.put(MediaStore.Files.FileColumns.TITLE, FileManagerHelper.getFileName(f.getPath()));
                                values.put(MediaStore.Files.FileColumns.SIZE, f.length());
                                values.put("description", f.getPath().substring(1, 4));
                                if (c.getCount() > 0) {
                                    getContentResolver().update(uri, values, MediaStore.Files.FileColumns.DATA + " =?", new String[]{f.getPath()});
                                } else {
                                    mContentValues.add(values);
                                }
                            }
                            if (c != null) {
                                c.close();
                            }
                        } else {
                            c = getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, " _data = ?", new String[]{f.getPath()}, null);
                            if (c != null && c.getCount() <= 0) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Files.FileColumns.DATA, f.getPath());
                                values.put(MediaStore.Files.FileColumns.MIME_TYPE, MimeUtils.getMimeType(f.getPath()));
                                values.put(MediaStore.Files.FileColumns.TITLE, FileManagerHelper.getFileName(f.getPath()));
                                values.put(MediaStore.Files.FileColumns.SIZE, f.length());
                                values.put("description", f.getPath().substring(1, 4));
                                mContentValues.add(values);
                                c.close();
                            }
                            if (c != null) {
                                c.close();
                            }
                        }
                        // Checked after each entry, so a flush can happen partway through a
                        // directory.
                        mContentValuesSize = mContentValues.size();
                        // When the 500th pending row arrives, all 500 go in one bulkInsert, the
                        // list is cleared, and the listener gets the parent directory path.
                        if (mContentValuesSize >= 500) {
                            ContentValues[] valuesArr = mContentValues.toArray(new ContentValues[mContentValuesSize]);
                            getContentResolver().bulkInsert(uri, valuesArr);
                            mContentValues.clear();
                            if (null != onScanStatusChangedListener) {
                                onScanStatusChangedListener.onRefreshCategory(file.getPath());
                            }
                        }
                        if (f.isDirectory()) {
                            getAllFiles(f, nextDepth, isScanDevice);
                        }
                    } else {
                        // Clearing the flag mid-walk abandons the rest of this directory; rows
                        // already queued stay in the list.
                        return;
                    }
                } catch (Exception e) {
                    if (c != null) c.close();
                    e.printStackTrace();
                    Log.d(TAG, "出现异常继续" + e.getMessage());
                }

            }
        }

    }


    /**
     * 从内容提供器中 删除罪行设备的资源
     *
     * @param devicePath
     */
    public void deleteDeviceDataFromSQL(String devicePath) {
        try {
            // A null or non-internal path takes the LIKE branch.
            if (devicePath == null || !devicePath.startsWith(INTERNAL_STORAGE_PATH)) {
                Log.d(TAG, "deleteDeviceDataFromSQL: devicePath--->外置=" + devicePath);
                // The pattern matches any row whose path contains devicePath, so "/storage/sdb1"
                // also matches "/storage/sdb10/x"; such extra rows are only checked, and deleted
                // only if their file is missing.
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{"%" + devicePath + "%"}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        // Rows whose file still exists are kept, so only vanished entries are
                        // deleted.
                        if (new File(path).exists()) continue;
                        getContentResolver().delete(uri, " _data = ?", new String[]{path});
                    }
                    cursor.close();
                }
            } else {
                Log.d(TAG, "deleteDeviceDataFromSQL: devicePath--->native=" + devicePath);
                // Internal storage checks every row in the table, not just rows under the path.
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        if (new File(path).exists()) continue;
                        getContentResolver().delete(uri, " _data = ?", new String[]{path});
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 清理数据库SQL
     *
     * @param context
     */
    public static void deleteDataSQL(Context context) {
        // Runs on a new thread for each call so the caller, such as a broadcast receiver, returns
        // at once; it applies the same existence check as the internal branch.
        new Thread() {
            @Override
            public void run() {
                try {
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                            if (new File(path).exists()) continue;
                            context.getContentResolver().delete(uri, " _data = ?", new String[]{path});
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the depth-limited scan at its next flag check; pool tasks, being static, keep
        // running.
        isScanning = false;
    }


    /**
     * Holds one listener for the whole class; a new call replaces the previous one.
     */
    public static void setOnScanStatusChangedListener(OnScanStatusChangedListener onScanStatusChangedListener) {
        ScanService.onScanStatusChangedListener = onScanStatusChangedListener;
    }

    /**
     * onRefreshCategory fires after each 500-row flush, and onScanStopped after the stop handler's
     * purge.
     */
    public interface OnScanStatusChangedListener {

        //刷新UI
        void onRefreshCategory(String path);

        //扫描完毕
        void onScanFinished();

        //Sd卡拔出后
        void onScanStopped();

    }
}
