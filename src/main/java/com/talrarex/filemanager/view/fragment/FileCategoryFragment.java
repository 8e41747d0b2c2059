/*
 * Drives the category tab of the main screen through two views in one layout. One is a home page
 * of category counts; the other is a list page filled by media-store queries or by a name search
 * of the shown volume. Clicks and EventBus string messages switch between the pages, and every
 * list change is requested from FileViewInteractionHub. onRefreshFileList answers only requests of
 * REFRESH_TYPE_CATEGORY. State is spread over mCurrentCategory, the static GlobalConsts search
 * fields and FileManagerMainActivity's static buttons, so the order in which these are set before
 * a refresh decides which list appears.
 */
package com.talrarex.filemanager.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.apis.FileIconHelper;
import com.talrarex.filemanager.apis.FileSortHelper;
import com.talrarex.filemanager.apis.FileViewInteractionHub;
import com.talrarex.filemanager.apis.SettingsHelper;
import com.talrarex.filemanager.common.bean.CategoryBean;
import com.talrarex.filemanager.common.constant.FileConstants;
import com.talrarex.filemanager.common.utils.FileCategoryHelper;
import com.talrarex.filemanager.entity.FileInfo;
import com.talrarex.filemanager.entity.MessageEvent;
import com.talrarex.filemanager.interfaces.IFileInteractionListener;
import com.talrarex.filemanager.utils.CommonUtil;
import com.talrarex.filemanager.utils.GlobalConsts;
import com.talrarex.filemanager.view.activity.FileManagerMainActivity;
import com.talrarex.filemanager.view.adapter.FileListAdapter;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分类标签页：首页为各分类及其在当前存储器上的文件数，点击分类显示其文件列表；也显示搜索结果。
 * 分类文件来自媒体库（common/utils/FileCategoryHelper 的查询）。
 */
public class FileCategoryFragment extends Fragment implements IFileInteractionListener,
        FileManagerMainActivity.IBackPressedListener {

    private static final String TAG = "FileCategoryFragment";

    /**
     * The array order sets the order in which counts are written. Every id must name a TextView
     * that carries a category tag, since both onCreateView and updateCounts cast each one.
     */
    private static final int[] CATEGORY_IDS = {R.id.category_all, R.id.category_whiteboard,
            R.id.category_picture, R.id.category_document, R.id.category_video, R.id.category_music,
            R.id.category_archive, R.id.category_apk};

    /**
     * 分类首页（静态：其他标签页按它是否显示来判断分类页是否在首页）
     */
    public static View category_page;

    private Activity mActivity;
    private View mRootView;
    private View mListPage;
    private EditText search_edit;
    private ListView mFileListView;
    /**
     * Shared by reference with mAdapter; every change must be followed by onDataChanged for the
     * list to redraw.
     */
    private ArrayList<FileInfo> mFileNameList = new ArrayList<FileInfo>();
    private FileListAdapter mAdapter;
    private FileViewInteractionHub mFileViewInteractionHub;
    private FileIconHelper mFileIconHelper;
    private FileCategoryHelper mFileCategoryHelper;
    /**
     * The suffix tag of the open category; null on the home page and for search results.
     */
    private String mCurrentCategory;
    /**
     * Read and reset only by showHomePage, so a change reported while the home page is showing
     * waits for the next return from a list.
     */
    private boolean mConfigurationChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mRootView = inflater.inflate(R.layout.file_category, container, false);
        // category_page is static, so this overwrites whatever view an earlier instance left
        // there.
        category_page = mRootView.findViewById(R.id.category_page);
        mListPage = mRootView.findViewById(R.id.category_list_page);
        search_edit = (EditText) mRootView.findViewById(R.id.search_edit);
        mFileCategoryHelper = new FileCategoryHelper(mActivity);

        // Labels are captured before updateCounts first rewrites each item's text as label plus
        // count; reading the text later would put a count inside the label.
        for (int id : CATEGORY_IDS) {
            View item = mRootView.findViewById(id);
            // The name given in the layout stays as the tag's label; the count is added to it.
            item.setTag(R.id.category_page, ((TextView) item).getText().toString());
            item.setOnClickListener(mCategoryClickListener);
        }

        mFileViewInteractionHub = new FileViewInteractionHub(this);
        String action = mActivity.getIntent().getAction();
        // The intent action decides the hub's mode once, at view creation. ACTION_PICK or
        // ACTION_GET_CONTENT gives Pick, and anything else, including a null action, gives View.
        mFileViewInteractionHub.setMode(Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)
                ? FileViewInteractionHub.Mode.Pick : FileViewInteractionHub.Mode.View);
        mFileIconHelper = new FileIconHelper(mActivity);
        mFileListView = (ListView) mRootView.findViewById(R.id.file_path_list);
        mAdapter = new FileListAdapter(mActivity, R.layout.file_list_item, mFileNameList,
                mFileViewInteractionHub, mFileIconHelper);
        mFileListView.setAdapter(mAdapter);
        // Counts are computed on the calling thread, so view creation waits for one media-store
        // query per category and a listing of the volume's top folder.
        updateCounts();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so messages posted while the fragment is
        // stopped never reach it and the counts stay as they were.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private View.OnClickListener mCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The plain tag, not the label keyed by R.id.category_page, names the category and
            // becomes mCurrentCategory for queryCategory.
            String tag = (String) v.getTag();
            // "All" is the volume as the all-files tab shows it.
            if (FileConstants.CATEGORY_ALL.equals(tag)) {
                // mCurrentCategory and the pages are left as they are; only the pager moves.
                FileManagerMainActivity.TabsAdapter.mViewPager.setCurrentItem(CommonUtil.SDCARD_TAB_INDEX);
                return;
            }
            mCurrentCategory = tag;
            // The refresh that showList requests is of REFRESH_TYPE_CATEGORY, the only type
            // onRefreshFileList accepts.
            showList();
        }
    };

    public boolean isHomePage() {
        // Reads the static view, so the answer follows the layout of the most recently created
        // instance.
        return category_page.getVisibility() == View.VISIBLE;
    }

    /**
     * 不在首页时屏幕配置变化，回到首页时重建
     */
    public void setConfigurationChanged(boolean changed) {
        mConfigurationChanged = changed;
    }

    @Override
    public boolean onBack() {
        if (isHomePage()) {
            // false leaves the back press to the caller; true means it was used to return to the
            // home page.
            return false;
        }
        showHomePage();
        return true;
    }

    private void showList() {
        category_page.setVisibility(View.GONE);
        mListPage.setVisibility(View.VISIBLE);
        // file_sort_bu and file_se_new are shown and file_new_bu is hidden while a list is open.
        // showHomePage hides the first two again but leaves file_new_bu hidden.
        FileManagerMainActivity.file_sort_bu.setVisibility(View.VISIBLE);
        FileManagerMainActivity.file_se_new.setVisibility(View.VISIBLE);
        FileManagerMainActivity.file_new_bu.setVisibility(View.GONE);
        mFileViewInteractionHub.refreshFileList(GlobalConsts.REFRESH_TYPE_CATEGORY);
    }

    private void showHomePage() {
        // The list is emptied and the adapter notified before the list page hides, so a list page
        // that opens again never shows old entries.
        mCurrentCategory = null;
        mFileViewInteractionHub.clearSelection();
        mFileNameList.clear();
        onDataChanged();
        mListPage.setVisibility(View.GONE);
        category_page.setVisibility(View.VISIBLE);
        FileManagerMainActivity.file_sort_bu.setVisibility(View.GONE);
        FileManagerMainActivity.file_se_new.setVisibility(View.GONE);
        // The flag is cleared before rebuilding, so the rebuild happens once per reported change;
        // updateCounts is skipped on that path.
        if (mConfigurationChanged) {
            mConfigurationChanged = false;
            ((FileManagerMainActivity) mActivity).reInstantiateCategoryTab();
        } else {
            updateCounts();
        }
    }

    /**
     * Each category's count on the shown volume; "All" counts what the volume's top folder lists.
     */
    private void updateCounts() {
        for (int id : CATEGORY_IDS) {
            TextView item = (TextView) mRootView.findViewById(id);
            String tag = (String) item.getTag();
            int count;
            // Example: a top folder with 3 files and 2 folders that pass both filters counts 5,
            // because folders are included here but left out by queryCategory.
            if (FileConstants.CATEGORY_ALL.equals(tag)) {
                File[] files = new File(GlobalConsts.SHOW_PATH).listFiles();
                count = 0;
                // listFiles gives null for a path that is not a readable directory, which counts
                // as 0.
                if (files != null) {
                    for (File f : files) {
                        if (CommonUtil.isNormalFile(f.getPath()) && CommonUtil.shouldShowFile(f.getPath())) {
                            count++;
                        }
                    }
                }
            } else {
                count = queryCategory(tag).size();
            }
            // category_count formats the label kept in onCreateView together with the count, so
            // the text is rebuilt from the same label on every call.
            item.setText(getString(R.string.category_count, item.getTag(R.id.category_page), count));
        }
    }

    /**
     * The category's files on the shown volume from the media store; folders are left out.
     */
    private ArrayList<FileInfo> queryCategory(String tag) {
        ArrayList<FileInfo> files = new ArrayList<FileInfo>();
        CategoryBean categoryBean = new CategoryBean(0, tag, GlobalConsts.SHOW_PATH, tag);
        Cursor c = mFileCategoryHelper.query(categoryBean);
        // A null cursor gives an empty list, which shows as a count of 0.
        if (c != null) {
            int columnIndex = c.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            while (c.moveToNext()) {
                FileInfo f = CommonUtil.getFileInfo(new File(c.getString(columnIndex)), null,
                        SettingsHelper.instance().getShowDotAndHiddenFiles());
                // Rows whose file getFileInfo turns into null are skipped, and so are folders.
                if (f != null && !f.isDir) {
                    files.add(f);
                }
            }
            c.close();
        }
        return files;
    }

    /**
     * 搜索：在当前存储器下查找名称含关键字的文件（后台线程）
     */
    private void searchFiles(final String key, final FileSortHelper sort) {
        new AsyncTask<Void, Void, ArrayList<FileInfo>>() {
            @Override
            protected ArrayList<FileInfo> doInBackground(Void... params) {
                ArrayList<FileInfo> result = new ArrayList<FileInfo>();
                // The key is lowercased once and each name is lowercased before contains, so
                // matching ignores case: the key "PDF" matches "report.pdf".
                searchFolder(new File(GlobalConsts.SHOW_PATH), key.toLowerCase(), result);
                return result;
            }

            @Override
            protected void onPostExecute(ArrayList<FileInfo> result) {
                // Results of a search left meanwhile are dropped.
                if (GlobalConsts.SEARCH_KEY_BIAO != 1 || !key.equals(GlobalConsts.SEARCH_KEY)) {
                    return;
                }
                mFileNameList.clear();
                mFileNameList.addAll(result);
                // The results are sorted with the sort that was captured when the search began.
                sortCurrentList(sort);
                // Only this step can show the empty view for a search, because onRefreshFileList
                // holds it back while searching.
                showEmptyView(mFileNameList.size() == 0);
            }
        }.execute();
    }

    private void searchFolder(File dir, String key, ArrayList<FileInfo> result) {
        // Folders are descended depth-first, and only if they pass the same two filters as files;
        // folder names themselves never match.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        boolean showHidden = SettingsHelper.instance().getShowDotAndHiddenFiles();
        for (File child : files) {
            if (!CommonUtil.isNormalFile(child.getPath()) || !CommonUtil.shouldShowFile(child.getPath())) {
                continue;
            }
            if (child.isDirectory()) {
                searchFolder(child, key, result);
            } else if (child.getName().toLowerCase().contains(key)) {
                FileInfo f = CommonUtil.getFileInfo(child, null, showHidden);
                if (f != null) {
                    result.add(f);
                }
            }
        }
    }

    private void doSearch() {
        // The flag is set before showList so that the refresh it starts takes the search branch of
        // onRefreshFileList.
        GlobalConsts.SEARCH_KEY_BIAO = 1;
        mCurrentCategory = null;
        showList();
    }

    private void showEmptyView(boolean show) {
        mRootView.findViewById(R.id.empty_view).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 处理 EventBus 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {
        // Messages arrive on the main thread (ThreadMode.MAIN), so the cases change views
        // directly; unknown strings are ignored.
        switch (event.message) {
            case "select_1":
                // While everything is selected, rename and more are hidden; nselect_1 shows them
                // again and restores the select button.
                FileManagerMainActivity.file_rename_bu.setVisibility(View.GONE);
                FileManagerMainActivity.file_more_bu.setVisibility(View.GONE);
                mFileViewInteractionHub.onOperationSelectAll();
                break;
            case "nselect_1":
                mFileViewInteractionHub.clearSelection();
                FileManagerMainActivity.file_rename_bu.setVisibility(View.VISIBLE);
                FileManagerMainActivity.file_more_bu.setVisibility(View.VISIBLE);
                FileManagerMainActivity.checkRelLyaout.setVisibility(View.GONE);
                FileManagerMainActivity.file_select_bu.setVisibility(View.VISIBLE);
                FileManagerMainActivity.file_nselect_bu.setVisibility(View.GONE);
                break;
            case "noselect":
                mFileViewInteractionHub.clearSelection();
                break;
            case "rename_1":
                mFileViewInteractionHub.onOperationRename();
                break;
            case "csearch":
                // The key is stored even when it is blank; a blank key only shakes the field and
                // starts no search.
                GlobalConsts.SEARCH_KEY = search_edit.getText().toString().trim();
                if ("".equals(GlobalConsts.SEARCH_KEY)) {
                    search_edit.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
                } else {
                    ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                    doSearch();
                }
                break;
            case "search":
                // Searches with the key already in SEARCH_KEY, without reading search_edit.
                doSearch();
                break;
            case "openredir":
                showHomePage();
                break;
            // The counts and an open list follow the disk and the shown volume; the list takes
            // the sort chosen on the main screen.
            case "refresh":
            case "updateui":
                if (isHomePage()) {
                    updateCounts();
                } else {
                    // sort_item is used as an index into SortMethod.values(), so it must lie
                    // within the enum's range and follow its declaration order.
                    mFileViewInteractionHub.onSortChanged(
                            FileSortHelper.SortMethod.values()[FileManagerMainActivity.sort_item]);
                    mFileViewInteractionHub.refreshFileList(GlobalConsts.REFRESH_TYPE_CATEGORY);
                }
                break;
        }
    }

    @Override
    public boolean onRefreshFileList(String path, FileSortHelper sort, int refreshType) {
        // Returning false reports that the request was not handled here.
        if (refreshType != GlobalConsts.REFRESH_TYPE_CATEGORY) {
            return false;
        }
        mFileNameList.clear();
        // A search takes priority over an open category; with neither, the list stays empty.
        if (GlobalConsts.SEARCH_KEY_BIAO == 1) {
            searchFiles(GlobalConsts.SEARCH_KEY, sort);
        } else if (mCurrentCategory != null) {
            mFileNameList.addAll(queryCategory(mCurrentCategory));
        }
        // In search mode this sorts the still-empty list, and onPostExecute fills in the results
        // later.
        sortCurrentList(sort);
        // The empty view is held back during a search so that it doesn't show before the
        // background results arrive.
        showEmptyView(mFileNameList.size() == 0 && GlobalConsts.SEARCH_KEY_BIAO != 1);
        return true;
    }

    @Override
    public boolean onClearFileList(String path, FileSortHelper sort) {
        // Returns true only when entries were removed, so an already empty list causes no redraw.
        if (mFileNameList.size() > 0) {
            mFileNameList.clear();
            onDataChanged();
            return true;
        }
        return false;
    }

    @Override
    public View getViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void onDataChanged() {
        // Activity.runOnUiThread runs the task at once on the main thread and posts it otherwise,
        // so this method can be called from any thread.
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
            // The file path becomes a file: URI, and parseUri with flags 0 turns that into an
            // intent whose data is the URI.
            Intent intent = Intent.parseUri(Uri.fromFile(new File(f.filePath)).toString(), 0);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        } catch (URISyntaxException e) {
            // On a bad URI no result is set and the activity stays open.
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
        return path;
    }

    @Override
    public String getRealPath(String displayPath) {
        return displayPath;
    }

    @Override
    public void runOnUiThread(Runnable r) {
        mActivity.runOnUiThread(r);
    }

    @Override
    public boolean onNavigation(String path) {
        return false;
    }

    @Override
    public boolean shouldHideMenu(int menu) {
        return false;
    }

    @Override
    public FileIconHelper getFileIconHelper() {
        return mFileIconHelper;
    }

    @Override
    public FileInfo getItem(int pos) {
        // Out-of-range positions give null rather than an exception.
        if (pos >= 0 && pos < mFileNameList.size()) {
            return mFileNameList.get(pos);
        }
        return null;
    }

    @Override
    public void sortCurrentList(FileSortHelper sort) {
        // Sorts in place, so the list the adapter shares is reordered directly.
        Collections.sort(mFileNameList, sort.getComparator());
        onDataChanged();
    }

    @Override
    public ArrayList<FileInfo> getAllFiles() {
        // The live list is returned, not a copy; callers that change it must call onDataChanged.
        return mFileNameList;
    }

    @Override
    public void addSingleFile(FileInfo file) {
        // Appended at the end without re-sorting.
        mFileNameList.add(file);
        onDataChanged();
    }

    @Override
    public int getItemCount() {
        return mFileNameList.size();
    }
}
