/*
 * Keeps a shared list of selected FileInfo entries, runs copy, move and delete over it on an
 * AsyncTask, and mirrors each change in the MediaStore files table. copy, startMove and delete
 * first fill the list through copyFileList. paste and endMove then consume it with a destination
 * path. Every batch ends by setting GlobalConsts.OPERATION_TYPE, posting a "placesize" event,
 * calling onFileChanged with the external storage root and clearing the list. The whole batch runs
 * while holding the list's own lock, and every row insert or delete is handed to
 * ThreadUtil.runOnSingleThread, which also updates the media scanner or the audio, video and image
 * tables.
 */
package com.talrarex.filemanager.apis;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.entity.FileInfo;
import com.talrarex.filemanager.entity.MessageEvent;
import com.talrarex.filemanager.interfaces.IRenameListener;
import com.talrarex.filemanager.utils.CommonUtil;
import com.talrarex.filemanager.utils.FileUtil;
import com.talrarex.filemanager.common.utils.FileManagerHelper;
import com.talrarex.filemanager.utils.FileUtilMsg;
import com.talrarex.filemanager.utils.GlobalConsts;
import com.talrarex.filemanager.common.utils.viewfile.MimeUtils;
import com.talrarex.filemanager.utils.ThreadUtil;
import com.talrarex.filemanager.common.utils.ToastUtil;
import com.talrarex.filemanager.view.activity.FileManagerMainActivity;
import com.talrarex.filemanager.view.fragment.FileViewFragment;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

public class FileOperationHelper {
	private static final String TAG = "FileOperation";
	private IOperationProgressListener mOperationListener;
	private FilenameFilter mFilter;
	/**
	 * Set by startMove and cleared by endMove or by a failed compareSize; while set, startMove
	 * ignores new selections.
	 */
	private boolean mMoving;

	private Context mContext;
	private Handler mHandle;
	/**
	 * The current selection, which also serves as the lock object for every method that reads or
	 * replaces it.
	 */
	private ArrayList<FileInfo> mCurFileNameList = new ArrayList<FileInfo>();
	/**
	 * The external MediaStore Files table that all SQLite* methods insert into or delete from.
	 */
	private Uri uri = MediaStore.Files.getContentUri("external");
	/**
	 * Static running total filled by getFileLength and shared by every instance; compareSize
	 * resets it before summing.
	 */
	public static long fileLength = 0;

	public interface IOperationProgressListener {
		void onFinish();

		void onFileChanged(String path);
	}

	public FileOperationHelper(IOperationProgressListener l, Context context,
			Handler handle) {
		mOperationListener = l;
		mContext = context;
		mHandle = handle;
	}

	/**
	 * Returns 0 if the path already exists, 1 if mkdir created it, or -1 if mkdir failed, for
	 * example because the parent is missing, since mkdir creates no parents. A row is inserted
	 * only on success.
	 */
	public int createFolder(String path, String name) {
		String newPath = CommonUtil.makePath(path, name);
		File f = new File(newPath);
		if (f.exists()) {
			return 0;
		}
		newPath = pathChange(f.getPath());		
		File newFile = new File(newPath);
		boolean isCreateNewDir = newFile.mkdir();
		if (isCreateNewDir)
			SQLiteInsert(newPath);
		return isCreateNewDir ? 1 : -1;
	}

	public void copy(ArrayList<FileInfo> files) {
		copyFileList(files);
	}

	/**
	 * Adds to fileLength instead of returning a value, so the caller must zero it first. A folder
	 * holding 100-byte and 250-byte files adds 350; a folder whose listFiles is null adds nothing.
	 */
	public void getFileLength(File file) {
		if (file.isFile())
			fileLength += file.length();
		else {
			File[] files = file.listFiles();
			if (files != null)
				for (File f : files)
					getFileLength(f);
		}
	}

	/**
	 * Returns false on an empty selection. Otherwise it returns true as soon as the task starts,
	 * before any copying, and because the list is cleared at the end, a second paste returns
	 * false.
	 */
	public boolean paste(String path) {
		if (mCurFileNameList.size() == 0)
			return false;
		final String _path = path;
		asnycExecute(new Runnable() {
			public void run() {
				for (FileInfo f : mCurFileNameList)
					CopyFile(f, _path);
				GlobalConsts.OPERATION_TYPE = GlobalConsts.OPERATION_TYPE_COPY;		
				EventBus.getDefault().post(new MessageEvent("placesize"));
				mOperationListener.onFileChanged(Environment
						.getExternalStorageDirectory().getAbsolutePath());
				clear();
			}
		});
		return true;
	}

	public boolean canPaste() {
		return mCurFileNameList.size() == 0 ? false : true;
	}

	/**
	 * A second call while a move is pending is ignored, so the first selection stays until
	 * endMove.
	 */
	public void startMove(ArrayList<FileInfo> files) {
		if (!mMoving) {
			mMoving = true;
			copyFileList(files);
		}
	}

	public boolean isMoveState() {
		return mMoving;
	}

	/**
	 * Only selected folders can block the target, and only when CommonUtil.containsPath matches
	 * them against the destination; selected files never block it.
	 */
	public boolean canMove(String path) {
		for (FileInfo f : mCurFileNameList) {
			if (f.isDir && CommonUtil.containsPath(f.filePath, path))
				return false;
		}
		return true;
	}

	public void clear() {
		synchronized (mCurFileNameList) {
			mCurFileNameList.clear();
		}
	}
	/**
	 * Both paths must be at least MUSB_HEAP_LENGTH characters long or substring throws. While
	 * moving, the first item whose prefix matches the destination's returns true at once, without
	 * summing the remaining items.
	 */
	public boolean compareSize(String _path){
		fileLength = 0;
		CommonUtil.currentSize = 0;
		for(FileInfo f:mCurFileNameList){
			if(mMoving&&(f.filePath.substring(0,GlobalConsts.MUSB_HEAP_LENGTH).equals(_path.substring(0,GlobalConsts.MUSB_HEAP_LENGTH)))){
				return true;
			}
			getFileLength(new File(f.filePath));			
		}
		String sparrPath = _path.substring(0,GlobalConsts.MUSB_HEAP_LENGTH);
		boolean is805 = false;
		// For these destinations the whole path is matched against each uPath entry by
		// containment, not by the fixed-length prefix.
		if(_path.contains("storage/external_storage")){
			sparrPath = _path;
			is805 = true;
		}
		long freesize = 0;
		// If no uPath entry matches, freesize stays 0, so any selection with a non-zero size fails
		// the check.
		for(int i=0;i<FileViewFragment.uPath.size();i++){
			if(is805){
				if(sparrPath.contains(FileViewFragment.uPath.get(i))){
					freesize = FileViewFragment.pathsize.get(i);
					break;
				}				
			}else{
				if(FileViewFragment.uPath.get(i).substring(0,GlobalConsts.MUSB_HEAP_LENGTH).equals(sparrPath)){
					freesize = FileViewFragment.pathsize.get(i);
					break;
				}
			}			
		}		
		// A selection of 5,000 bytes against 4,096 free bytes returns false and also ends move
		// mode. An equal size passes.
		if(fileLength > freesize){
			mMoving = false;
			return false;
		}
		return true;		
	}

	public boolean endMove(String path) {
		if (!mMoving)
			return false;
		// Move mode ends before the path is checked, so an empty path exits move mode without
		// moving anything and leaves the list as it was.
		mMoving = false;
		if (TextUtils.isEmpty(path))
			return false;
		final String _path = path;
		asnycExecute(new Runnable() {
			public void run() {
				for (FileInfo f : mCurFileNameList)
					moveFile(f, _path);
				GlobalConsts.OPERATION_TYPE = GlobalConsts.OPERATION_TYPE_CUT;
				EventBus.getDefault().post(new MessageEvent("placesize"));				
				mOperationListener.onFileChanged(Environment
						.getExternalStorageDirectory().getAbsolutePath());
				clear();
			}
		});
		return true;
	}

	/**
	 * Returns the live list itself, so a caller that iterates it should synchronize on it.
	 */
	public ArrayList<FileInfo> getFileList() {
		return mCurFileNameList;
	}

	private void asnycExecute(Runnable r) {
		// set the state to be success default
		GlobalConsts.IS_COPY_SUCCESS = true;
		GlobalConsts.IS_CUT_SUCCESS = true;
		GlobalConsts.IS_DELETE_SUCCESS = true;
		final Runnable _r = r;
		// onFinish runs on the background thread after the lock is released. The worker methods
		// only ever set the success flags to false.
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				synchronized (mCurFileNameList) {
					_r.run();
				}
				if (mOperationListener != null)
					mOperationListener.onFinish();
				return null;
			}

		}.execute();
	}

	/**
	 * Compares without regard to letter case. It blocks while a batch is running, because the
	 * batch holds the same lock.
	 */
	public boolean isFileSelected(String path) {
		synchronized (mCurFileNameList) {
			for (FileInfo f : mCurFileNameList) {
				if (f.filePath.equalsIgnoreCase(path))
					return true;
			}
			return false;
		}
	}
	private String pathChange(String oldPath){		
		if(FileManagerMainActivity.dbnpath){			
		}
		
		return oldPath;
	}

	/**
	 * Runs synchronously on the calling thread and keeps the item in its current parent folder.
	 * Commons IO moveFile and moveDirectory throw an IOException subtype if the target already
	 * exists, which ends up in the listener's failure branch.
	 */
	public boolean rename(FileInfo f, String newName, IRenameListener listener) {
		if (f == null) {
			listener.onRename(false, "The source file is null");
			return false;
		} else if (newName == null) {
			listener.onRename(false, "File name can not be empty!");
			return false;
		}

		File file = new File(f.filePath);
		final String newPath = CommonUtil.makePath(
				CommonUtil.getPathFromFilepath(f.filePath), newName);
		try {
			Log.d(TAG, "start to rename");
			if (file.isFile()) {
				FileUtils.moveFile(file, new File(newPath));
			} else {
				FileUtils.moveDirectory(file, new File(newPath));
			}
			String delfPath = f.filePath;
			delfPath  = pathChange(delfPath);
			String addPath = newPath;
			addPath = pathChange(addPath);
			File newFile = new File(addPath);
			// New rows are added first, for the folder and then every descendant, and only then
			// are the old rows removed. The prefix delete uses a trailing "/", so a sibling such
			// as "abc2" keeps its rows when "abc" is renamed.
			if (newFile.isDirectory()) {
				SQLiteInsert(addPath);
				insertAllFiles(newFile);
				SQLiteDelete(delfPath);
				SQLiteLikeDelete(delfPath + "/");
			} else {
				SQLiteInsert(addPath);
				SQLiteDelete(delfPath);
			}
			Log.d(TAG, "rename finished");
			listener.onRename(true, null);
			return true;

		} catch (IOException e) {
			Log.d(TAG, "rename exception: " + e.getMessage());
			e.printStackTrace();
			listener.onRename(false, e.getMessage());
		}
		return false;		
	}

	private void deleteAllFiles(File path) {
		File[] files = path.listFiles();
		if (files != null) {
			for (File f : files) {
				Log.i(TAG, "path:"+f.getPath()+"apath:"+f.getAbsolutePath());
				SQLiteDelete(f.getPath());
				deleteAllFiles(f);
			}
		}
	}

	/**
	 * Inserts depth-first, with each parent row added before its children. For plain files
	 * listFiles returns null, which stops the recursion.
	 */
	private void insertAllFiles(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				SQLiteInsert(f.getPath());
				insertAllFiles(f);
			}
		}
	}

	/**
	 * Always returns true once the task has started; the outcome is reported only through
	 * GlobalConsts.IS_DELETE_SUCCESS.
	 */
	public boolean delete(ArrayList<FileInfo> files) {
		copyFileList(files);
		asnycExecute(new Runnable() {
			public void run() {
				for (FileInfo f : mCurFileNameList) {
					deleteFile(f);
				}
				GlobalConsts.OPERATION_TYPE = GlobalConsts.OPERATION_TYPE_DELETE;
				EventBus.getDefault().post(new MessageEvent("placesize"));			
				mOperationListener.onFileChanged(Environment
						.getExternalStorageDirectory().getAbsolutePath());
				clear();
			}
		});
		return true;
	}

	protected void deleteFile(FileInfo f) {
		if (f == null)
			return;
		File file = new File(f.filePath);
		// deleteQuietly removes folders recursively and reports failure instead of throwing. A
		// folder's rows go with the rows of everything under it.
		boolean deleted = FileUtils.deleteQuietly(file);
		if (deleted) {
			String sqlfilepath = f.filePath;
			SQLiteDelete(sqlfilepath);
			// The trailing "/" means that deleting /a/doc leaves the rows of /a/docs alone.
			if (f.isDir)
				SQLiteLikeDelete(sqlfilepath + "/");
		} else {
			GlobalConsts.IS_DELETE_SUCCESS = false;
		}
	}

	private void CopyFile(FileInfo f, String dest) {
		if (f == null || dest == null)
			return;
		// copyFileFail sets this flag to false, so after one failure each remaining item in the
		// batch is skipped.
		if (!CommonUtil.isContinue) {
			return;
		}
		File srcFile = new File(f.filePath);
		File destFile = new File(dest + "/" + f.fileName);

		/** 判断文件是够存在 **/
		int i = 1;
		String destPath = destFile.getAbsolutePath();
		if (srcFile.isDirectory()) {			
			// 文件夹已经存在
			while (destFile.exists()) {
				destPath = CommonUtil.makePath(dest,
						f.fileName + "-"
								+ mContext.getString(R.string.file_name_end_width)
								+ (i++));
				destFile = new File(destPath);
			}

			try {
				FileUtil.copyDirectory(srcFile, destFile, mHandle);
			} catch (IOException e) {
				GlobalConsts.IS_COPY_SUCCESS = false;
				e.printStackTrace();				
				copyFileFail(destPath);
			}
		} else {
			try {
				FileUtil.copyFile(srcFile, destFile, mHandle);
			} catch (IOException e) {
				GlobalConsts.IS_COPY_SUCCESS = false;
				e.printStackTrace();
				// The toast appears only when the exception text reports that the destination is a
				// folder with the file's name.
				if (e.toString().contains(
						"Destination '" + destFile + "' exists but is a directory")) {
					ThreadUtil.runOnMainThread(new Runnable() {
						public void run() {
							ToastUtil.showToast(mContext,
									R.string.copy_failed_for_file_exist, false);

						}
					});
				}
				copyFileFail(destPath);
			}
		}
	}
	/**
	 * Tells the handler COPY_EXCEPTION, stops the rest of the batch through isContinue, and
	 * removes only the exact row for the destination, not the rows under it.
	 */
	private void copyFileFail(String destPath){		
		Message msg = mHandle.obtainMessage();
		msg.what=GlobalConsts.COPY_EXCEPTION;
		mHandle.sendMessage(msg);
		CommonUtil.isContinue=false;
		SQLiteDelete(destPath);
	}

	/**
	 * Always returns true; a failure is reported only through GlobalConsts.IS_CUT_SUCCESS.
	 */
	private boolean moveFile(FileInfo f, String dest) {
		if (f == null || dest == null)
			return false;
		File file = new File(f.filePath);
		File tofile = new File(dest, f.fileName);
		String destPath = CommonUtil.makePath(dest, f.fileName);
		String delfPath = f.filePath;
		delfPath  = pathChange(delfPath);
		boolean isMoveSuccess = true;
		try {			
			if (file.isFile()) {
				FileUtils.moveFile(file, tofile);
			} else if (file.isDirectory()) {
				FileUtils.moveDirectory(file, tofile);
			}
		} catch (final IOException e) {
			e.printStackTrace();
			isMoveSuccess = false;
			// No toast appears when the source already sits at the destination. Moving /a/x into
			// /a still throws, though, and is still counted as a failed cut.
			if (!f.filePath.equals(dest + "/" + f.fileName)) {
				ThreadUtil.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						ToastUtil
								.showToast(mContext, R.string.file_has_exist, true);

					}
				});
			}
		}
		if (isMoveSuccess) {
			destPath = pathChange(dest)+"/"+tofile.getName();
			if (f.isDir) {
				SQLiteInsert(destPath);
				insertAllFiles(new File(destPath));
				// When the source and destination paths are equal, the old rows are kept, so the
				// rows just inserted are not deleted again.
				if (!destPath.equals(delfPath)) {
					SQLiteDelete(delfPath);
					SQLiteLikeDelete(delfPath + "/");
				}
			} else {
				SQLiteInsert(destPath);
				if (!destPath.equals(delfPath)) {
					SQLiteDelete(delfPath);
				}
			}
		} else {
			GlobalConsts.IS_CUT_SUCCESS = false;
		}
		return true;
	}

	/**
	 * Replaces the selection with the caller's entries under the lock, waiting first for any
	 * running batch. Afterwards the caller's own list can change without affecting the selection.
	 */
	private void copyFileList(ArrayList<FileInfo> files) {
		synchronized (mCurFileNameList) {
			mCurFileNameList.clear();
			for (FileInfo f : files) {
				mCurFileNameList.add(f);
			}
		}
	}

	public void SQLiteLikeDelete(final String filePath) {
		ThreadUtil.runOnSingleThread(new Runnable() {
			public void run() {		
				// An exact, case-sensitive prefix: LIKE would read "_" and "%" in the name as
				// wildcards and ignore letter case.
				mContext.getContentResolver().delete(uri, "substr(" + MediaStore.Files.FileColumns.DATA
						+ ", 1, length(?)) = ?", new String[] { filePath, filePath });
				// The UI refresh is posted only while the category tab is showing.
				if (FileManagerMainActivity.TabsAdapter.mViewPager
						.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {					
					EventBus.getDefault().post(new MessageEvent("updateui"));					
				}
				// The prefix here ends in "/", which File drops, so the folder path itself is
				// passed on.
				notifyMediaRemove(new File(filePath));
			}
		});
	}

	/**
	 * Removes only the row whose DATA equals the path exactly; the rows of a folder's contents
	 * need SQLiteLikeDelete.
	 */
	public void SQLiteDelete(final String filePath) {
		ThreadUtil.runOnSingleThread(new Runnable() {
			public void run() {
				mContext.getContentResolver().delete(uri,
						MediaStore.Files.FileColumns.DATA + "=?", new String[] { filePath });
				if (FileManagerMainActivity.TabsAdapter.mViewPager
						.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {				
					EventBus.getDefault().post(new MessageEvent("updateui"));
				}
				notifyMediaRemove(new File(filePath));
			}
		});
	}

	/**
	 * Rewrites only the DATA column of the matching row; size, title and MIME type keep their old
	 * values.
	 */
	public void SQLiteUpdate(final String newFilePath, final String oldFilePath) {
		ThreadUtil.runOnSingleThread(new Runnable() {
			public void run() {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Files.FileColumns.DATA, newFilePath);
				mContext.getContentResolver().update(uri, values,
						MediaStore.Files.FileColumns.DATA + "=?", new String[] { oldFilePath });
			}
		});
	}

	/**
	 * filePath must be at least 4 characters long or substring throws. File.length gives 0 for a
	 * missing file.
	 */
	public void SQLiteInsert(final String filePath) {
		ThreadUtil.runOnSingleThread(new Runnable() {
			public void run() {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Files.FileColumns.DATA, filePath);
				values.put(MediaStore.Files.FileColumns.MIME_TYPE,
						MimeUtils.getMimeType(filePath));
				values.put(MediaStore.Files.FileColumns.SIZE, new File(filePath).length());
				values.put(MediaStore.Files.FileColumns.TITLE,
						FileManagerHelper.getFileName(filePath));
				values.put("description",
						filePath.substring(1, 4));
				mContext.getContentResolver().insert(uri, values);
				notyfyMediaAdd(new File(filePath));
			}
		});
	}

	/**
	 * The scan runs asynchronously, and its callback only logs the result.
	 */
	private void notyfyMediaAdd(File file) {
		MediaScannerConnection.scanFile(mContext,
				new String[] { file.getAbsolutePath() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});
	}

	private void notifyMediaRemove(File file) {
		String type = FileUtilMsg.getMimeType(file);
		String path;
		String where;
		// The greedy match replaces everything up to the last "sdcard": "/storage/sdcard/a.mp3"
		// becomes "/mnt/sdcard/a.mp3". Paths without "sdcard" are left unchanged.
		path = file.getAbsolutePath().replaceFirst(".*/?sdcard", "/mnt/sdcard");
		// No MIME type (a folder) takes the prefix branch, which removes every row under this
		// path from the audio, video and image tables.
		if (TextUtils.isEmpty(type)) {
			where = "substr(_data, 1, length(?)) = ?";
			mContext.getContentResolver().delete(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, new String[] { path + "/", path + "/" });
			where = "substr(_data, 1, length(?)) = ?";
			mContext.getContentResolver().delete(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[] { path + "/", path + "/" });
			where = "substr(_data, 1, length(?)) = ?";
			mContext.getContentResolver().delete(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[] { path + "/", path + "/" });
		} else {
			// The Ogg and iTunes application types count as audio. Any type outside these groups
			// removes no rows, and the code only logs.
			if (type.startsWith("audio/") || type.equals("application/ogg")
					|| type.equals("application/x-ogg")
					|| type.equals("application/itunes")) {
				where = "_data=?";
				mContext.getContentResolver().delete(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where,
						new String[] { path });
			} else if (type.startsWith("video/")) {
				where = "_data=?";
				mContext.getContentResolver().delete(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where,
						new String[] { path });
			} else if (type.startsWith("image/")) {
				where = "_data=?";
				mContext.getContentResolver().delete(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where,
						new String[] { path });
			}
			Log.e(TAG, "notyfyMediaRemove:删除了文件");
		}
	}
}
