/*
 * Loads the file manager's main page content from the model classes into the view: device lists,
 * category lists, directory listings and category queries. File lists are read on a worker thread
 * and sent to the view in batches of 20. Delete, copy and move run in an Rx worker that checks
 * free space, renames clashing names with a numbered marker, reports progress codes to a listener
 * and rescans the touched folders. mCurrentOperateBean holds the current folder or category, which
 * is both what is shown and the copy or move destination. mDisposable and loadingData let a new
 * load stop the one still running.
 */
package com.talrarex.filemanager.presenter;

import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.talrarex.filemanager.FileManagerApplication;
import com.talrarex.filemanager.R;
import com.talrarex.filemanager.common.bean.CData;
import com.talrarex.filemanager.common.bean.CategoryBean;
import com.talrarex.filemanager.common.bean.CurrentOperateBean;
import com.talrarex.filemanager.common.bean.FileListItemBean;
import com.talrarex.filemanager.common.constant.FileConstants;
import com.talrarex.filemanager.common.listener.FileOperateProgressListener;
import com.talrarex.filemanager.common.listener.SimpleOnScanStatusChangedListener;
import com.talrarex.filemanager.common.utils.FileCategoryHelper;
import com.talrarex.filemanager.common.utils.FileSortHelper;
import com.talrarex.filemanager.common.utils.LogUtils;
import com.talrarex.filemanager.common.utils.RxSchedulersHelper;
import com.talrarex.filemanager.contract.PagesMainContract;
import com.talrarex.filemanager.model.all.FileDataSource;
import com.talrarex.filemanager.model.all.FileDataSourceImpl;
import com.talrarex.filemanager.model.category.CategoryDataSource;
import com.talrarex.filemanager.model.category.CategoryDataSourceImpl;
import com.talrarex.filemanager.service.ScanService;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * The view is stored from the constructor and is called from the Handler and from Rx subscriber
 * callbacks.
 */
public class PagesMainPresenter<V extends PagesMainContract.PagesMainView> implements PagesMainContract.IPagesMainPresenter {
    private static final String TAG = "PagesMainPresenter";
    /**
     * Holds either the current folder path or the current category; that folder is also where copy
     * and move write.
     */
    private CurrentOperateBean mCurrentOperateBean;
    private FileDataSource mAllFileModel;
    private CategoryDataSource mCategoryModel;
    private V mView;
    private List<CategoryBean> categoryList;
    /**
     * Subscription of the running list load; it is disposed before each new load and in
     * closeFileListByCategory.
     */
    private Disposable mDisposable;
    /**
     * Sent to the view with each list; it is set to true before every emission and when a load is
     * closed.
     */
    private boolean isClear = false;

    /**
     * Category last passed to getFileByCategory; handleMessage and the folder filter in
     * refreshFileList both read this field.
     */
    private CategoryBean categoryBean;

    private FileCategoryHelper fileCategoryHelper;

    private boolean isDispose = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * construction must happen on a Looper thread and handleMessage runs there.
     */
    private Handler freshCategory = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isDispose = false;
            // Passes the list that getFileByCategory fetched, from the cache or the model, to the
            // view before any load starts.
            mView.updateCurrentPath(fileListItemBeans);
            // Stops the previous load first so that its late batches can't mix into the new list.
            closeFileListByCategory();
            switch (categoryBean.getSuffixTag()) {
                case FileConstants.CATEGORY_ALL:
                    // For CATEGORY_ALL the category is browsed as a plain folder, and storing its
                    // device path makes it the copy and move destination.
                    mCurrentOperateBean.setCurrentFile(categoryBean.getDevicePath());
                    refreshFileList(categoryBean.getDevicePath());
                    break;
                case FileConstants.CATEGORY_WBD:
                case FileConstants.CATEGORY_PIC:
                case FileConstants.CATEGORY_MUSIC:
                case FileConstants.CATEGORY_DOC:
                case FileConstants.CATEGORY_VID:
                case FileConstants.CATEGORY_ZIP:
                case FileConstants.CATEGORY_APK:
                    // Tags with no case here load nothing after the close above.
                    mCurrentOperateBean.setCurrentCategory(categoryBean);
                    refreshFileList(categoryBean);
                    break;
            }
        }
    };

    /**
     * Cache keyed by category name, filled the first time a category opens and emptied by
     * getCurrentFilePath; two categories with the same name share one entry.
     */
    private ArrayMap<String, List<FileListItemBean>> categoryMap = new ArrayMap<>();

    private List<FileListItemBean> fileListItemBeans;

    public PagesMainPresenter(V mView) {
        this.mView = mView;
        // The concrete FileDataSourceImpl is needed, because getDestinationDirAvailableMemory
        // casts mAllFileModel back to it.
        mAllFileModel = new FileDataSourceImpl();
        mCategoryModel = new CategoryDataSourceImpl();
        fileCategoryHelper = new FileCategoryHelper(FileManagerApplication.applicationContext);

        init();
    }

    @Override
    public void init() {
        mCurrentOperateBean = new CurrentOperateBean();
    }

    @Override
    public synchronized void getDeviceList() {
        mView.updateDeviceList(mAllFileModel.getDeviceList());
    }

    @Override
    public void getCategoryList(String currentPath) {
        // The path is stored before the model call so that later copy and move operations target
        // this folder.
        mCurrentOperateBean.setCurrentFile(currentPath);
        categoryList = mAllFileModel.getCategoryList(currentPath);
        mView.updateCategoryList(categoryList);
    }

    @Override
    public void getFileListByPath(File currentFile) {
        // Closing first disposes the running load, so only this folder's list reaches the view.
        closeFileListByCategory();
        mCurrentOperateBean.setCurrentFile(currentFile.getAbsolutePath());
        refreshFileList(currentFile);
    }

    @Override
    public void getFileListByPath(String absolutePath) {
        closeFileListByCategory();
        mCurrentOperateBean.setCurrentFile(absolutePath);
        refreshFileList(absolutePath);
    }

    @Override
    public void getCurrentFilePath() {
        mView.updateCurrentPath(mAllFileModel.getCurrentFilePath(mCurrentOperateBean.getCurrentFile()));
        // Clearing the cache makes the next getFileByCategory ask the model again instead of
        // reusing an old list.
        categoryMap.clear();
    }

    /**
     * 根据分类信息获取文件列表
     *
     * @param currentCategory
     */
    @Override
    public void getFileByCategory(CategoryBean currentCategory) {
        // A cached list is reused by name; a miss asks the model and stores the result under that
        // name.
        if (categoryMap.containsKey(currentCategory.getCategoryName())) {
            fileListItemBeans = categoryMap.get(currentCategory.getCategoryName());
        } else {
            fileListItemBeans = mAllFileModel.getFilePathByCategory(currentCategory);
            categoryMap.put(currentCategory.getCategoryName(), fileListItemBeans);
        }
        isDispose = true;
        categoryBean = currentCategory;
        // Removing a pending message before sending merges quick repeat calls: three calls before
        // the handler runs leave one message, handled with the last category stored.
        freshCategory.removeMessages(1);
        freshCategory.sendEmptyMessage(1);
    }

    private void closeFileListByCategory() {
        // Disposing stops the running load's results from reaching onNext; the worker itself stops
        // only when loadingData turns false.
        RxSchedulersHelper.rxDispose(mDisposable);

        isClear = true;
        // Wakes one thread waiting on this presenter's monitor, if any.
        notifySleep();
    }

    /**
     * Setting false makes a running loader stop at its next item check.
     */
    public void setLoadingData(boolean loadingData) {
        this.loadingData = loadingData;
    }

    private void sleep(long l) {
        // Sleeps while holding this presenter's monitor, so the synchronized getDeviceList and
        // doOperate wait for that time.
        synchronized (this) {
            try {
                Thread.sleep(l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifySleep() {
        synchronized (this) {
            // notify needs the caller to own the monitor, so the synchronized block prevents
            // IllegalMonitorStateException.
            this.notify();
        }
    }

    @Override
    public void refreshCurrentStatus() {
        // Reloads whatever is currently shown, a category or a folder, for example after an
        // operation finishes.
        if (mCurrentOperateBean.isCategoryMode()) {
            getFileByCategory(mCurrentOperateBean.getCurrentCategory());
        } else {
            getFileListByPath(mCurrentOperateBean.getCurrentFile());
        }
    }

    @Override
    public void deleteSelectedFile(List<FileListItemBean> mRequestList, FileOperateProgressListener fileOperateProgressListener) {
        doOperate("del", mRequestList, fileOperateProgressListener);
    }

    @Override
    public void copySelectedFile(List<FileListItemBean> mRequestList, FileOperateProgressListener fileOperateProgressListener) {
        doOperate("copy", mRequestList, fileOperateProgressListener);
    }

    @Override
    public void moveSelectedFile(List<FileListItemBean> mRequestList, FileOperateProgressListener fileOperateProgressListener) {
        doOperate("move", mRequestList, fileOperateProgressListener);
    }

    @Override
    public boolean isCategoryMode() {
        return mCurrentOperateBean.isCategoryMode();
    }

    /**
     * 获取目标文件夹剩余空间
     *
     * @return
     */
    private long getDestinationDirAvailableMemory() {
        long availableSize = 0;
        // The destination is the current folder, the same one that copy and move write into.
        String destDir = mCurrentOperateBean.getCurrentFile();
        //若是内置存储 直接调用该接口
        if (destDir.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            availableSize = getSDAvailableSize();
        } else {//USB设备或无U盘
            //调用源文件数据接口
            FileDataSourceImpl source = (FileDataSourceImpl) mAllFileModel;
            availableSize = source.getAvaibleSize(destDir);
        }
        Log.d(TAG, "getDestinationDirAvailableMemory: availableSize = " + availableSize);
        return availableSize;
    }

    /**
     * 获取内置存储可用空间
     *
     * @return
     */
    private long getSDAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Both counts are widened to long before the multiply, so 4096-byte blocks times 1,000,000
        // free blocks give 4,096,000,000 without int overflow.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * Lists names in the destination folder that clash with the source: same kind (folder or
     * file), and either equal to the source name or made of the source name followed directly by
     * the copy marker. Non-folder sources with an extension compare base names and need the same
     * extension. With marker M, source a.txt matches a.txt and aM2.txt but not ab.txt.
     */
    private ArrayList getSameFileList(FileListItemBean f) {
        ArrayList sameFiles = new ArrayList();
        String text = FileManagerApplication.applicationContext.getResources().getString(R.string.copy_docu);
        List<FileListItemBean> destList = mAllFileModel.getFileListByPath(mCurrentOperateBean.getCurrentFile());
        String srcname = f.getFileName();
        for (FileListItemBean destF : destList) {
            String destname = destF.getFileName();
            // Entries without a name are skipped, so they never count as clashes.
            if (TextUtils.isEmpty(destname)) {
                continue;
            }
            if (f.isDir() && destF.isDir()) {
                if (destname.equals(srcname)) {
                    sameFiles.add(destname);
                } else {
                    if (destname.startsWith(srcname)) {
                        int n = srcname.length();
                        int markerIndex = destname.lastIndexOf(text);
                        if (markerIndex >= 0) {
                            // The marker must start exactly where the source name ends: for folder
                            // "a", the name "aM1" has its marker at 1, the length of "a", so it is
                            // kept.
                            if (n == markerIndex) {
                                sameFiles.add(destname);
                            }
                        }
                    }
                }
            } else if (!f.isDir() && !destF.isDir()) {
                boolean destHasDot = destname.contains(".");
                if (destname.equals(srcname)) {
                    sameFiles.add(destname);
                } else {
                    if (destHasDot && srcname.contains(".")) {
                        // Splitting at the last dot: "aM2.txt" gives base "aM2" and extension
                        // ".txt", and "a.txt" gives "a" and ".txt".
                        String des_sub = destname.substring(0, destname.lastIndexOf("."));
                        String sor_sub = srcname.substring(0, srcname.lastIndexOf("."));
                        String sors_sub = srcname.substring(srcname.lastIndexOf("."));
                        String dess_sub = destname.substring(destname.lastIndexOf("."));
                        int n = sor_sub.length();
                        int markerIndex = des_sub.lastIndexOf(text);
                        if (des_sub.startsWith(sor_sub) && sors_sub.equals(dess_sub)) {
                            if (markerIndex >= 0) {
                                if (n == markerIndex)
                                    sameFiles.add(destname);
                            }
                        }
                    } else {
                        // When only one name has a dot, whole names are compared, so "a.txtM1" is
                        // kept for "a.txt" and "aM1" for "a".
                        if (destname.startsWith(srcname)) {
                            int n = srcname.length();
                            int markerIndex = destname.lastIndexOf(text);
                            if (markerIndex >= 0) {
                                if (n == markerIndex) {
                                    sameFiles.add(destname);
                                }
                            }
                        }
                    }
                }
            }
        }
        return sameFiles;
    }

    /**
     * Throws IllegalArgumentException for a missing path; folders are summed through
     * FileUtils.sizeOfDirectory and files use their length.
     */
    private static long sizeOf(File file) {
        if (!file.exists()) {
            String message = file + "does not exist";
            throw new IllegalArgumentException(message);
        } else {
            if (file.isDirectory()) {
                return FileUtils.sizeOfDirectory(file);
            } else {
                return file.length();
            }
        }
    }

    /**
     * Runs the operation in an Rx worker and reports through CData.mFloat: num/NUM between items,
     * 1 when every item was handled, a negative count of skipped items, 2 when the destination
     * lacks space, 3 on any thrown error. The caller's list is changed in place: missing files are
     * removed from it.
     */
    private synchronized void doOperate(final String operateType, final List<FileListItemBean> mRequestList, final FileOperateProgressListener fileOperateProgressListener) {
        Observable.<CData>create(emitter -> {
            CData mCdata = new CData();
            int num = 0;
            // NUM is the item count after removals and is the denominator for progress.
            int NUM = mRequestList.size();
            List<String> dirList = new ArrayList<>();
            long copyDocuSize = 0;
            Iterator<FileListItemBean> iterator = mRequestList.iterator();
            while (iterator.hasNext()) {
                FileListItemBean f = iterator.next();
                // A source that no longer exists is dropped from the caller's list, so the sizeOf
                // call below never sees a missing file from this check.
                if (!f.getFile().exists()) {
                    iterator.remove();
                    NUM = mRequestList.size();
                    continue;
                }
                String path = f.getPath();
                // Each source's parent folder is collected for the rescan at the end; a path with
                // no "/" throws and ends as code 3.
                String parPath = path.substring(0, path.lastIndexOf("/"));
                if (!dirList.contains(parPath)) {
                    dirList.add(parPath);
                }
                if ("move".equals(operateType) || "copy".equals(operateType)) {
                    File docu = new File(f.getPath());
                    long docuSize = sizeOf(docu);
                    copyDocuSize += docuSize;
                    Log.d(TAG, "PagesMainPresentersubscribe: docuSize = " + docuSize + "--copyDocuSize=" + copyDocuSize + "--f.getFileName()=" + f.getFileName());
                }
            }
            Log.d(TAG, "PagesMainPresentersubscribe: mCurrentOperateBean.getCurrentFile() = " + mCurrentOperateBean.getCurrentFile());
            long availableMemory = getDestinationDirAvailableMemory();
            // Delete always runs; copy and move need free space above zero and at least the total
            // size, so with 300 MB free, items of 100 MB and 250 MB (350 MB) give code 2.
            if ((!"move".equals(operateType) && !"copy".equals(operateType)) || ((availableMemory > 0) && (copyDocuSize <= availableMemory))) {
                for (FileListItemBean fileListItemBean : mRequestList) {
                    boolean isSave = false;
                    String newFilePath = "";
                    String desDir = mCurrentOperateBean.getCurrentFile();
                    // The destination is recorded in CData once, on the first item.
                    if (TextUtils.isEmpty(mCdata.getCurrentPath())) {
                        mCdata.setCurrentPath(desDir);
                    }
                    // The destination is also rescanned, next to the source folders.
                    if (!dirList.contains(desDir)) {
                        dirList.add(desDir);
                    }
                    String srcName = fileListItemBean.getFileName();
                    // An item with no name is skipped without counting, which later makes the
                    // result a negative count.
                    if (TextUtils.isEmpty(srcName)) {
                        continue;
                    }
                    Log.d(TAG, "PagesMainPresentersubscribe: " + mCurrentOperateBean.getCurrentFile());
                    String text = FileManagerApplication.applicationContext.getResources().getString(R.string.copy_docu);
                    ArrayList sameFiles = getSameFileList(fileListItemBean);
                    // An exact name clash in the destination decides whether a numbered name is
                    // needed; clashes that only carry the marker add to the count.
                    boolean matchSingle = sameFiles.contains(srcName);

                    boolean hasExtension = fileListItemBean.getFileName().contains(".");
                    String sourcePath = fileListItemBean.getPath();
                    int sameSize = sameFiles.size();
                    String parPath = sourcePath.substring(0, sourcePath.lastIndexOf("/"));
                    File sourceF;
                    if (fileListItemBean.isDir()) {
                        if ("del".equals(operateType)) {
                            // Folders are deleted recursively; the item is reported as removed.
                            FileUtils.deleteDirectory(fileListItemBean.getFile());
                            mCdata.getmListItemBeans().add(fileListItemBean);
                        } else {
                            if (matchSingle && sameSize > 0) {
                                // 移动到同一目录时不做处理
                                if (desDir.equals(parPath)) {
                                    if ("copy".equals(operateType)) {//副本

                                        String srcFileName = srcName;
                                        // For folder "a" with clashes "a" and "aM1", the first
                                        // candidate is 2, giving "aM2".
                                        int copyNumber = getillegaeNum(sameFiles, text, sameSize, srcName, true);
                                        srcFileName += (text + copyNumber);
                                        newFilePath = mCurrentOperateBean.getCurrentFile() + File.separator + srcFileName;
                                        isSave = true;
                                    }
                                } else {


                                    // Into another folder both copy and move take a numbered name,
                                    // so nothing in the destination is overwritten.
                                    int copyNumber = getillegaeNum(sameFiles, text, sameSize, srcName, true);
                                    String temp = text + copyNumber;
                                    newFilePath = mCurrentOperateBean.getCurrentFile() + File.separator + srcName + temp;
                                    isSave = true;
                                }

                            } else {

                                // No exact clash: the item keeps its own name in the destination.
                                newFilePath = mCurrentOperateBean.getCurrentFile() + File.separator + srcName;
                                Log.d(TAG, "PagesMainPresentersubscribe: " + newFilePath);
                                isSave = true;
                            }
                            // Copy always has a target path here, since each copy branch above
                            // sets one; a move uses isSave to skip the same-folder case.
                            if ("copy".equals(operateType)) {
                                sourceF = new File(newFilePath);
                                FileUtils.copyDirectory(fileListItemBean.getFile(), sourceF);
                                mCdata.getmListItemBeans().add(new FileListItemBean(sourceF));
                            } else if (isSave) {
                                sourceF = new File(newFilePath);
                                FileUtils.copyDirectory(fileListItemBean.getFile(), sourceF);
                                FileUtils.deleteDirectory(fileListItemBean.getFile());
                                mCdata.getmListItemBeans().add(new FileListItemBean(sourceF));
                            }
                        }
                    } else {
                        if ("del".equals(operateType)) {
                            // Files are deleted with deleteQuietly, which does not throw on
                            // failure, so the item is reported as removed either way.
                            FileUtils.deleteQuietly(new File(fileListItemBean.getPath()));
                            mCdata.getmListItemBeans().add(fileListItemBean);
                        } else {
                            if (matchSingle && sameSize > 0) {
                                // 移动到同一目录时不做处理
                                if (desDir.equals(parPath)) {

                                    if ("copy".equals(operateType)) {//副本
                                        // With an extension the number goes before the last dot,
                                        // so appendAtEnd is passed as the opposite of
                                        // hasExtension.
                                        int copyNumber = getillegaeNum(sameFiles, text, sameSize, srcName, !hasExtension);
                                        if (hasExtension) {
                                            int i = srcName.lastIndexOf(".");
                                            String sor_sub = srcName.substring(0, i);
                                            String s_sub = srcName.substring(i);
                                            // For "a.txt" with clashes "a.txt" and "aM1.txt" the
                                            // number is 2 and the new path ends in "aM2.txt".
                                            newFilePath = mCurrentOperateBean.getCurrentFile() + File.separator + sor_sub + text + copyNumber + s_sub;
                                        } else {
                                            newFilePath = mCurrentOperateBean.getCurrentFile() + File.separator + srcName + text + copyNumber;
                                        }
                                        isSave = true;
                                    }
                                } else {
                                    int copyNumber = getillegaeNum(sameFiles, text, sameSize, srcName, !hasExtension);
                                    if (hasExtension) {
                                        int i = srcName.lastIndexOf(".");
                                        String sor_sub = srcName.substring(0, i);
                                        String s_sub = srcName.substring(i);
                                        newFilePath = mCurrentOperateBean.getCurrentFile() + File.separator + sor_sub + text + copyNumber + s_sub;
                                    } else {
                                        newFilePath = mCurrentOperateBean.getCurrentFile() + File.separator + srcName + text + copyNumber;
                                    }
                                    isSave = true;
                                }
                            } else {
                                // No exact clash: the file keeps its name in the destination.
                                newFilePath = mCurrentOperateBean.getCurrentFile() + File.separator + srcName;
                                isSave = true;
                            }
                            if ("copy".equals(operateType)) {
                                sourceF = new File(newFilePath);
                                FileUtils.copyFile(fileListItemBean.getFile(), sourceF);
                                mCdata.getmListItemBeans().add(new FileListItemBean(sourceF));
                            } else if (isSave) {
                                sourceF = new File(newFilePath);
                                FileUtils.copyFile(fileListItemBean.getFile(), sourceF);
                                FileUtils.deleteQuietly(new File(fileListItemBean.getPath()));
                                mCdata.getmListItemBeans().add(new FileListItemBean(sourceF));
                            }
                        }
                    }
                    // Between items, progress is num/NUM: with four items the values sent are
                    // 0.25, 0.5 and 0.75; the last item is reported below as 1.
                    num++;
                    if (num < NUM) {
                        mCdata.setmFloat(num * 1f / NUM);
                        emitter.onNext(mCdata);
                        // Copy and move pause one second after each progress step except the last;
                        // delete sends its steps without a pause.
                        if (!operateType.equals("del")) {
                            Thread.sleep(1000);
                        }

                    }
                }
                // For delete the reported items become the whole request list, replacing what was
                // added item by item.
                if (num == NUM) {
                    if (operateType.equals("del")) {
                        mCdata.getmListItemBeans().clear();
                        mCdata.getmListItemBeans().addAll(mRequestList);
                    }
                    mCdata.setmFloat(1f);
                    emitter.onNext(mCdata);
                    emitter.onComplete();
                } else if (num == NUM) {
                    mCdata.setmFloat(0f);
                    emitter.onNext(mCdata);
                    emitter.onComplete();
                } else {
                    // When items were skipped the value is minus the count left over: four items
                    // with one nameless gives -1.
                    mCdata.setmFloat(-(NUM - num) * 1f);
                    emitter.onNext(mCdata);
                    emitter.onComplete();
                }

                ScanService.setOnScanStatusChangedListener(new SimpleOnScanStatusChangedListener() {
                    @Override
                    public void onScanFinished() {
                        Flowable.empty()
                                .compose(RxSchedulersHelper.fio_main())
                                .doOnComplete(() -> {

                                }).subscribe();
                    }
                });

                // Each source parent and the destination are rescanned through ScanService so the
                // media index matches the disk.
                for (String path : dirList) {
                    ScanService.startScanAction(FileManagerApplication.applicationContext, path);
                }
            } else {
                //目标空间不足
                mCdata.setmFloat(2f);
                emitter.onNext(mCdata);
                emitter.onComplete();
            }
        })
                .compose(RxSchedulersHelper.io_main())
                .subscribe(cData -> {
                    // Reached for each emission, including the final code, in the thread the
                    // io_main transformer delivers on.
                    fileOperateProgressListener.onProgressChanged(cData);
                    // The same CData object is reused for every emission, so clearing it here
                    // means a later emission carries only items added after this delivery.
                    cData.getmListItemBeans().clear();
                }, throwable -> {
                    throwable.printStackTrace();
                    // Any exception in the worker, including parse and I/O errors, ends as code 3
                    // in a fresh CData.
                    CData cData = new CData();
                    cData.setmFloat(3);
                    fileOperateProgressListener.onProgressChanged(cData);
                });
    }

    /**
     * Picks the copy number. The first candidate is the number of clashing names. If that name is
     * already taken, the clashes are sorted as strings and the number after the marker in the last
     * one, plus one, is used. For example, clashes "a" and "a<marker>2" give candidate 2, which is
     * taken, so 3 is returned. appendAtEnd true appends the number at the end, and false places it
     * before the last dot.
     */
    private int getillegaeNum(List<String> sameFiles, String text, int firstNumber, String srcFileName, boolean appendAtEnd) {
        // firstNumber is the clash count, so it is the first candidate.
        int num = firstNumber;
        String srcName = "";
        if (appendAtEnd) {
            srcName = srcFileName + text + num;
        } else {
            // The false path needs a dot in srcFileName; callers pass false only when the name has
            // an extension.
            String baseName = srcFileName.substring(0, srcFileName.lastIndexOf("."));
            String extension = srcFileName.substring(srcFileName.lastIndexOf("."));
            srcName = baseName + text + num + extension;
        }
        if (sameFiles.contains(srcName)) {
            // Every clash for a name with an extension either equals it or starts with it, so each
            // contains a dot and the comparator's split can't fail.
            Collections.sort(sameFiles, (o1, o2) -> {
                if (appendAtEnd) {
                    return o1.compareTo(o2);
                }
                String compare1 = o1.substring(0, o1.lastIndexOf("."));
                String compare2 = o2.substring(0, o2.lastIndexOf("."));
                return compare1.compareTo(compare2);
            });
            if (sameFiles.size() > 0) {
                String s = sameFiles.get(sameFiles.size() - 1);
                int i = s.lastIndexOf(text);
                if (i >= 0) {
                    if (appendAtEnd) {
                        // The text after the marker must be all digits; anything else makes
                        // parseInt throw, which doOperate reports as code 3.
                        num = Integer.parseInt(s.substring(i + text.length())) + 1;
                    } else {
                        num = Integer.parseInt(s.substring(i + text.length(), s.lastIndexOf("."))) + 1;
                    }
                }
            }
        }
        return num;
    }

    /**
     * True while a loader's worker body is filling a list; clearing it makes that loop stop at its
     * next check.
     */
    private boolean loadingData = false;
    /**
     * Guards the worker body so two loaders never fill lists at the same time.
     */
    private final Object loadLock = new Object();

    /**
     * 根据文件路径或分类加载文件列表
     */
    private void refreshFileList(Object pathOrCategory) {
        // If a load is running, the flag is cleared so that loader stops, and the second call goes
        // past this check because the flag is now false.
        if (loadingData) {
            loadingData = false;
            refreshFileList(pathOrCategory);
            return;
        }
        // The old subscription is dropped before the new chain is built, so its remaining batches
        // never reach the view.
        RxSchedulersHelper.rxDispose(mDisposable);

        Observable.<List<FileListItemBean>>create(emitter -> {
            LogUtils.i(TAG, "refreshFileListByPath-->当前时间" + System.currentTimeMillis());
            // Holding the load lock keeps two loaders from filling lists at once. A new one waits
            // until the previous body finishes; the main thread never waits for it.
            synchronized (loadLock) {
                // Set inside the lock, so a later call can stop this loader by clearing it.
                loadingData = true;
                List<FileListItemBean> fileList = new ArrayList<>();
                // A category is read from a cursor that fileCategoryHelper returns for it; a
                // String or File is listed as a folder.
                if (pathOrCategory instanceof CategoryBean) {
                    CategoryBean categoryBean = (CategoryBean) pathOrCategory;
                    Cursor c = fileCategoryHelper.query(categoryBean);
                    if (null != c) {
                        try {
                            // Checking loadingData on each row lets a newer load stop this cursor
                            // walk part way.
                            while (c.moveToNext() && loadingData) {
                                int columnIndex = c.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                                String absolutePath = c.getString(columnIndex);
                                File file = new File(absolutePath);
                                FileListItemBean fileListItemBean = new FileListItemBean(file);
                                // Uses the field categoryBean, not the local one: folders are
                                // dropped unless the last opened category has the CATEGORY_ALL
                                // tag.
                                if (!(!this.categoryBean.getSuffixTag().equals(FileConstants.CATEGORY_ALL) && fileListItemBean.isDir())) {
                                    fileList.add(fileListItemBean);
                                    // Every 20 items a copy of the list so far is sent. For example,
                                    // 45 items give emissions at 20 and 40, then a final one with 45.
                                    if (fileList.size() > 0 && fileList.size() % 20 == 0) {
                                        isClear = true;
                                        emitter.onNext(new ArrayList<>(fileList));
                                    }
                                }
                            }
                        } finally {
                            // The cursor is closed even when an emission throws.
                            c.close();
                        }
                    }
                    // A stopped load sends no final list, so its partial rows don't replace a
                    // newer list.
                    if (loadingData) {
                        isClear = true;
                        emitter.onNext(fileList);
                    }
                    emitter.onComplete();

                } else {
                    File[] files = null;
                    File file = null;
                    // Any other argument type leaves file null, which goes to the empty-list
                    // branch.
                    if (pathOrCategory instanceof String) {
                        file = new File((String) pathOrCategory);
                    } else if (pathOrCategory instanceof File) {
                        file = (File) pathOrCategory;
                    }
                    if (file != null) {
                        files = file.listFiles();
                    }
                    // listFiles gives null when the path is not a folder or can't be read, and
                    // both cases go with an empty folder to the empty branch.
                    if (files != null && files.length >= 1) {
                        for (File f : files) {
                            if (!loadingData) {
                                break;
                            }
                            fileList.add(new FileListItemBean(f));
                            if (fileList.size() > 0 && fileList.size() % 20 == 0) {
                                isClear = true;
                                emitter.onNext(new ArrayList<>(fileList));
                            }

                        }
                        if (loadingData) {
                            isClear = true;
                            // Only the final list is sorted with FileSortHelper's comparator; the
                            // batches of 20 keep listFiles order.
                            Collections.sort(fileList, FileSortHelper.getInstance().getComparator());
                            emitter.onNext(fileList);
                        }
                        emitter.onComplete();
                    } else {
                        /**
                         * 空文件夹时直接回调
                         */
                        emitter.onNext(fileList);
                    }
                }
            }
            LogUtils.i(TAG, "refreshFileListByPath-->onNext时间" + System.currentTimeMillis());
        })
                .compose(RxSchedulersHelper.io_main())
                .subscribe(new Observer<List<FileListItemBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Stored so the next load or closeFileListByCategory can dispose this
                        // subscription.
                        mDisposable = disposable;
                    }

                    @Override
                    public void onNext(List<FileListItemBean> fileList) {
                        // A null or empty list shows the empty state instead of updating the list.
                        if (fileList == null || fileList.size() == 0) {
                            mView.showEmporty(true);
                        } else {
                            mView.updateFileList(fileList, isClear, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Clearing here lets the next refreshFileList skip its stop-and-retry
                        // step; the empty-folder branch sends no onComplete, so the flag stays
                        // true until the next call clears it.
                        loadingData = false;
                    }
                });
    }
}
