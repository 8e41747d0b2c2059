/*
 * Controls one file-list screen. It keeps the root and current path and turns list clicks and the
 * up-level button into opening a folder or a file. It also keeps the checked files and the
 * activity's action mode in step, and starts file operations through FileOperationHelper. Every
 * reload goes through refreshFileList, which empties the selection and asks the listener to list
 * mCurrentPath with the sort helper and the remembered refresh type. Copy and move take two steps:
 * the files are recorded first, then onOperationButtonConfirm pastes them into the current folder
 * or onOperationButtonCancel drops them. Results come back through onFinish and onFileChanged, and
 * copy progress arrives as messages on mHandler.
 */
package com.talrarex.filemanager.apis;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.common.utils.FileManagerHelper;
import com.talrarex.filemanager.common.utils.ToastUtil;
import com.talrarex.filemanager.common.utils.viewfile.IntentBuilder;
import com.talrarex.filemanager.entity.FileInfo;
import com.talrarex.filemanager.entity.MessageEvent;
import com.talrarex.filemanager.interfaces.IFileInteractionListener;
import com.talrarex.filemanager.interfaces.IRenameListener;
import com.talrarex.filemanager.utils.CommonUtil;
import com.talrarex.filemanager.utils.DeviceUitl;
import com.talrarex.filemanager.utils.GlobalConsts;
import com.talrarex.filemanager.utils.ThreadUtil;
import com.talrarex.filemanager.view.activity.FileManagerMainActivity;
import com.talrarex.filemanager.view.fragment.FileViewFragment;
import com.talrarex.filemanager.view.weight.mydialog.CustomDialog;
import com.talrarex.filemanager.view.weight.mydialog.CustomProgressDialog;
import com.talrarex.filemanager.view.weight.mydialog.TextInputDialog;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件列表的控制器：路径、导航、选择和文件操作
 * The selection is static, so every tab's hub works on the same checked files.
 */
public class FileViewInteractionHub implements FileOperationHelper.IOperationProgressListener {
    private static final String LOG_TAG = "FileViewInteractionHub";

    /**
     * In Pick mode a file click hands the file to onPick instead of opening it, and checking items
     * is refused.
     */
    public enum Mode {
        View, Pick
    }

    /**
     * 选中的文件（所有标签页共用）
     */
    public static ArrayList<FileInfo> mCheckedFileNameList = new ArrayList<FileInfo>();

    private IFileInteractionListener mFileViewListener;
    private FileOperationHelper mFileOperationHelper;
    private FileSortHelper mFileSortHelper;
    private ListView mFileListView;
    private Context mContext;
    private Mode mCurrentMode = Mode.View;
    /**
     * onOperationUpLevel stops here and never climbs above this path.
     */
    private String mRootPath;
    /**
     * The folder being listed; navigation, up-level and folder creation all act on it.
     */
    private String mCurrentPath;
    /**
     * The type of the last refresh, which the hub's own refreshes repeat.
     */
    private int mRefreshType = GlobalConsts.REFRESH_TYPE_ALLFILES;
    /**
     * Only one at a time: showProgress replaces it, onFinish dismisses it and sets it to null, and
     * mHandler writes copy progress into it while it exists.
     */
    private CustomProgressDialog progressDialog;
    /**
     * While set, confirm hands the current selection back through it instead of pasting, and
     * cancel hands back null.
     */
    private FileViewFragment.SelectFilesCallback mSelectFilesCallback;

    /**
     * 复制进度：FileUtil 每写一块发送 FPROGRESS（obj 为已复制字节数）
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GlobalConsts.FPROGRESS:
                    // The fileLength check keeps the division away from zero, and msg.obj must be
                    // a Long. Example: 512000 of 1024000 bytes gives 50.
                    if (progressDialog != null && FileOperationHelper.fileLength > 0) {
                        progressDialog.setProgress((int) ((Long) msg.obj * 100 / FileOperationHelper.fileLength));
                    }
                    break;
                // Only a toast is shown; the progress dialog stays until onFinish closes it.
                case GlobalConsts.COPY_EXCEPTION:
                    ToastUtil.showToast(mContext, R.string.copy_failed, false);
                    break;
            }
        }
    };

    /**
     * The listener must supply a Context and a view with id file_path_list; the up-level view is
     * optional and simply not wired when absent.
     */
    public FileViewInteractionHub(IFileInteractionListener fileViewListener) {
        mFileViewListener = fileViewListener;
        mContext = fileViewListener.getContext();
        // The hub registers itself for completion callbacks and passes the main-looper handler for
        // progress messages.
        mFileOperationHelper = new FileOperationHelper(this, mContext, mHandler);
        mFileSortHelper = new FileSortHelper();

        mFileListView = (ListView) mFileViewListener.getViewById(R.id.file_path_list);
        mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
        View upLevel = mFileViewListener.getViewById(R.id.path_pane_up_level);
        if (upLevel != null) {
            upLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOperationUpLevel();
                }
            });
        }
    }

    public void setMode(Mode m) {
        mCurrentMode = m;
    }

    public Mode getMode() {
        return mCurrentMode;
    }

    public void setRootPath(String path) {
        mRootPath = path;
    }

    public String getRootPath() {
        return mRootPath;
    }

    public void setCurrentPath(String path) {
        mCurrentPath = path;
    }

    public String getCurrentPath() {
        return mCurrentPath;
    }

    public FileInfo getItem(int pos) {
        return mFileViewListener.getItem(pos);
    }

    /**
     * 刷新列表：选择清空后由界面按类型重新加载
     */
    public void refreshFileList(int refreshType) {
        // Navigation, up-level and finished operations reuse this stored type, so they keep
        // listing the same kind of content.
        mRefreshType = refreshType;
        // The selection is emptied before every reload, and because the list is static this clears
        // it for all tabs.
        clearSelection();
        mFileViewListener.onRefreshFileList(mCurrentPath, mFileSortHelper, refreshType);
    }

    public void clearFileList() {
        mFileViewListener.onClearFileList(mCurrentPath, mFileSortHelper);
    }

    /**
     * 点击列表项：文件夹进入，文件用其他应用打开，选择模式下返回该文件
     */
    private void onListItemClick(int position) {
        FileInfo lFileInfo = mFileViewListener.getItem(position);
        // A position with no item ends the click without doing anything.
        if (lFileInfo == null) {
            return;
        }
        if (!lFileInfo.isDir) {
            if (mCurrentMode == Mode.Pick) {
                mFileViewListener.onPick(lFileInfo);
            } else {
                IntentBuilder.viewFile(mContext, lFileInfo.filePath);
            }
            return;
        }
        // Returning true lets the listener take over the navigation, so the hub then keeps its
        // path and does not refresh.
        if (mFileViewListener.onNavigation(lFileInfo.filePath)) {
            return;
        }
        mCurrentPath = lFileInfo.filePath;
        refreshFileList(mRefreshType);
    }

    /**
     * 返回上一级，存储器根目录和根路径不再向上
     */
    public boolean onOperationUpLevel() {
        // Example: when the current path is one of the storage roots in STORAGE_PATH_LIST, this
        // returns false and leaves the back press to the caller.
        if (TextUtils.isEmpty(mCurrentPath) || mCurrentPath.equals(mRootPath)
                || GlobalConsts.STORAGE_PATH_LIST.contains(mCurrentPath)) {
            return false;
        }
        String parent = new File(mCurrentPath).getParent();
        // getParent is null only at the top of the file system, which also ends the climb.
        if (parent == null) {
            return false;
        }
        mCurrentPath = parent;
        refreshFileList(mRefreshType);
        return true;
    }

    /**
     * 返回键：先取消选择，再返回上一级
     */
    public boolean onBackPressed() {
        // A back press with checked files only clears them; the next back press then goes up a
        // level.
        if (isSelected()) {
            clearSelection();
            return true;
        }
        return onOperationUpLevel();
    }

    // 选择

    public boolean canShowCheckBox() {
        return mCurrentMode != Mode.Pick;
    }

    /**
     * The caller has already flipped f.selected; false refuses the change (pick mode, or while a
     * move is pending).
     */
    public boolean onCheckItem(FileInfo f, View v) {
        // Returning false refuses the change while in Pick mode or while a move is waiting to be
        // pasted.
        if (mCurrentMode == Mode.Pick || isMoveState()) {
            return false;
        }
        if (f.selected) {
            // The contains check, which uses FileInfo's equals, keeps one entry per file if the
            // same item reports checked twice.
            if (!mCheckedFileNameList.contains(f)) {
                mCheckedFileNameList.add(f);
            }
        } else {
            mCheckedFileNameList.remove(f);
        }
        updateActionMode();
        return true;
    }

    public boolean isSelected() {
        return mCheckedFileNameList.size() != 0;
    }

    public boolean isSelectedAll() {
        // Only the counts are compared, with every file the listener currently lists.
        return mFileViewListener != null && mCheckedFileNameList.size() == mFileViewListener.getAllFiles().size();
    }

    public ArrayList<FileInfo> getSelectedFileList() {
        return mCheckedFileNameList;
    }

    public void onOperationSelectAll() {
        // The list is emptied first so files that are already checked are not added twice.
        mCheckedFileNameList.clear();
        for (FileInfo f : mFileViewListener.getAllFiles()) {
            f.selected = true;
            mCheckedFileNameList.add(f);
        }
        mFileViewListener.onDataChanged();
        updateActionMode();
    }

    public void onOperationSelectAllOrCancel() {
        if (isSelectedAll()) {
            clearSelection();
        } else {
            onOperationSelectAll();
        }
    }

    public void clearSelection() {
        // With nothing checked it returns at once, skipping the data-changed notice and the
        // action-mode update.
        if (mCheckedFileNameList.size() > 0) {
            for (FileInfo f : mCheckedFileNameList) {
                f.selected = false;
            }
            mCheckedFileNameList.clear();
            mFileViewListener.onDataChanged();
            updateActionMode();
        }
    }

    /**
     * The selection's action mode starts with the first checked file and ends with the last.
     */
    private void updateActionMode() {
        // The Context must be a FileManagerMainActivity, which holds the one action mode for the
        // screen.
        FileManagerMainActivity activity = (FileManagerMainActivity) mContext;
        ActionMode actionMode = activity.getActionMode();
        if (isSelected()) {
            if (actionMode == null) {
                // The screen hides its action bar, so a finished mode ends (and ModeCallback clears
                // the selection) when the bar's hide animation ends; without the animation that is
                // at finish(), before a new selection can begin.
                activity.getActionBar().setShowHideAnimationEnabled(false);
                // The callback gets this hub, so the action mode's buttons act on this tab's path
                // and selection.
                actionMode = activity.startActionMode(new FileListItem.ModeCallback(mContext, this));
                activity.setActionMode(actionMode);
            } else {
                // A mode that is already running is only invalidated, so its menu is prepared
                // again for the new selection.
                actionMode.invalidate();
            }
            // The title shows how many files are checked and is updated on every change, including
            // when the mode has just started.
            CommonUtil.updateActionModeTitle(actionMode, mContext, mCheckedFileNameList.size());
        } else if (actionMode != null) {
            // The activity's reference is dropped before finish(), so anything reached from
            // finish() sees no active mode and does not finish it again.
            activity.setActionMode(null);
            actionMode.finish();
        }
    }

    public void startSelectFiles(FileViewFragment.SelectFilesCallback callback) {
        mSelectFilesCallback = callback;
        // The selection starts empty, so the callback later gets only the files checked after this
        // call.
        clearSelection();
    }

    // 排序

    public void onSortChanged(FileSortHelper.SortMethod s) {
        // The list is re-sorted in place only when the method really changes; picking the current
        // method again does nothing.
        if (mFileSortHelper.getSortMethod() != s) {
            mFileSortHelper.setSortMethod(s);
            mFileViewListener.sortCurrentList(mFileSortHelper);
        }
    }

    // 文件操作

    public boolean isMoveState() {
        return mFileOperationHelper.isMoveState();
    }

    public boolean isFileSelected(String filePath) {
        return mFileOperationHelper.isFileSelected(filePath);
    }

    public void onOperationCreateFolder() {
        TextInputDialog dialog = new TextInputDialog(mContext, mContext.getString(R.string.operation_create_folder),
                mContext.getString(R.string.operation_create_folder_message),
                mContext.getString(R.string.new_folder_name), new TextInputDialog.OnFinishListener() {
            @Override
            public boolean onFinish(String text) {
                return doCreateFolder(text);
            }
        });
        dialog.show();
    }

    /**
     * False keeps the dialog open: an empty name or one that exists.
     */
    private boolean doCreateFolder(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // The result code decides the path: 0 means the name exists, a negative value means
        // creation failed, and a positive value means the folder was created.
        int result = mFileOperationHelper.createFolder(mCurrentPath, text);
        if (result == 0) {
            ToastUtil.showToast(mContext, R.string.file_has_exist, false);
            return false;
        } else if (result < 0) {
            // A failed creation still returns true, so the dialog closes after the toast.
            ToastUtil.showToast(mContext, R.string.fail_to_create_folder, false);
        } else {
            refreshFileList(mRefreshType);
        }
        return true;
    }

    public void onOperationRename() {
        if (getSelectedFileList().size() == 0) {
            return;
        }
        // Only the first checked file is renamed, and the selection is cleared before the dialog
        // opens, which also ends the action mode.
        final FileInfo f = getSelectedFileList().get(0);
        clearSelection();
        TextInputDialog dialog = new TextInputDialog(mContext, mContext.getString(R.string.operation_rename),
                mContext.getString(R.string.operation_rename_message), f.fileName,
                new TextInputDialog.OnFinishListener() {
                    @Override
                    public boolean onFinish(String text) {
                        return doRename(f, text);
                    }
                });
        dialog.show();
    }

    private boolean doRename(final FileInfo f, final String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (text.equals(f.fileName)) {
            // An unchanged name closes the dialog without touching the file.
            return true;
        }
        // The dialog closes according to what rename returns, while success or failure is reported
        // separately through the listener.
        return mFileOperationHelper.rename(f, text, new IRenameListener() {
            @Override
            public void onRename(boolean isSuccess, String message) {
                if (isSuccess) {
                    // The operation type is set before the refresh and the change notice, so code
                    // that reads it sees a rename.
                    GlobalConsts.OPERATION_TYPE = GlobalConsts.OPERATION_TYPE_RANAME;
                    refreshFileList(mRefreshType);
                    // The path passed is the one f holds; it is not changed here.
                    onFileChanged(f.filePath);
                } else {
                    ToastUtil.showToast(mContext, R.string.fail_to_rename, false);
                }
            }
        });
    }

    /**
     * The files are taken when the dialog opens, so a selection cleared meanwhile is still deleted.
     */
    public void onOperationDelete() {
        final ArrayList<FileInfo> selectedFiles = new ArrayList<FileInfo>(getSelectedFileList());
        if (selectedFiles.size() == 0) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.operation_delete));
        builder.setMessage(mContext.getString(R.string.operation_delete_confirm_message, selectedFiles.size()));
        builder.setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog cannot be cancelled by the user and stays up until onFinish dismisses
                // it after the delete.
                showProgress(mContext.getString(R.string.operation_deleting), "BarStyle");
                mFileOperationHelper.delete(selectedFiles);
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
        // This runs as soon as the confirm dialog is shown, before the user answers, which is why
        // the files were copied out of the selection above.
        clearSelection();
    }

    public void onOperationCopy() {
        onOperationCopy(getSelectedFileList());
    }

    public void onOperationCopy(ArrayList<FileInfo> files) {
        // Only the files are recorded here; nothing is written until a later confirm pastes them
        // into the current folder.
        mFileOperationHelper.copy(files);
        clearSelection();
    }

    public void onOperationMove() {
        moveFileFrom(getSelectedFileList());
    }

    /**
     * The files being moved leave the listing until they are pasted or the move is cancelled.
     */
    public void moveFileFrom(ArrayList<FileInfo> files) {
        mFileOperationHelper.startMove(files);
        refreshFileList(mRefreshType);
    }

    /**
     * 粘贴（复制或移动到当前目录），先检查目标存储器的剩余空间
     */
    public boolean onOperationButtonConfirm() {
        // Select-files mode takes priority over a pending move or paste. The list is copied
        // because clearSelection then empties the shared one.
        if (mSelectFilesCallback != null) {
            mSelectFilesCallback.selected(new ArrayList<FileInfo>(getSelectedFileList()));
            mSelectFilesCallback = null;
            clearSelection();
            return true;
        }
        if (isMoveState()) {
            // A failed check, such as moving a folder into itself, cancels the whole move rather
            // than leaving it pending.
            if (!mFileOperationHelper.canMove(mCurrentPath)) {
                ToastUtil.showToast(mContext, R.string.move_into_itself, false);
                onOperationButtonCancel();
                return false;
            }
            // The target storage needs enough free space for the recorded files; otherwise the
            // move is cancelled.
            if (!mFileOperationHelper.compareSize(mCurrentPath)) {
                ToastUtil.showToast(mContext, R.string.not_enough_space, false);
                onOperationButtonCancel();
                return false;
            }
            showProgress(mContext.getString(R.string.operation_moving), "BarStyle");
            // endMove with a real path performs the move, and onFinish later closes the dialog and
            // refreshes.
            mFileOperationHelper.endMove(mCurrentPath);
        } else {
            // With nothing recorded to paste it returns false without a message.
            if (!mFileOperationHelper.canPaste()) {
                return false;
            }
            if (!mFileOperationHelper.compareSize(mCurrentPath)) {
                ToastUtil.showToast(mContext, R.string.not_enough_space, false);
                // Running out of space drops the recorded files, so the copy has to be started
                // again.
                mFileOperationHelper.clear();
                return false;
            }
            // The flag is set back to true for every paste, because the cancel button below sets
            // it to false and nothing else resets it.
            CommonUtil.isContinue = true;
            showProgress(mContext.getString(R.string.operation_pasting), "Horizontal");
            // A range of 0 to 100 matches the percentage mHandler computes from FPROGRESS
            // messages.
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.setCancleButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonUtil.isContinue = false;
                }
            });
            mFileOperationHelper.paste(mCurrentPath);
        }
        return true;
    }

    public void onOperationButtonCancel() {
        // The recorded files are cleared first, then a pending move is ended with null, which
        // carries out no move.
        mFileOperationHelper.clear();
        if (isMoveState()) {
            mFileOperationHelper.endMove(null);
        }
        if (mSelectFilesCallback != null) {
            // A waiting select-files caller is told the choice was abandoned by getting null.
            mSelectFilesCallback.selected(null);
            mSelectFilesCallback = null;
        }
        // Refreshing brings back into the listing any files a cancelled move had hidden.
        refreshFileList(mRefreshType);
    }

    private void showProgress(String title, String style) {
        // The same text serves as the dialog's title and its message.
        progressDialog = new CustomProgressDialog(mContext, title, title, style);
        // The dialog cannot be cancelled, so only onFinish closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void onOperationSend() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (FileInfo f : getSelectedFileList()) {
            // Folders are skipped, so a selection of folders alone clears the selection and sends
            // nothing.
            if (!f.isDir) {
                uris.add(FileManagerHelper.getUriFromFile(mContext, new File(f.filePath)));
            }
        }
        clearSelection();
        if (uris.size() == 0) {
            return;
        }
        Intent intent;
        // One file goes out as ACTION_SEND with a single stream, and more than one as
        // ACTION_SEND_MULTIPLE with a list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("*/*");
        // The read grant lets the receiving app open the content URIs built above.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.send_file)));
    }

    /**
     * 详情：名称、位置、大小、修改时间
     */
    public void onOperationInfo() {
        if (getSelectedFileList().size() == 0) {
            return;
        }
        FileInfo f = getSelectedFileList().get(0);
        clearSelection();
        // A folder shows its item count in place of a byte size.
        String size = f.isDir ? mContext.getString(R.string.file_info_items, f.count)
                : CommonUtil.convertStorage(f.fileSize);
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.details));
        builder.setMessage(mContext.getString(R.string.file_info_message, f.fileName,
                CommonUtil.getPathFromFilepath(f.filePath), size,
                CommonUtil.formatDateString(mContext, f.modifiedDate)));
        builder.setPositiveButton(mContext.getString(R.string.confirm), null);
        builder.setNegativeButton(null, null);
        builder.create().show();
    }

    public void onOperationCopyPath() {
        // The path is copied only when exactly one file is checked; with any other count the
        // selection is just cleared.
        if (getSelectedFileList().size() == 1) {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText(null, getSelectedFileList().get(0).filePath));
            ToastUtil.showToast(mContext, R.string.path_copied, false);
        }
        clearSelection();
    }

    /**
     * 重新读取可用存储器列表
     */
    public void usbDeviceShow() {
        DeviceUitl.getAllMount(mContext);
    }

    /**
     * The tabbed screen keeps its operations on its own buttons, so the options menu stays empty.
     */
    public void onCreateOptionsMenu(Menu menu) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    // FileOperationHelper 回调（后台线程）

    @Override
    public void onFinish() {
        // The callback can come from a worker thread, so dialog and list work is posted to the UI
        // thread.
        mFileViewListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // OPERATION_TYPE and the success flags are global. A copy shows only a success
                // toast here, because copy errors are reported through COPY_EXCEPTION.
                switch (GlobalConsts.OPERATION_TYPE) {
                    case GlobalConsts.OPERATION_TYPE_COPY:
                        if (GlobalConsts.IS_COPY_SUCCESS) {
                            ToastUtil.showToast(mContext, R.string.copy_success, false);
                        }
                        break;
                    case GlobalConsts.OPERATION_TYPE_CUT:
                        ToastUtil.showToast(mContext, GlobalConsts.IS_CUT_SUCCESS ? R.string.move_success
                                : R.string.move_failed, false);
                        break;
                    case GlobalConsts.OPERATION_TYPE_DELETE:
                        ToastUtil.showToast(mContext, GlobalConsts.IS_DELETE_SUCCESS ? R.string.delete_success
                                : R.string.delete_failed, false);
                        break;
                }
                // Every finished operation reloads the listing, which also empties the selection.
                refreshFileList(mRefreshType);
            }
        });
    }

    /**
     * The media rows are written on the single thread, so the "updateui" queued after them lets
     * the category tab count the changed files.
     */
    @Override
    public void onFileChanged(String path) {
        ThreadUtil.runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageEvent("updateui"));
            }
        });
    }
}
