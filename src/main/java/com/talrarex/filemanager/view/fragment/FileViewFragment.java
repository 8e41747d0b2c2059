/*
 * Shows the contents of one directory in a ListView and turns user input and app-wide messages
 * into calls on a FileViewInteractionHub, which reaches back into the fragment through the
 * IFileInteractionListener callbacks. onCreateView reads the launching Intent to choose pick or
 * view mode, the root directory and the starting directory, then asks the hub for a first refresh.
 * onRefreshFileList fills mFileNameList, the same list the adapter shows, and restores the scroll
 * position recorded for that path. Commands from the main activity arrive as EventBus string
 * messages and are handled only between onStart and onStop; many of them toggle static buttons on
 * FileManagerMainActivity. Free space per mounted volume is computed off the UI thread into two
 * static sparse arrays.
 */
package com.talrarex.filemanager.view.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talrarex.filemanager.R;
import com.talrarex.filemanager.common.utils.FileCategoryHelper;
import com.talrarex.filemanager.apis.FileIconHelper;
import com.talrarex.filemanager.apis.FileListItem;
import com.talrarex.filemanager.apis.FileSortHelper;
import com.talrarex.filemanager.apis.FileViewInteractionHub;
import com.talrarex.filemanager.common.utils.viewfile.IntentBuilder;
import com.talrarex.filemanager.apis.SettingsHelper;
import com.talrarex.filemanager.entity.FileInfo;
import com.talrarex.filemanager.entity.MessageEvent;
import com.talrarex.filemanager.interfaces.IFileInteractionListener;
import com.talrarex.filemanager.utils.CommonUtil;
import com.talrarex.filemanager.utils.GlobalConsts;
import com.talrarex.filemanager.view.activity.FileManagerMainActivity;
import com.talrarex.filemanager.view.activity.FileManagerPreferenceActivity;
import com.talrarex.filemanager.view.activity.manager.ActivitiesManager;
import com.talrarex.filemanager.view.adapter.FileListAdapter;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the listener interface so the hub can read and change the list, and the back-pressed
 * interface so the main activity can hand the back key to onBack before handling it itself.
 */
public class FileViewFragment extends Fragment implements IFileInteractionListener,
        FileManagerMainActivity.IBackPressedListener {

    private static final String TAG = "FileViewFragment";

    /**
     * Tag used by the debug log in onRefreshFileList.
     */
    private static final String LOG_TAG = "FileViewFragment";

    /**
     * Intent extra holding a String[] of extensions; in pick mode, when not picking a folder, it
     * becomes the custom category that filters the listing.
     */
    public static final String EXT_FILTER_KEY = "ext_filter";
    public static final String EXT_FILE_FIRST_KEY = "ext_file_first";

    /**
     * Boolean intent extra; when true in pick mode the filter is set to an empty custom category
     * and the confirm/cancel pick bar is shown.
     */
    public static final String PICK_FOLDER = "pick_folder";

    /**
     * Intent extra naming the root directory; it is replaced by the SD directory when the view is
     * based on the SD card and the SD path starts with it.
     */
    public final static String ROOT_DIRECTORY = "root_directory";

    private ImageView path_pane_up_level;
    /**
     * Backing list of the adapter; every change made here is followed by onDataChanged so the
     * ListView redraws.
     */
    private ArrayList<FileInfo> mFileNameList = new ArrayList<FileInfo>();
    /**
     * Set to the same object as mFileNameList by the first refresh or clear, so it stays null
     * until then; the media-player event reads its first entry.
     */
    public ArrayList<FileInfo> fileList;
    /**
     * Preview views are looked up again on every selection; the Glide listener below shows or
     * hides whichever ones were found last.
     */
    private static  ImageView imageView;
    /**
     * Filled by judeAvSize: key k in both arrays is the k-th mounted volume, pathsize holding its
     * free bytes and uPath its path.
     */
    public static SparseArray<Long> pathsize=new SparseArray<Long>();
    public static SparseArray<String> uPath=new SparseArray<String>();
    private static ProgressBar pb_loadingPic;

    public static ImageView search_button;
    private ListView mFileListView;
    /**
     * Its filter is used both when listing a directory and when building each FileInfo, so a
     * custom category set in pick mode limits both.
     */
    private FileCategoryHelper mFileCagetoryHelper;
    public EditText search_edit;
    private FileViewInteractionHub mFileViewInteractionHub;
    private FileIconHelper mFileIconHelper;
    private ArrayAdapter<FileInfo> mAdapter;
    /**
     * True when the fragment was opened with a data URI outside pick mode; onBack then returns
     * false at once.
     */
    private boolean mBackspaceExit;
    private Activity mActivity;
    private View mRootView;
    /**
     * Path of the last refresh; computeScrollPosition compares the new path against it to tell
     * going deeper from going back up.
     */
    private String mPreviousPath;
    //键盘显示器
    InputMethodManager inputManager;
    /**
     * Read once, when the class is loaded, and used as the prefix for the display-path swap and
     * the SD-based root choice.
     */
    private final static String sdDir = CommonUtil.getSdDirectory();
    /**
     * True between onPause and onResume; the "placesize" message is ignored while it is set.
     */
    public boolean  viewOnpause=false;
    /**
     * Stack of ancestor directories with the first visible row each had when it was left, so going
     * back up can scroll to where the user was.
     */
    private ArrayList<PathScrollPositionItem> mScrollPositionList = new ArrayList<PathScrollPositionItem>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cached because callbacks, getContext and runOnUiThread all go through this activity
        // reference.
        mActivity = getActivity();
        mRootView = inflater.inflate(R.layout.file_explorer_list, container, false);
        ActivitiesManager.getInstance().registerActivity("FileView", mActivity);
        search_button = (ImageView) mRootView.findViewById(R.id.search_button);
        search_button.requestFocusFromTouch();
        search_edit = (EditText) mRootView.findViewById(R.id.search_edit);
        path_pane_up_level = (ImageView) mRootView.findViewById(R.id.path_pane_up_level);
        // The search button acts on touch rather than click; see search_button_listener.
        search_button.setOnTouchListener(search_button_listener);

        mFileCagetoryHelper = new FileCategoryHelper(mActivity);
        // The hub is created with this fragment as its listener and must exist before the mode,
        // root and current path are set below.
        mFileViewInteractionHub = new FileViewInteractionHub(this);

        Intent intent = mActivity.getIntent();
        String action = intent.getAction();
        // Either ACTION_PICK or ACTION_GET_CONTENT puts the hub in pick mode; any other action, or
        // none, gives view mode.
        if (!TextUtils.isEmpty(action)
                && (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT))) {
            mFileViewInteractionHub.setMode(FileViewInteractionHub.Mode.Pick);
            boolean isPickFolder = intent.getBooleanExtra(PICK_FOLDER, false);
            if (!isPickFolder) {
                String[] exts = intent.getStringArrayExtra(EXT_FILTER_KEY);
                if (exts != null) {
                    mFileCagetoryHelper.setCustomCategory(exts);
                }
            } else {
                mFileCagetoryHelper.setCustomCategory(new String[]{});
                mRootView.findViewById(R.id.pick_operation_bar).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.button_pick_confirm).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // The current directory path is parsed as a URI and returned as the
                            // result; on a URISyntaxException only the stack trace is printed and
                            // the activity stays open.
                            Intent intent = Intent.parseUri(mFileViewInteractionHub.getCurrentPath(), 0);
                            mActivity.setResult(Activity.RESULT_OK, intent);
                            mActivity.finish();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });

                mRootView.findViewById(R.id.button_pick_cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mActivity.finish();
                    }
                });
            }
        } else {
            mFileViewInteractionHub.setMode(FileViewInteractionHub.Mode.View);
        }

        mFileListView = (ListView) mRootView.findViewById(R.id.file_path_list);
        mFileIconHelper = new FileIconHelper(mActivity);

        // The adapter holds mFileNameList itself, so filling or sorting that list and then
        // notifying is enough to update the screen.
        mAdapter = new FileListAdapter(mActivity, R.layout.file_list_item, mFileNameList,
                mFileViewInteractionHub, mFileIconHelper);

        // When the intent does not say, the view is based on the SD card unless the read-root
        // preference is on.
        boolean shouldBaseSdCard = intent.getBooleanExtra(GlobalConsts.KEY_BASE_SD,
                !FileManagerPreferenceActivity.isReadRoot(mActivity));
        // Example: with rootDir "/storage", sdDir "/storage/emulated/0" and SD basing on, the
        // prefix test passes and the root becomes sdDir; with no extra at all the root is sdDir or
        // ROOT_PATH depending on SD basing.
        String rootDir = intent.getStringExtra(ROOT_DIRECTORY);
        if (!TextUtils.isEmpty(rootDir)) {
            if (shouldBaseSdCard && sdDir.startsWith(rootDir)) {
                rootDir = sdDir;
            }
        } else if (shouldBaseSdCard) {
            rootDir = sdDir;
        } else {
            rootDir = GlobalConsts.ROOT_PATH;
        }
        mFileViewInteractionHub.setRootPath(rootDir);

        // The first storage path is the default start; with no storage paths the hub gets null,
        // which onRefreshFileList rejects.
        String currentDir;
        if (GlobalConsts.STORAGE_PATH_LIST.size() == 0) {
            currentDir = null;
        } else {
            currentDir = GlobalConsts.STORAGE_PATH_LIST.get(0);
        }
        Uri uri = intent.getData();
        if (uri != null) {
            // A data URI overrides the default start; if the SD path begins with the URI path, as
            // for a parent of it, the start snaps to sdDir instead.
            if (shouldBaseSdCard && sdDir.startsWith(uri.getPath())) {
                currentDir = sdDir;
            } else {
                currentDir = uri.getPath();
            }
        }
        mFileViewInteractionHub.setCurrentPath(currentDir);
        // Only a data URI outside the two pick actions makes back leave the screen directly.
        mBackspaceExit = uri != null
                && (TextUtils.isEmpty(action) || !action.equals(Intent.ACTION_PICK) && !action
                .equals(Intent.ACTION_GET_CONTENT));

        mFileListView.setSelector(mActivity.getResources().getDrawable(R.drawable.file_list_item));
        mFileListView.setAdapter(mAdapter);

        mFileListView.setOnItemLongClickListener(mOnItemLongClickListener);
        mFileListView.setOnItemSelectedListener(mOnItemSelectedListener);
       mFileListView.setOnKeyListener(mOnKeyListener);
        // The first refresh runs before the media receiver is registered; updateUI below may
        // refresh a second time.
        mFileViewInteractionHub.refreshFileList(GlobalConsts.REFRESH_TYPE_ALLFILES);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry a file: data URI, and a filter with no data scheme would
        // not match them.
        iFilter.addDataScheme("file");
        mActivity.registerReceiver(mReceiver, iFilter);
        // Refreshes again only if the SD card is ready; otherwise the list keeps what the first
        // refresh produced.
        updateUI();
        setHasOptionsMenu(false);
        return mRootView;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Registering here and unregistering in onStop limits message handling to the started
        // state; sticky messages posted earlier are delivered on registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before posting so that this fragment, already registered, handles
        // the message and starts the size computation.
        viewOnpause=false;
        EventBus.getDefault().post(new MessageEvent("placesize"));

    }

    @Override
    public void onPause() {
        viewOnpause=true;
        super.onPause();

    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so the receiver lives exactly as long as
        // the view.
        mActivity.unregisterReceiver(mReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Menu preparation and creation are delegated to the hub; with setHasOptionsMenu(false)
        // they run only if another caller turns the menu on.
        mFileViewInteractionHub.onPrepareOptionsMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mFileViewInteractionHub.onCreateOptionsMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onBack() {
        // Returning false tells the activity to handle back itself; this also happens when the SD
        // card is not ready or the hub is missing.
        if (mBackspaceExit) {
            return false;
        } else {

            if (!CommonUtil.isSDCardReady()) {
                return false;
            }

            return mFileViewInteractionHub != null ? mFileViewInteractionHub.onBackPressed()
                    : false;
        }

    }

    /**
     * One stack entry: a directory path and the first visible list row it had when left.
     */
    private static class PathScrollPositionItem {
        String path;
        int pos;

        PathScrollPositionItem(String s, int p) {
            path = s;
            pos = p;
        }
    }

    /**
     * Called before the list is cleared, so getFirstVisiblePosition still reports the old
     * directory's rows. Example: stack [(/s,5),(/s/a,3)], previous path /s/a/b, new path /s. Only
     * "/s" is a prefix of "/s", so i becomes 1, the result is 5, and entries 1 down to 0 are
     * removed, leaving an empty stack. Going deeper pushes the previous path and returns 0;
     * refreshing a path already on top updates its row and returns it.
     */
    private int computeScrollPosition(String path) {
        int pos = 0;
        if (mPreviousPath == null) {

        } else if (path.startsWith(mPreviousPath)) {

            int firstVisiblePosition = mFileListView.getFirstVisiblePosition();
            if (mScrollPositionList.size() == 0
                    || !mPreviousPath.equals(mScrollPositionList.get(mScrollPositionList.size() - 1).path)) {
                mScrollPositionList.add(new PathScrollPositionItem(mPreviousPath,
                        firstVisiblePosition));
            } else {
                mScrollPositionList.get(mScrollPositionList.size() - 1).pos = firstVisiblePosition;
                pos = firstVisiblePosition;
            }
        } else {


            int i = 0;
            for (; i < mScrollPositionList.size(); i++) {
                if (path.startsWith(mScrollPositionList.get(i).path)) {
                    continue;
                } else {
                    break;
                }
            }

            if (i > 0) {
                pos = mScrollPositionList.get(i - 1).pos;
            }
            for (int j = mScrollPositionList.size() - 1; j >= i - 1 && j >= 0; j--) {
                mScrollPositionList.remove(j);
            }
        }

        mPreviousPath = path;
        return pos;
    }


    @Override
    public boolean onRefreshFileList(String path, FileSortHelper sort, int refreshType) {
        // Each refresh request is logged with its path.
        Log.d(LOG_TAG, "onRefreshFileList: " + path);

        // The category refresh type is declined here. It returns false without touching the list.
        if(refreshType==GlobalConsts.REFRESH_TYPE_CATEGORY){
            return false;
        }

        if (path == null || "".equals(path)) {
            return false;
        }

        // A missing path or a plain file yields false and leaves the current list untouched.
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }
        // The up-level button is hidden only when the path equals one of the storage roots; with
        // no storage paths it stays visible.
        boolean  isShowBackButton=true;
        for (int i=0;i<GlobalConsts.STORAGE_PATH_LIST.size();i++){
            if (path .equals(GlobalConsts.STORAGE_PATH_LIST.get(i))){
                isShowBackButton=false;
                break;

            }else {
                isShowBackButton=true;
                continue;

            }

        }
        path_pane_up_level.setVisibility(isShowBackButton?View.VISIBLE:View.INVISIBLE);

        // Must run before the list is cleared, while the ListView still reports the old
        // directory's rows.
        int pos = computeScrollPosition(path);


        // fileList and mFileNameList are the same object, so clearing one clears the adapter's
        // data.
        fileList=mFileNameList;

        fileList.clear();
        File[] dirs = dir.listFiles(mFileCagetoryHelper.getFilter());
        // File.listFiles returns null when the directory cannot be read. This still counts as a
        // handled refresh and leaves the list empty, with the adapter told of it.
        if (dirs == null) {
            onDataChanged();
            FileManagerMainActivity.file_sort_bu.setVisibility(View.GONE);
            FileManagerMainActivity.file_se_new.setVisibility(View.GONE);
            return true;
        }

        // Sort and new buttons are shown only for a non-empty listing while the pager is on the SD
        // tab; showEmptyView below handles sort for the empty case.
        if (dirs.length>0&&FileManagerMainActivity.TabsAdapter.mViewPager.getCurrentItem() == CommonUtil.SDCARD_TAB_INDEX) {
            FileManagerMainActivity.file_sort_bu.setVisibility(View.VISIBLE);
            FileManagerMainActivity.file_se_new.setVisibility(View.VISIBLE);
        }


        for (File child : dirs) {

            // In move state the entries picked as move sources are skipped, so they do not appear
            // in the listing.
            if (mFileViewInteractionHub.isMoveState()
                    && mFileViewInteractionHub.isFileSelected(child.getPath())) {
                continue;
            }
            String absolutePath = child.getAbsolutePath();

            // Entries rejected by CommonUtil or for which getFileInfo returns null are dropped.
            if (CommonUtil.isNormalFile(absolutePath) && CommonUtil.shouldShowFile(absolutePath)) {
                FileInfo lFileInfo = CommonUtil.getFileInfo(child, mFileCagetoryHelper.getFilter(),
                        SettingsHelper.instance().getShowDotAndHiddenFiles());
                if (lFileInfo != null) {
                    fileList.add(lFileInfo);
                }
            }
        }
        // Sorting also notifies the adapter, so no separate onDataChanged is needed for the filled
        // list.
        sortCurrentList(sort);
        showEmptyView(fileList.size() == 0);
        // Posted so the selection is applied after the ListView has taken the new data; selecting
        // immediately would target the old rows.
        mFileListView.post(new Runnable() {

            @Override
            public void run() {
                mFileListView.setSelection(pos);
            }
        });
        return true;

    }

    @Override
    public boolean onClearFileList(String path, FileSortHelper sort) {


        // Returns true only when there was something to clear, and then notifies the adapter.
        if (mFileNameList.size() > 0) {

            fileList=mFileNameList;
            fileList.clear();
            onDataChanged();
            return true;
        } else {
            return false;
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Mount and unmount both lead to updateUI on the UI thread; any other action is
            // ignored.
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        updateUI();
                    }
                });
            }
        }
    };

    private void updateUI() {
        // When the card is not ready nothing is refreshed and the list keeps its old contents.
        boolean sdCardReady = CommonUtil.isSDCardReady();

        if (sdCardReady) {
            mFileViewInteractionHub.refreshFileList(GlobalConsts.REFRESH_TYPE_ALLFILES);
        }
    }

    private void showEmptyView(boolean show) {
        // Does nothing if the layout has no empty view; on the SD tab the select and sort buttons
        // are hidden while the list is empty.
        View emptyView = mRootView.findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (FileManagerMainActivity.TabsAdapter.mViewPager.getCurrentItem()==CommonUtil.SDCARD_TAB_INDEX){
                FileManagerMainActivity.file_select_bu.setVisibility(show?View.GONE:View.VISIBLE);
                FileManagerMainActivity.file_sort_bu.setVisibility(show?View.GONE:View.VISIBLE);
            }

        }

    }

    @Override
    public View getViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * Fragment.getContext exists from API 23, hence the annotation; this returns the activity
     * cached in onCreateView and is null before it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void onDataChanged() {
        // Posting to the UI thread lets background callers report changes; the adapter may only be
        // notified from the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPick(FileInfo f) {
        try {
            // The file path becomes a file: URI string that is parsed back into an Intent carrying
            // it as data, returned with RESULT_OK.
            Intent intent = Intent.parseUri(Uri.fromFile(new File(f.filePath)).toString(), 0);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean shouldShowOperationPane() {
        return true;
    }

    @Override
    public boolean onOperation(int id) {
        return false;
    }

    @Override
    public String getDisplayPath(String path) {
        // Example: with sdDir "/sdcard" and the real-path preference off, "/sdcard/Music" is shown
        // as the sd_folder string followed by "/Music"; null becomes "".
        if (path == null) {
            return "";
        }
        if (path.startsWith(sdDir) && !FileManagerPreferenceActivity.showRealPath(mActivity)) {
            path = getString(R.string.sd_folder)
                    + path.substring(sdDir.length());
        }
        return path;
    }

    @Override
    public String getRealPath(String displayPath) {
        // Inverse of getDisplayPath: a leading sd_folder label is swapped back for sdDir;
        // displayPath must not be null, as startsWith is called on it.
        String perfixName = getString(R.string.sd_folder);
        if (displayPath.startsWith(perfixName)) {
            displayPath = sdDir + displayPath.substring(perfixName.length());
        }
        return displayPath;
    }


    @Override
    public boolean onNavigation(String path) {
        // Both return false for every input.
        return false;
    }

    @Override
    public boolean shouldHideMenu(int menu) {
        return false;
    }

    /**
     * These delegates need onCreateView to have run, since the hub is created there; refresh alone
     * checks for a missing hub.
     */
    public void copyFile(ArrayList<FileInfo> copyFiles) {
        mFileViewInteractionHub.onOperationCopy(copyFiles);
    }

    public void refresh() {
        if (mFileViewInteractionHub != null) {
            mFileViewInteractionHub.refreshFileList(GlobalConsts.REFRESH_TYPE_ALLFILES);
        }
    }

    public void moveToFile(ArrayList<FileInfo> moveFiles) {
        mFileViewInteractionHub.moveFileFrom(moveFiles);
    }

    public void startSelectFiles(SelectFilesCallback cb) {
        mFileViewInteractionHub.startSelectFiles(cb);
    }

    /**
     * Receives the list of files chosen in a selection started by startSelectFiles.
     */
    public interface SelectFilesCallback {
        public void selected(ArrayList<FileInfo> files);
    }

    @Override
    public FileIconHelper getFileIconHelper() {
        return mFileIconHelper;
    }

    public boolean setPath(String path) {
        // A plain string prefix test on the root path decides acceptance; an accepted path is set
        // and the list refreshed.
        if (!path.startsWith(mFileViewInteractionHub.getRootPath())) {
            return false;
        } else {

            mFileViewInteractionHub.setCurrentPath(path);
            mFileViewInteractionHub.refreshFileList(GlobalConsts.REFRESH_TYPE_ALLFILES);
            return true;
        }
    }

    @Override
    public FileInfo getItem(int pos) {
        // Any position below 0 or at or past the list size gives null rather than an exception.
        if (pos >= 0 && pos <= mFileNameList.size() - 1)
            return mFileNameList.get(pos);
        else
            return null;
    }

    @Override
    public void sortCurrentList(FileSortHelper sort) {
        // Sorts the shared list in place with the helper's comparator, then notifies.
        Collections.sort(mFileNameList, sort.getComparator());
        onDataChanged();
    }

    @Override
    public ArrayList<FileInfo> getAllFiles() {
        // Returns the live list, not a copy, so changes by the caller reach the adapter's data.
        return mFileNameList;
    }

    @Override
    public void addSingleFile(FileInfo file) {
        // Appends without re-sorting; the new file stays at the end until the next sort.
        mFileNameList.add(file);
        onDataChanged();
    }

    @Override
    public int getItemCount() {
        return mFileNameList.size();
    }

    @Override
    public void runOnUiThread(Runnable r) {
        // Depends on mActivity, so it cannot be used before onCreateView.
        mActivity.runOnUiThread(r);
    }

    /**显示或隐藏排序和新建按钮**/
    public void sort_newShowHide(int sortVisibility,int newVisibility){
        FileManagerMainActivity.file_sort_bu.setVisibility(sortVisibility);
        FileManagerMainActivity.file_se_new.setVisibility(newVisibility);
    }

    /**
     * 按左方向键时焦点移到 recyclerView
     */
   View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
       @Override
       public boolean onKey(View v, int keyCode, KeyEvent event) {
           // D-pad left is consumed and focus moves to the main activity's recyclerView; other
           // keys return false so the list keeps its own navigation.
           if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
               FileManagerMainActivity.recyclerView.setFocusable(true);
               FileManagerMainActivity.recyclerView.requestFocus();
               return true;
           }
           return false;
       }
   };
   /**点击搜索按钮**/
   public View.OnTouchListener search_button_listener = new View.OnTouchListener() {
       @Override
       public boolean onTouch(View v, MotionEvent event) {//触屏模式下
                // Only the pressed look is set on down; the search itself runs on up.
                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                   search_button.setPressed(true);
               }
               if(event.getAction()==MotionEvent.ACTION_UP){
                   search_button.requestFocusFromTouch();
                   search_button.requestFocus();
                   // The trimmed text goes into the global SEARCH_KEY; when it is non-empty the
                   // keyboard is hidden, the pager moves to the category tab and "search" is
                   // posted.
                   GlobalConsts.SEARCH_KEY=search_edit.getText().toString().trim();
                    if (!isSearchKeyEmpty(GlobalConsts.SEARCH_KEY,search_edit)){
                        InputMethodManager imm = (InputMethodManager) search_edit.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);

                        FileManagerMainActivity.TabsAdapter.mViewPager.setCurrentItem(CommonUtil.CATEGORY_TAB_INDEX);
                        EventBus.getDefault().post(new MessageEvent("search"));

                    }
                }
                // Every touch event is consumed, so the button never gets a normal click.
                return true;
       }
   };

    /**
     * 长按进入多选模式
     */
    AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // While any of the four copy or cut flags is set, a toast is shown and no selection
            // changes.
            String remid = mActivity.getString(R.string.npaste);
            if (FileManagerMainActivity.copybool || FileManagerMainActivity.copybool_1
                    || FileManagerMainActivity.cutbool || FileManagerMainActivity.cutbool_1) {
                Toast.makeText(getContext(), remid, Toast.LENGTH_SHORT).show();
            } else {
                ImageView img = (ImageView) view.findViewById(R.id.iv_checkBox);
                TextView tv = (TextView) view.findViewById(R.id.tv_fileName);
                // The FileInfo comes from the tag on the row's checkbox view.
                FileInfo lFile = (FileInfo) img.getTag();
                // Flipped before onCheckItem so the hub sees the new state; if the hub refuses,
                // the flip is undone below.
                lFile.selected=!lFile.selected;

                if (mFileViewInteractionHub.onCheckItem(lFile, view)) {
                    img
                            .setImageResource(lFile.selected ? R.drawable.btn_check_on_holo_light
                                    : R.drawable.btn_check_off_holo_light);
                    if (lFile.selected) {
                        view.setBackgroundColor(mActivity.getResources().getColor(R.color.file_list_press_color));
                        tv.setSelected(true);
                    } else {
                        // Unselected rows alternate colours by the parity of position+1: position
                        // 1 gives 2, even, so the se colour; position 2 gives 3, so the un colour;
                        // row 0 is then forced to the un colour.
                        if(isEven(position+1)){
                            view.setBackgroundColor(mActivity.getResources().getColor(
                                    R.color.file_list_bg_color_se));
                        }else {
                            view.setBackgroundColor(mActivity.getResources().getColor(
                                    R.color.file_list_bg_color_un));
                        }
                        if (position==0){
                            view.setBackgroundColor(mActivity.getResources().getColor(
                                    R.color.file_list_bg_color_un));
                        }
                        tv.setSelected(false);
                    }
                } else {
                    lFile.selected = !lFile.selected;
                    tv.setSelected(false);

                }

                // Select-all and select-none buttons swap according to whether every item is now
                // selected.
                if (!mFileViewInteractionHub.isSelectedAll()) {
                    FileManagerMainActivity.file_nselect_bu.setVisibility(View.GONE);
                    FileManagerMainActivity.file_select_bu.setVisibility(View.VISIBLE);
                }
                if (mFileViewInteractionHub.isSelectedAll()) {
                    FileManagerMainActivity.file_nselect_bu.setVisibility(View.VISIBLE);
                    FileManagerMainActivity.file_select_bu.setVisibility(View.GONE);
                    FileManagerMainActivity.file_nselect_bu.requestFocusFromTouch();
                    FileManagerMainActivity.file_nselect_bu.requestFocus();
                }
                // Rename and more are hidden with two or more checked files and shown again with
                // one or none.
                if (FileViewInteractionHub.mCheckedFileNameList.size()>=2) {
                    FileManagerMainActivity.file_rename_bu.setVisibility(View.GONE);
                    FileManagerMainActivity.file_more_bu.setVisibility(View.GONE);
                }
                if (FileViewInteractionHub.mCheckedFileNameList.size()<=1) {
                    FileManagerMainActivity.file_rename_bu.setVisibility(View.VISIBLE);
                    FileManagerMainActivity.file_more_bu.setVisibility(View.VISIBLE);
                }
                // The bottom bar appears while this item is selected and is hidden only when
                // nothing is selected; the new button returns only on the SD tab.
                if (lFile.selected) {
                    FileManagerMainActivity.checkbottomShow = true;
                    FileManagerMainActivity.checkRelLyaout.setVisibility(View.VISIBLE);
                    FileManagerMainActivity.file_new_bu.setVisibility(View.GONE);
                } else if (!mFileViewInteractionHub.isSelected()) {
                    FileManagerMainActivity.checkbottomShow = false;
                    FileManagerMainActivity.checkRelLyaout.setVisibility(View.GONE);
                    if (FileManagerMainActivity.TabsAdapter.mViewPager.getCurrentItem() == CommonUtil.SDCARD_TAB_INDEX) {

                        FileManagerMainActivity.file_new_bu.setVisibility(View.VISIBLE);
                    }
                }
                //change pre
                FileListItem.checkPre(view,lFile,mFileViewInteractionHub);
            }
            // Returning true consumes the long press so no item click follows it.
            return true;
        }
    };
    /**
     *图片预览
     */

    AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
         // No preview is shown in portrait.
         if (FileManagerMainActivity.screenOrientation!=Configuration.ORIENTATION_PORTRAIT){

            // The item is read through the hub by the selected position.
            FileInfo lFileInfo = mFileViewInteractionHub.getItem(position);
            // The preview views belong to the main activity's image pane and are looked up on
            // every selection.
            imageView=(ImageView)FileManagerMainActivity.file_image_explorer.findViewById(R.id.file_explore_image);
            pb_loadingPic=(ProgressBar)FileManagerMainActivity.file_image_explorer.findViewById(R.id.pb_loadingPic);
            TextView textViewName=(TextView) FileManagerMainActivity.file_image_explorer.findViewById(R.id.file_explore_name);
            TextView textViewTime=(TextView) FileManagerMainActivity.file_image_explorer.findViewById(R.id.file_change_time);

            if (lFileInfo != null) {

                String filepath = lFileInfo.filePath.toLowerCase();
                // Images are loaded from the file with the disk cache off; the spinner shows until
                // either listener callback, and both return false so Glide still puts the result
                // or error into the view.
                if (filepath.endsWith(".png") || filepath.endsWith(".jpg")
                        || filepath.endsWith(".jpeg") || filepath.endsWith(".bmp")) {
                pb_loadingPic.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                Glide.with(mActivity)
                    .load(new File(lFileInfo.filePath))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        imageView.setVisibility(View.VISIBLE);
                        pb_loadingPic.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imageView.setVisibility(View.VISIBLE);
                        pb_loadingPic.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView);
                }
                else {
                    // For anything that is not one of those images, the spinner is hidden and a
                    // type icon is shown instead.
                    if (pb_loadingPic.isShown()){
                        pb_loadingPic.setVisibility(View.GONE);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    String lFileExt = CommonUtil.getExtFromFilename(lFileInfo.filePath);
                    FileCategoryHelper.FileCategory fc=FileCategoryHelper.getCategoryFromPath(lFileInfo.filePath);
                    // The helper's icon for the extension is the fallback when none of the checks
                    // below matches.
                    int iconId = FileIconHelper.getFileIcon(lFileExt);
                    // Checks run in order: APK category, then directory, then video by category or
                    // extension, music, archives, office files, PDF and text; the first match
                    // wins, and "xml", "ini" and "lrc" are tested without a dot.
                    if (fc.toString().equals("Apk")){
                        Glide.with(mActivity)
                                .load(R.drawable.file_icon_apk_y)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(imageView);
                    }else if (lFileInfo.isDir){
                        Glide.with(mActivity)
                                .load(R.drawable.folder)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(imageView);

                    }else if (fc.toString().equals("Video")|| filepath.endsWith(".mp4")|| filepath.endsWith(".wmv")||filepath.endsWith(".mpeg")||filepath.endsWith(".m4v")||filepath.endsWith(".3gp")||filepath.endsWith(".3gpp")||filepath.endsWith(".3g2")||filepath.endsWith(".3gpp2")||filepath.endsWith(".asf")||filepath.endsWith(".ts")){

                        Glide.with(mActivity)
                                .load(R.drawable.file_icon_video_y)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(imageView);

                    }else if (fc.toString().equals("Music")||filepath.endsWith(".ape")){
                        Glide.with(mActivity)
                                .load(R.drawable.file_icon_music_y)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(imageView);
                    }else if (filepath.endsWith(".rar")||filepath.endsWith(".zip")){

                        Glide.with(mActivity)
                                .load(R.drawable.file_icon_rar_y)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(imageView);
                    }else if(filepath.endsWith(".doc")|| filepath.endsWith(".xls")|| filepath.endsWith(".ppt") || filepath.endsWith(".docx")|| filepath.endsWith(".xlsx")|| filepath.endsWith(".pptx")){

                        Glide.with(mActivity)
                                .load(R.drawable.file_icon_office_y)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(imageView);
                    }else if(filepath.endsWith(".pdf")){

                        Glide.with(mActivity)
                                .load(R.drawable.file_icon_pdf_y)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(imageView);
                    }else if (filepath.endsWith(".txt")||filepath.endsWith(".log")||filepath.endsWith("xml")||filepath.endsWith("ini")||filepath.endsWith("lrc")){

                        Glide.with(mActivity)
                                .load(R.drawable.file_icon_txt_y)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(imageView);
                    }
                    else {

                        Glide.with(mActivity)
                                .load(iconId)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(imageView);}
                }

                // Name and formatted modification date are shown for every item type, after the
                // image or icon is chosen.
                textViewName.setText(lFileInfo.fileName);
                String strTime= CommonUtil.formatDateString(mActivity, lFileInfo.modifiedDate);
                textViewTime.setText(strTime);
            }
         }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**点击切换选中状态**/
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Same flow as the long-click handler, except the file-name TextView state is not
            // changed and nothing is returned.
            String remid = mActivity.getString(R.string.npaste);
            if (FileManagerMainActivity.copybool || FileManagerMainActivity.copybool_1
                    || FileManagerMainActivity.cutbool || FileManagerMainActivity.cutbool_1) {
                Toast.makeText(mActivity,remid, Toast.LENGTH_SHORT).show();
            } else {
                ImageView img = (ImageView) view.findViewById(R.id.iv_checkBox);
                assert img != null&&img.getTag() != null;
                FileInfo lFile= (FileInfo)img.getTag();
                lFile.selected=!lFile.selected;
                // On refusal by the hub the earlier flip is undone, so the selection state stays
                // as it was.
                if (mFileViewInteractionHub.onCheckItem(lFile, view)) {
                    img
                            .setImageResource(lFile.selected ? R.drawable.btn_check_on_holo_light
                                    : R.drawable.btn_check_off_holo_light);
                    if (lFile.selected) {
                        view.setBackgroundColor(mActivity.getResources().getColor(R.color.file_list_press_color));
                    } else {
                        if(isEven(position+1)){
                            view.setBackgroundColor(mActivity.getResources().getColor(
                                    R.color.file_list_bg_color_se));
                        }else {
                            view.setBackgroundColor(mActivity.getResources().getColor(
                                    R.color.file_list_bg_color_un));
                        }
                        if (position==0){
                            view.setBackgroundColor(mActivity.getResources().getColor(
                                    R.color.file_list_bg_color_un));
                        }
                    }
                } else {
                    // Reverts the flip made before onCheckItem.
                    lFile.selected = !lFile.selected;
                }

                if (!mFileViewInteractionHub.isSelectedAll()) {
                    FileManagerMainActivity.file_nselect_bu.setVisibility(View.GONE);
                    FileManagerMainActivity.file_select_bu.setVisibility(View.VISIBLE);
                }
                if (mFileViewInteractionHub.isSelectedAll()) {
                    FileManagerMainActivity.file_nselect_bu.setVisibility(View.VISIBLE);
                    FileManagerMainActivity.file_select_bu.setVisibility(View.GONE);
                    FileManagerMainActivity.file_nselect_bu.requestFocusFromTouch();
                    FileManagerMainActivity.file_nselect_bu.requestFocus();
                }
                if (FileViewInteractionHub.mCheckedFileNameList.size()>=2) {
                    FileManagerMainActivity.file_rename_bu.setVisibility(View.GONE);
                    FileManagerMainActivity.file_more_bu.setVisibility(View.GONE);
                }
                if (FileViewInteractionHub.mCheckedFileNameList.size()<=1) {
                    FileManagerMainActivity.file_rename_bu.setVisibility(View.VISIBLE);
                    FileManagerMainActivity.file_more_bu.setVisibility(View.VISIBLE);
                }
                if (lFile.selected) {
                    FileManagerMainActivity.checkbottomShow = true;
                    FileManagerMainActivity.checkRelLyaout.setVisibility(View.VISIBLE);
                    FileManagerMainActivity.file_new_bu.setVisibility(View.GONE);
                }
                else if (!mFileViewInteractionHub.isSelected()) {
                    FileManagerMainActivity.checkbottomShow = false;
                    FileManagerMainActivity.checkRelLyaout.setVisibility(View.GONE);
                    if (FileManagerMainActivity.TabsAdapter.mViewPager.getCurrentItem() == CommonUtil.SDCARD_TAB_INDEX) {

                        FileManagerMainActivity.file_new_bu.setVisibility(View.VISIBLE);
                    }
                }
                //change pre
                FileListItem.checkPre(view,lFile,mFileViewInteractionHub);
            }
        }
    };

    /**
     * 处理 EventBus 消息
     * @param event
     */

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {
        // Each string names one command; strings with no case are ignored. Handlers run on the
        // main thread because of the subscription's thread mode.
        switch (event.message) {
            // The four sort commands map to name, size, date and type sorting in the hub.
            case "sname":
                mFileViewInteractionHub.onSortChanged(FileSortHelper.SortMethod.name);
                break;
            case "ssize":
                mFileViewInteractionHub.onSortChanged(FileSortHelper.SortMethod.size);
                break;
            case "stime":
                mFileViewInteractionHub.onSortChanged(FileSortHelper.SortMethod.date);
                break;
            case "stype":
                mFileViewInteractionHub.onSortChanged(FileSortHelper.SortMethod.type);
                break;
            // Rename, new and more are hidden before the hub toggles between selecting all and
            // cancelling.
            case "select":
                FileManagerMainActivity.file_rename_bu.setVisibility(View.GONE);
                FileManagerMainActivity.file_new_bu.setVisibility(View.GONE);
                FileManagerMainActivity.file_more_bu.setVisibility(View.GONE);
                mFileViewInteractionHub.onOperationSelectAllOrCancel();
                break;
            case "nselect":
                // After clearing the selection the default buttons come back and the bottom bar
                // goes; the new button only on the SD tab.
                mFileViewInteractionHub.clearSelection();
                if (FileManagerMainActivity.TabsAdapter.mViewPager.getCurrentItem() == CommonUtil.SDCARD_TAB_INDEX) {
                    FileManagerMainActivity.file_new_bu.setVisibility(View.VISIBLE);
            }
                FileManagerMainActivity.file_rename_bu.setVisibility(View.VISIBLE);
                FileManagerMainActivity.file_more_bu.setVisibility(View.VISIBLE);
                FileManagerMainActivity.checkRelLyaout.setVisibility(View.GONE);

                FileManagerMainActivity.file_select_bu.setVisibility(View.VISIBLE);
                FileManagerMainActivity.file_nselect_bu.setVisibility(View.GONE);
                break;
            case "new":
                mFileViewInteractionHub.onOperationCreateFolder();
                break;
            case "copy":
                mFileViewInteractionHub.onOperationCopy();
                break;
            // Cancels the pending operation; the new button reappears only on the SD tab.
            case "ncopy":
                if (FileManagerMainActivity.TabsAdapter.mViewPager.getCurrentItem() == CommonUtil.SDCARD_TAB_INDEX) {
                    FileManagerMainActivity.file_new_bu.setVisibility(View.VISIBLE);
                }
                mFileViewInteractionHub.onOperationButtonCancel();
                break;
            case "paste":
                if(FileManagerMainActivity.TabsAdapter.mViewPager.getCurrentItem()==CommonUtil.SDCARD_TAB_INDEX){
                    FileManagerMainActivity.file_new_bu.setVisibility(View.VISIBLE);
                }
                // biaozhi is set to DEVICE_POSITION before the hub confirms the paste.
                FileManagerMainActivity.biaozhi=FileManagerMainActivity.DEVICE_POSITION;

                mFileViewInteractionHub.onOperationButtonConfirm();
                break;
            case "cut":
                // biaozhi_1 is set to DEVICE_POSITION before the hub starts the move.
                FileManagerMainActivity.biaozhi_1=FileManagerMainActivity.DEVICE_POSITION;
                mFileViewInteractionHub.onOperationMove();
                break;
            case "delete":
                FileManagerMainActivity.biaozhi=FileManagerMainActivity.DEVICE_POSITION;
                mFileViewInteractionHub.onOperationDelete();
                break;
            case "rename":
                mFileViewInteractionHub.onOperationRename();
                break;
            case "msend":
                mFileViewInteractionHub.onOperationSend();
                break;
            case "minfo":
                mFileViewInteractionHub.onOperationInfo();
                break;
            // fenlie hides sort and new; fenlies shows them, plus the new button when nothing is
            // selected.
            case "fenlie":
                setHasOptionsMenu(false);
                sort_newShowHide(View.GONE,View.GONE);
                break;
            case "fenlies":
                setHasOptionsMenu(false);
                if (!mFileViewInteractionHub.isSelected()){
                    FileManagerMainActivity.file_new_bu.setVisibility(View.VISIBLE);}
                sort_newShowHide(View.VISIBLE,View.VISIBLE);
                break;
            // fenilet hides the new button and shows sort and new only when the category page is
            // not visible.
            case "fenilet":
                FileManagerMainActivity.file_new_bu.setVisibility(View.GONE);
                if (FileCategoryFragment.category_page.getVisibility() == View.VISIBLE){
                    setHasOptionsMenu(false);
                    sort_newShowHide(View.GONE,View.GONE);
                }else {
                    setHasOptionsMenu(false);
                    sort_newShowHide(View.VISIBLE,View.VISIBLE);
                }
                break;
            case "placesize":
                // Skipped while paused; otherwise judeAvSize runs on an AsyncTask so the
                // reflective storage calls stay off the UI thread.
                if (!viewOnpause) {
                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            judeAvSize();
                            return null;
                        }
                    }.execute();
                }
                break;
            // Order matters: the default current path is set first and then overridden by
            // MROOT_PATH and SHOW_PATH unless usbdatare is set and isusbaddre is not. The refresh
            // comes last so that it sees the final paths, and takes the sort chosen on the main
            // screen, as the category tab does.
            case "refresh":
                mFileViewInteractionHub.usbDeviceShow();
                if (FileManagerMainActivity.usbfirst){
                    FileManagerMainActivity.usbfirst=false;
                    mFileViewInteractionHub.setRootPath(GlobalConsts.MROOT_PATH);
                }
                if (GlobalConsts.STORAGE_PATH_LIST.size()>0){
                    mFileViewInteractionHub.setCurrentPath(GlobalConsts.STORAGE_PATH_LIST.get(0));
                }else {
                    // With no storage paths the current path becomes empty, which
                    // onRefreshFileList rejects.
                    mFileViewInteractionHub.setCurrentPath("");
                }
                if (!FileManagerMainActivity.usbdatare||FileManagerMainActivity.isusbaddre){
                    mFileViewInteractionHub.setRootPath(GlobalConsts.MROOT_PATH);
                    mFileViewInteractionHub.setCurrentPath(GlobalConsts.SHOW_PATH);
                }
                // sort_item indexes SortMethod.values(), so it must lie within the enum's range.
                mFileViewInteractionHub.onSortChanged(FileSortHelper.SortMethod.values()[FileManagerMainActivity.sort_item]);
                mFileViewInteractionHub.refreshFileList(GlobalConsts.REFRESH_TYPE_ALLFILES);
                break;
            case "softyin":
                // Clears the search box and hides the keyboard.
                search_edit.setText("");
                inputManager = (InputMethodManager) search_edit
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(search_edit.getWindowToken(),
                        0);
                break;
            case "asearch":
                // Same search flow as the touch listener, except the box is cleared once the key
                // is accepted.
                GlobalConsts.SEARCH_KEY = search_edit.getText().toString()
                        .trim();
                if (!isSearchKeyEmpty(GlobalConsts.SEARCH_KEY, search_edit)) {
                    search_edit.setText("");
                    InputMethodManager imm = (InputMethodManager) search_edit
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm
                            .hideSoftInputFromWindow(
                                    search_edit.getWindowToken(), 0);
                    FileManagerMainActivity.TabsAdapter.mViewPager.setCurrentItem(CommonUtil.CATEGORY_TAB_INDEX);
                    EventBus.getDefault().post(new MessageEvent("search"));
                }
                break;
            case "clear_data":
                // On the first such message root and current path become MROOT_PATH; the list is
                // then cleared unless usbdatare is set and isusbaddre is not.
                if (FileManagerMainActivity.usbfirst){
                    FileManagerMainActivity.usbfirst=false;
                    mFileViewInteractionHub.setRootPath(GlobalConsts.MROOT_PATH);
                    mFileViewInteractionHub.setCurrentPath(GlobalConsts.MROOT_PATH);
                }
                if (FileManagerMainActivity.usbdatare && !FileManagerMainActivity.isusbaddre) {
                } else {
                    mFileViewInteractionHub.setRootPath(GlobalConsts.MROOT_PATH);
                    mFileViewInteractionHub.setCurrentPath(GlobalConsts.MROOT_PATH);
                    mFileViewInteractionHub.clearFileList();
                }
                break;
            case GlobalConsts.EVENTBUS_START_MEIDAPLAYER:
                // 播放音视频
                if (FileManagerMainActivity.TabsAdapter.mViewPager.getCurrentItem() == CommonUtil.SDCARD_TAB_INDEX
                        && fileList != null && fileList.size() > 0) {
                    // Only the first entry of the list is checked, and only on the SD tab; it is
                    // opened if its path ends in one of the listed audio or video extensions,
                    // matched with case.
                    String filePath_check = fileList.get(0).filePath;
                    if (filePath_check.endsWith(".mp3") || filePath_check.endsWith(".flac") || filePath_check.endsWith(".ape") || filePath_check.endsWith(".wav")) {
                        IntentBuilder.viewFile(getContext(), filePath_check);
                    } else if (filePath_check.endsWith(".mp4") || filePath_check.endsWith(".wmv") || filePath_check.endsWith(".mpeg") || filePath_check.endsWith(".m4v") || filePath_check.endsWith(".3gp") || filePath_check.endsWith(".3gpp") || filePath_check.endsWith(".3g2") || filePath_check.endsWith(".3gpp2") || filePath_check.endsWith(".asf") || filePath_check.endsWith(".ts")) {
                        IntentBuilder.viewFile(getContext(), filePath_check);
                    }
                }
                break;
            case GlobalConsts.EVENTBUS_REFRESH_ALL_FILE_LIST:
                // 刷新所有文件列表
                if (mFileViewInteractionHub != null) {
                    mFileViewInteractionHub.refreshFileList(GlobalConsts.REFRESH_TYPE_ALLFILES);
                }
                break;
        }
    }

 private boolean  isSearchKeyEmpty(String keyWord,EditText search_edit){
     // Returns true and shakes the box only for an empty string; callers pass trimmed text, so
     // spaces alone also count as empty.
     if ("".equals(keyWord)) {
         //文本框内容为空，给出提示，不搜索
         Animation shakeAnim = AnimationUtils
                 .loadAnimation(getActivity().getBaseContext(),
                         R.anim.shake);
         search_edit.startAnimation(shakeAnim);
         return  true;
     }
     return  false;

   }

    /**
     *计算存储空间大小
     */
    public void judeAvSize(){
        // Both arrays are cleared first so volumes unmounted since the last run drop out.
        uPath.clear();
        pathsize.clear();
        int mountedCount=0;
        StorageManager sm = (StorageManager) mActivity.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumePaths and getVolumeState are reached through reflection on StorageManager;
            // any exception ends the loop, leaving the entries stored so far.
            String[] paths = (String[])sm.getClass().getMethod("getVolumePaths").invoke(sm);
            for (int i=0;i<paths.length;i++){
                String state = (String)sm.getClass().getMethod("getVolumeState", String.class).invoke(sm, paths[i]);
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    // Index i of the volume paths also indexes FileManagerMainActivity.strPath.
                    // Mounted volumes get consecutive keys: with volumes 0 and 2 mounted and 1
                    // not, key 0 holds strPath[0] and key 1 holds strPath[2].
                    long freeBytes = freeSize(FileManagerMainActivity.strPath[i]);
                    uPath.put(mountedCount, FileManagerMainActivity.strPath[i]);
                    pathsize.put(mountedCount, freeBytes);
                    mountedCount++;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public long freeSize(String path) {

        // Free bytes are available blocks times block size, for example 1,000,000 × 4096 =
        // 4,096,000,000; the long getters exist from API 18.
        StatFs stat = new StatFs(path);
        long blockSize;
        long availableBlocks ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            // The int results widen on assignment to long, so the product below is computed in
            // long arithmetic.
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return  availableBlocks * blockSize;
    }
    /**
     * 根据 integer 判断是奇数还是偶数
     * @param number int数值
     * @return true：偶数 false：奇数
     */
    private boolean isEven(int number) {
        // Reads the last character of the decimal string: 14 gives "14" and '4', so true; -3 gives
        // "-3" and '3', so false.
        char[] evenNumbers = {'0', '2', '4', '6', '8'};
        String num=Integer.toString(number);
        char c = num.charAt(num.length()-1);

        for (char evenNumber : evenNumbers) {
            if (c == evenNumber) {
                return true;
            }
        }

        return false;
    }

}
