/*
 * Runs a floating file-manager window with a device list, a category list, a breadcrumb path and a
 * file list, asking PagesMainPresenter for data and taking the results back through the view
 * callbacks updateDeviceList, updateCategoryList, updateFileList and updateCurrentPath. beforeInit
 * places the window from the launching intent, init builds the adapters and posts MSG_UPDATE_UI,
 * and that message requests the device list, whose arrival selects the last device and loads its
 * files, categories and path. Copy, move and delete are driven by the toolbar buttons, whose text
 * and selected flags double as the operation state; the selected files are staged in
 * mOperateSelectedDatas and handed to the presenter with a progress listener. An outside touch,
 * the back key, onStop, the CLOSE_ACTION broadcast and a file pick all end in moveFileToback,
 * which hides the task in normal mode and finishes the activity in pick mode.
 */
package com.talrarex.filemanager.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarex.filemanager.FileManagerApplication;
import com.talrarex.filemanager.R;
import com.talrarex.filemanager.common.base.BaseActivity;
import com.talrarex.filemanager.common.bean.CData;
import com.talrarex.filemanager.common.bean.CategoryBean;
import com.talrarex.filemanager.common.bean.DeviceBean;
import com.talrarex.filemanager.common.bean.FileListItemBean;
import com.talrarex.filemanager.common.bean.SortBean;
import com.talrarex.filemanager.common.constant.CommonConstant;
import com.talrarex.filemanager.common.constant.EventConstant;
import com.talrarex.filemanager.common.constant.FileConstants;
import com.talrarex.filemanager.common.constant.GlobalConstant;
import com.talrarex.filemanager.common.constant.PickConstant;
import com.talrarex.filemanager.common.eventbus.MessageEvent;
import com.talrarex.filemanager.common.listener.FileOperateProgressListener;
import com.talrarex.filemanager.common.utils.FileManagerHelper;
import com.talrarex.filemanager.common.utils.FileSortHelper;
import com.talrarex.filemanager.common.utils.LogUtils;
import com.talrarex.filemanager.common.utils.SPUtil;
import com.talrarex.filemanager.common.utils.ToastUtil;
import com.talrarex.filemanager.common.utils.TouchUtil;
import com.talrarex.filemanager.common.utils.WindowUtil;
import com.talrarex.filemanager.common.utils.viewfile.IntentBuilder;
import com.talrarex.filemanager.contract.PagesMainContract;
import com.talrarex.filemanager.presenter.PagesMainPresenter;
import com.talrarex.filemanager.service.ScanService;
import com.talrarex.filemanager.ui.adapter.FileListAdapter;
import com.talrarex.filemanager.ui.adapter.IconListAdapter;
import com.talrarex.filemanager.ui.adapter.PathListAdapter;
import com.talrarex.filemanager.ui.widget.dialog.BaseUiDialog;
import com.talrarex.filemanager.ui.widget.dialog.LoadingDialog;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */
public class PagesMainActivity extends BaseActivity<PagesMainPresenter>
        implements PagesMainContract.PagesMainView {
    private static final String TAG = "PagesMainActivity";
    /**
     * Action that MoveToBackReceiver listens for; receiving it hides the window through
     * moveFileToback unless openByNote is set.
     */
    private static final String CLOSE_ACTION = "com.talrarex.filemanager.CLOSE_ACTION";
    /**
     * Window origin handed to WindowUtil.setFloatWindowParam and used as the top-left corner of
     * the touch region; initWindowParam overwrites these defaults from the launch bundle on MAIN
     * launches and with fixed values on PICK launches.
     */
    private int xLocation = 96;
    private int yLocation = 668;
    /**
     * Current sort key and order, changed by the header clicks in refreshSortStatus, pushed to
     * FileSortHelper and attached to every category query; restoreSortBtnStatus swaps in a fresh
     * instance, so anything holding the old one keeps the old settings.
     */
    private SortBean sortBean = new SortBean();
    /**
     * At most one loading dialog is kept: showLoading dismisses and drops the old one before
     * creating another.
     */
    private LoadingDialog loadingDialog;


    @BindView(R.id.category_list_rv)
    RecyclerView categoryListRv;
    @BindView(R.id.device_list_rv)
    RecyclerView deviceListRv;
    @BindView(R.id.file_list_rv)
    RecyclerView fileListRv;
    @BindView(R.id.file_empty_view_icon_iv)
    ImageView fileEmptyViewIconIv;
    @BindView(R.id.file_empty_view_text_tv)
    TextView fileEmptyViewTextTv;
    @BindView(R.id.file_empty_view_rl)
    RelativeLayout fileEmptyViewRl;
    @BindView(R.id.file_name_sort_iv)
    ImageView fileNameSortIv;
    @BindView(R.id.file_size_sort_iv)
    ImageView fileSizeSortIv;
    @BindView(R.id.modify_date_sort_iv)
    ImageView modifyDateSortIv;
    /**
     * The text of this button is read back as state: operate_cancel means the list is fully
     * selected, operate_select_all means it is not.
     */
    @BindView(R.id.btn_select_all)
    TextView btnSelectAll;
    /**
     * While a copy is armed this button's text is operate_cancel; setDefaultStated,
     * refreshSelectAllStatus and the copy toggle all test that text.
     */
    @BindView(R.id.btn_copy)
    TextView btnCopy;
    @BindView(R.id.btn_delete)
    TextView btnDelete;
    /**
     * Same text convention as btnCopy, applied to a pending move.
     */
    @BindView(R.id.btn_move)
    TextView btnMove;
    /**
     * Enabled only while copy or move is armed and no category filter is shown, as
     * refreshPasteStatus decides.
     */
    @BindView(R.id.btn_paste)
    TextView btnPaste;
    @BindView(R.id.btn_display_mode_thumbnail)
    TextView btnDisplayModeThumbnail;
    @BindView(R.id.btn_display_mode_list)
    TextView btnDisplayModeList;
    /**
     * Toolbar holding the operation buttons; setPickMode hides it in pick mode.
     */
    @BindView(R.id.file_operate_tool_rl)
    LinearLayout fileOperateToolRl;
    /**
     * Breadcrumb of the current folder, laid out horizontally in init; a tap on a crumb is handled
     * by the mPathListAdapter listener.
     */
    @BindView(R.id.rvFilePath)
    RecyclerView rvFilePath;

    /**
     * The icon adapters are used as raw types, so items read through getDatas or getSelectedItem
     * are cast to DeviceBean or CategoryBean at each use.
     */
    private IconListAdapter mDeviceListAdapter;
    private IconListAdapter mCategoryListAdapter;
    private PathListAdapter mPathListAdapter;
    /**
     * Created once in init; switching between list and grid only replaces the RecyclerView's
     * layout manager and changes the mode on this same adapter.
     */
    FileListAdapter mFileListAdapter;
    /**
     * Path of the last device in the most recent device list; it is loaded first and is the device
     * scanned on later list refreshes.
     */
    private String mCurrentDevicePath;
    /**
     * Files staged for copy, move or delete. addToClipboard replaces its contents, and it is
     * cleared when the selection empties, after a paste or delete is dispatched and in the reset
     * helpers; the presenter always receives a separate copy of it.
     */
    private ArrayList<FileListItemBean> mOperateSelectedDatas =
            new ArrayList<>();
    /**
     * Delete confirmation dialog, rebuilt on each delete click and dismissed through
     * dissDeleteDialog.
     */
    private BaseUiDialog messageDialog;
    /**
     * Set only by initWindowParam from the intent action; it selects the date-descending sort,
     * hides the toolbar, is passed to refreshData and makes moveFileToback finish instead of
     * backgrounding.
     */
    private boolean isPickMode = false;
    /**
     * Read from the pick bundle; while true, CLOSE_ACTION broadcasts are ignored. moveFileToback
     * resets it to false.
     */
    private boolean openByNote = false;
    /**
     * Starts true, so the call to initWindowParam from beforeInit never posts the reload;
     * updateDeviceList sets it false after scanning every device on the first load.
     */
    private boolean isFirstInit = true;
    /**
     * true after the copy button was pressed, false after move; setToolBtnStatus only treats a
     * button as armed when this flag matches it.
     */
    private boolean copyOrMove = true;
    /**
     * true while a category other than CATEGORY_ALL is shown; refreshPasteStatus disables paste in
     * that state.
     */
    private boolean isCatoryMode = false;

    /**
     * Data URI of a PICK intent, waiting for initScreenshotsPath to open its parent folder once a
     * file list arrives.
     */
    private Uri mScreenshotsUri;

    @Override
    protected void beforeInit() {
        initWindowParam();
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH makes such touches also arrive here as ACTION_OUTSIDE, which
        // onTouchEvent turns into moveFileToback.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        isFirstInit = true;
        // Registered once per creation; isReg lets onDestroy unregister it.
        registerMoveReceiver();
    }

    /**
     * Decides mode and window position from the intent action and is called from beforeInit and
     * again from onNewIntent. A null action or one containing MAIN gives normal mode, one
     * containing PICK gives pick mode, and any other action leaves mode and coordinates as they
     * were before the window is placed.
     */
    private void initWindowParam() {
        String action = getIntent().getAction();
        Log.d(TAG, "initWindowParam: " + action);
        // Substring matches, checked MAIN first: android.intent.action.MAIN matches here, and an
        // action containing both words is treated as MAIN.
        if (null == action || action.contains("MAIN")) {
            isPickMode = false;
            Bundle bundle = getIntent().getBundleExtra("param_bundle");
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so a bundle without these keys places
                // the window at 0.
                xLocation = bundle.getInt("xLocation");
                yLocation = bundle.getInt("yLocation");
                LogUtils.d(TAG, "initWindowParam: bundleExtra x: " + xLocation + " y: " + yLocation);
            } else {
                LogUtils.d(TAG, "initWindowParam: bundleExtra is null.");
            }
        } else if (action.contains("PICK")) {
            isPickMode = true;
            // Pick launches ignore any bundle coordinates and use this fixed position.
            xLocation = 920;
            yLocation = 360;
            // May be null, in which case initScreenshotsPath does nothing.
            mScreenshotsUri = getIntent().getData();
            // On the first launch the handler posted from init() does this work. A later PICK
            // intent reaches an activity that is already set up, so the reload is triggered here;
            // the list it loads opens the picked file's folder.
            if (!isFirstInit) {
                mHandler.sendEmptyMessage(MSG_UPDATE_UI);
            }
        }

        LogUtils.d(TAG, "onCreate: x: " + xLocation + " y: " + yLocation);
        // The same origin drives both the window placement and the touch region.
        WindowUtil.setFloatWindowParam(this, xLocation, yLocation);
        // The region spans the whole window: with the defaults x 96 and y 668 it runs from (96,
        // 668) to (96 + width, 668 + height), using the same dimensions init gives the window.
        TouchUtil.updateTouchRegion(xLocation, yLocation, xLocation + getMainWidth(), yLocation + getMainHeight());
    }

    /**
     * Runs after each file list update but acts only while a PICK URI is pending. It loads the
     * folder that holds the URI's file, refreshes the path bar and resets the buttons, then clears
     * the URI so that later calls are no-ops.
     */
    private void initScreenshotsPath() {
        if (mScreenshotsUri != null && !TextUtils.isEmpty(mScreenshotsUri.getPath())) {
            String path = mScreenshotsUri.getPath();
            // Drops the last segment, for example /a/b/c.png becomes /a/b; the path must contain a
            // slash, since lastIndexOf returns -1 otherwise and substring(0, -1) throws.
            path = path.substring(0, path.lastIndexOf("/"));
            Log.e(TAG, "init: path = " + path );
            mPresenter.getFileListByPath(path);
            mPresenter.getCurrentFilePath();
            setDefaultStated();
            mScreenshotsUri = null;
        }
    }


    final int MSG_UPDATE_UI = 1;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_UI) {
                // The answer arrives in updateDeviceList, which also loads the files of the chosen
                // device.
                mPresenter.getDeviceList();
                //恢复排序按钮状态
                restoreSortBtnStatus();
                // Pick extras are applied after the sort reset, so the date-descending sort from
                // restoreSortBtnStatus is already in FileSortHelper when the pick folder or
                // category is loaded.
                if (isPickMode) {
                    initExtraStatus();
                }
            }
        }
    };

    @Override
    public PagesMainPresenter setPresenter() {

        return new PagesMainPresenter(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.pages_main_activity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent has to be stored first, because initWindowParam and initExtraStatus read
        // getIntent rather than this parameter.
        setIntent(intent);
        initWindowParam();
    }

    /**
     * Returns true when the given device path still needs a media scan. Internal storage never
     * does; otherwise the MediaStore table at ScanService.uri is searched for any DATA value
     * containing the path, and one or more rows mean the device was scanned before. A null cursor
     * counts as not found, so the result is true.
     */
    private boolean checkDevice(String name) {
        //如果是内存U盘就不用去media数据库里面查询了
        if (name.startsWith(ScanService.INTERNAL_STORAGE_PATH)) {
            return false;
        }
        boolean neddScan = true;
        Cursor cursor = getContentResolver().query(ScanService.uri,
                new String[]{MediaStore.Files.FileColumns.DATA},
                MediaStore.Files.FileColumns.DATA + " LIKE ?",
                new String[]{"%" + name + "%"}, null);
        // The cursor is closed on every non-null result, whether rows were found or not.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                neddScan = false;
            }
            cursor.close();
        }
        if (neddScan) {
            Log.d(TAG, "checkDevice: " + name + " 数据库里不存在该U盘信息，需要扫描");
        } else {
            Log.d(TAG, "checkDevice: " + name + "数据库里存在该U盘信息，不需要扫描");
        }
        return neddScan;
    }

    @Override
    public void init() {
        //动态计算主界面宽高
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // Uses the same dimensions as getMainWidth and getMainHeight, so the window size and the
        // touch region set in initWindowParam agree.
        attributes.width = (int) getResources().getDimension(R.dimen.x1000);
        attributes.height = (int) getResources().getDimension(R.dimen.y738);
        this.getWindow().setAttributes(attributes);

        // EventBus throws if the same subscriber is registered twice, so a repeated init only
        // registers when it is not registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binding must happen before any adapter or button field below is used.
        ButterKnife.bind(this);
        deviceListRv.setLayoutManager(new LinearLayoutManager(this));
        mDeviceListAdapter = new IconListAdapter<DeviceBean>(this, IconListAdapter.DEVICE_LIST);
        deviceListRv.setAdapter(mDeviceListAdapter);
        mDeviceListAdapter.setOnItemClickListener(new IconListAdapter.OnItemClickCallBack() {
            @Override
            public void onDeviceClick(DeviceBean bean) {
                // A scan is started only for a device with no rows in MediaStore; the folder is
                // loaded either way.
                if (checkDevice(bean.getPath())) {
                    ScanService.startScanAction(PagesMainActivity.this, bean.getPath());
                }
                //左侧主界面点击
                isCatoryMode = false;
                //更新文件列表
                mPresenter.setLoadingData(false);
                // The old rows are dropped before the reload so the previous folder does not stay
                // visible while the new list is fetched.
                mFileListAdapter.getmDatas().clear();
                mFileListAdapter.notifyDataSetChanged();
                // Loads the device root, its categories and its breadcrumb in that order, all
                // through the presenter's view callbacks.
                mPresenter.getFileListByPath(bean.getPath());
                //更新文件分类列表
                mPresenter.getCategoryList(bean.getPath());
                //更新当前路径
                mPresenter.getCurrentFilePath();
                //重置排序按钮状态
                FileSortHelper.getInstance().restoreDefaultSort();
                restoreSortBtnStatus();
                // Does nothing while copy or move is armed, so a user can switch device to pick a
                // paste target without losing the staged files.
                setDefaultStated();

            }
        });

        categoryListRv.setLayoutManager(new LinearLayoutManager(this));
        mCategoryListAdapter = new IconListAdapter<CategoryBean>(this, IconListAdapter.CATEGORY_LIST);
        categoryListRv.setAdapter(mCategoryListAdapter);
        mCategoryListAdapter.setOnItemClickListener(new IconListAdapter.OnItemClickCallBack() {
            @Override
            public void onCategoryClick(CategoryBean bean) {
                // Picking a category clears the list and asks the presenter for every file of that
                // type, sorted by the header sort.
                Log.d(TAG, "getFileByCategory: " + bean.getSuffixTag());
                isCatoryMode = true;
                // Only CATEGORY_ALL leaves category mode, which keeps paste usable there.
                if (bean.getSuffixTag().equals(FileConstants.CATEGORY_ALL)) {
                    isCatoryMode = false;
                }

                //更新文件列表
                mPresenter.setLoadingData(false);
                mFileListAdapter.getmDatas().clear();
                mFileListAdapter.notifyDataSetChanged();
                // The header sort travels with the request, so the category list comes back in the
                // currently chosen order.
                bean.setSortBean(sortBean);
                mPresenter.getFileByCategory(bean);
                //重置全选按钮状态
                setDefaultStated();
            }
        });

        // The saved display mode is restored here: a list, or a grid with 4 columns.
        if ((int)SPUtil.get(this, FileListAdapter.MODE_SP_KEY, FileListAdapter.MODE_LIST) == FileListAdapter.MODE_LIST) {
            fileListRv.setLayoutManager(new LinearLayoutManager(this));
            mFileListAdapter = new FileListAdapter(this);
            mFileListAdapter.setMode(FileListAdapter.MODE_LIST);
            mFileListAdapter.setHasStableIds(true);
            fileListRv.setAdapter(mFileListAdapter);
            setModeStatus(FileListAdapter.MODE_LIST);
            // Passing needRefresh false only resets the label to operate_select_all and leaves the
            // adapter's selection untouched.
            if (!btnSelectAll.getText().equals(getString(R.string.operate_cancel))) {
                setSelectedStatus(true, false);
            } else {
                return;
            }
        } else {
            // Thumbnail mode shows four items per row.
            fileListRv.setLayoutManager(new GridLayoutManager(this, 4));
            mFileListAdapter = new FileListAdapter(this);
            mFileListAdapter.setHasStableIds(true);
            mFileListAdapter.setMode(FileListAdapter.MODE_THUMBNAIL);
            fileListRv.setAdapter(mFileListAdapter);

            mFileListAdapter.setMode(FileListAdapter.MODE_THUMBNAIL);
            setModeStatus(FileListAdapter.MODE_THUMBNAIL);
            if (!btnSelectAll.getText().equals(getString(R.string.operate_cancel))) {
                setSelectedStatus(true, false);
            } else {
                return;
            }
        }

        mFileListAdapter.setOnItemClickListener(new FileListAdapter.OnItemClickListener() {
            @Override
            public void onDirectoryClick(FileListItemBean bean) {
                //路径包含批注或whiteboard时触发扫描
                if (bean.getPath().contains("批注") || bean.getPath().contains("whiteboard")) {
                    ScanService.startScanAction(PagesMainActivity.this, bean.getPath());
                }
                //处理文件夹点击逻辑刷新当前列表
                mPresenter.setLoadingData(false);
                mFileListAdapter.getmDatas().clear();
                mFileListAdapter.notifyDataSetChanged();
                // A File is passed here, while device clicks pass a String path.
                mPresenter.getFileListByPath(bean.getFile());
                mPresenter.getCurrentFilePath();
                setDefaultStated();
            }

            @Override
            public void onFileClick(FileListItemBean bean) {
                Log.d(TAG, "onFileClick: " + bean.getPath());
                // Marks that a viewer is being opened, so the next moveFileToback, such as the one
                // from onStop, only clears this flag instead of hiding the window.
                fileOpen = true;
                IntentBuilder.viewFile(FileManagerApplication.applicationContext, bean.getPath());
                // 关闭导航栏
                sendBroadcast(new Intent(CommonConstant.XBH_RECEIVER_CLOSE_NAVI_BAR));
            }

            @Override
            public void onFilePickClick(FileListItemBean bean) {
                try {
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileManagerHelper.getUriFromFile(PagesMainActivity.this, new File(bean.getPath()));
                    } else {
                        uri = Uri.fromFile(new File(bean.getPath()));
                    }

                    // For a plain URI string, parseUri builds an ACTION_VIEW intent whose data is
                    // that URI.
                    Intent intent = Intent.parseUri(uri.toString(), 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The grant flags let the receiving app open the URI it is given.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    // The result has to be set before moveFileToback finishes the activity; if
                    // parseUri throws, no result is set but the activity still closes.
                    PagesMainActivity.this.setResult(Activity.RESULT_OK, intent);
                    // 关闭导航栏
                    sendBroadcast(new Intent(CommonConstant.XBH_RECEIVER_CLOSE_NAVI_BAR));
                } catch (URISyntaxException e) {
                    Log.e(TAG, "onFilePickClick: error" + e.getMessage() );
                }
                moveFileToback();
            }
        });

        mFileListAdapter.setOnSelectedDataChangedListener((isAllSelected, hasSelectedData, selectedCount) -> {
            // Runs whenever the adapter's selection changes and keeps the toolbar, the navigation
            // lock and the staged list in step with it.
            Log.d(TAG, "setOnSelectedDataChangedListener: times");
            //初始化按钮状态
            restoreToolBtnStatus(hasSelectedData);
            //根据当前状态设置分类和路径按钮是否可操作
            setListClickable(isClickListEnable());

            // Any selection is staged right away; an empty one clears what was staged.
            if (hasSelectedData) {
                // The staged list holds its own copy of the selected items, so later changes to
                // the adapter's selection do not change it.
                addToClipboard(mFileListAdapter.getSelectedDatas());
            } else {
                mOperateSelectedDatas.clear();
            }
        });

        mPathListAdapter = new PathListAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFilePath.setLayoutManager(manager);
        // Breadcrumb tap: position 0 is the device root, and deeper crumbs are followed only when
        // the first category is selected.
        mPathListAdapter.setOnItemClickListener((path, position) ->{
            Log.d(TAG, "jump to path: " + path);
            //只有分类选中第一项或点击第一级路径时才跳转
            if (!(mCategoryListAdapter.getmSelectedPosition() == 0) && !(position == 0)) {
                return;
            }

            //更新文件列表
            mPresenter.setLoadingData(false);
            mFileListAdapter.getmDatas().clear();
            mFileListAdapter.notifyDataSetChanged();
            mPresenter.getFileListByPath(new File(path));
            // Going back to the root leaves category mode and reloads the category list for that
            // path.
            if (position == 0) {
                isCatoryMode = false;
                mPresenter.getCategoryList(path);
            }

            mPresenter.getCurrentFilePath();
        });
        rvFilePath.setAdapter(mPathListAdapter);

        // Posting instead of loading directly lets init return first; the handler then requests
        // the device list on the main thread.
        mHandler.sendEmptyMessage(MSG_UPDATE_UI);
    }

    /**
     * Resets selection and toolbar for a newly shown folder, but skips everything while copy or
     * move is armed (its button reads operate_cancel), so staged files survive navigation to the
     * paste target.
     */
    private void setDefaultStated() {
        //如果当前移动或者复制的状态立即退出不在刷新btn状态
        if (!(btnCopy.getText().equals(getString(R.string.operate_cancel)) || btnMove.getText().equals(getString(R.string.operate_cancel)))) {
            //设置状态回归最初默认
            mOperateSelectedDatas.clear();
            mFileListAdapter.unSelectAll();
            btnSelectAll.setText(getString(R.string.operate_select_all));
            btnSelectAll.setSelected(true);
            btnSelectAll.setEnabled(true);
            btnCopy.setSelected(false);
            btnCopy.setEnabled(false);
            btnCopy.setText(getString(R.string.operate_copy));
            btnPaste.setSelected(false);
            btnPaste.setEnabled(false);
            btnPaste.setText(getString(R.string.operate_paste));
            btnMove.setSelected(false);
            btnMove.setEnabled(false);
            btnMove.setText(getString(R.string.operate_move));
            btnDelete.setEnabled(false);
            btnDelete.setSelected(false);
        }
    }

    /**
     * Unconditional reset used when a new device list arrives: unlike setDefaultStated it also
     * runs while copy or move is armed, re-enables navigation and file clicks and drops any staged
     * files.
     */
    private void setAllDefaultStated() {
        setListClickable(true);
        mOperateSelectedDatas.clear();
        mFileListAdapter.clearSelectDates();
        mFileListAdapter.setOnItemClickEnable(true);
        btnSelectAll.setText(getString(R.string.operate_select_all));
        btnSelectAll.setSelected(true);
        btnSelectAll.setEnabled(true);
        btnCopy.setSelected(false);
        btnCopy.setEnabled(false);
        btnCopy.setText(getString(R.string.operate_copy));
        btnPaste.setSelected(false);
        btnPaste.setEnabled(false);
        btnPaste.setText(getString(R.string.operate_paste));
        btnMove.setSelected(false);
        btnMove.setEnabled(false);
        btnMove.setText(getString(R.string.operate_move));
        btnDelete.setEnabled(false);
        btnDelete.setSelected(false);
    }

    /**
     * 设置分类和路径是否可操作
     */
    final void setListClickable(boolean clickable) {
        // The same flag is applied to all four adapters, so navigation is locked or unlocked as a
        // whole.
        mCategoryListAdapter.setClickable(clickable);
        mDeviceListAdapter.setClickable(clickable);
        mFileListAdapter.setClickable(clickable);
        mPathListAdapter.setClickable(clickable);
    }

    /**
     * 根据当前复制或者移动操作状态决定分类和路径是否可以切换
     */
    private boolean isClickListEnable() {
        if (mFileListAdapter.isHasSelectedData()) {
            if (!btnCopy.isSelected() && !btnMove.isSelected()) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 根据目录选中对应的设备并刷新分类列表
     */
    private void setDeviceShow(String dir) {
        // An empty or null directory changes nothing.
        if (TextUtils.isEmpty(dir)) {
            return;
        }

        if (mDeviceListAdapter != null) {
            // The first device whose path occurs anywhere in dir wins, for example a dir of
            // /storage/usb/docs selects a device at /storage/usb; when one device path contains
            // another, list order decides. With no match, selection and categories stay as they
            // were.
            for (int i = 0; i < mDeviceListAdapter.getDatas().size(); i++) {
                DeviceBean bean = (DeviceBean) mDeviceListAdapter.getDatas().get(i);
                if (dir.contains(bean.getPath())) {
                    mDeviceListAdapter.setShouldSelectedItem(i);
                    mPresenter.getCategoryList(bean.getPath());
                    return;
                }
            }
        }
    }

    /**
     * Applies the pick-mode extras after the device request. A non-empty directory path in the
     * bundle opens that folder and selects its device; otherwise the INTENT_EXTRA value picks a
     * category position and that category's files are loaded.
     */
    private void initExtraStatus() {
        //设置文件列表页面不可点击打开本地文档
        setPickMode(true);
        Bundle bundle = getIntent().getBundleExtra("param_bundle");
        if (bundle != null) {
            // Stays true until moveFileToback, blocking CLOSE_ACTION for the whole pick.
            openByNote = bundle.getBoolean(PickConstant.ACTITON_FROM_NOTE, false);
            String directoryPath = bundle.getString(PickConstant.KEY_DIRECTORY_PATH);
            if (directoryPath != null && !directoryPath.isEmpty()) {
                //更新文件列表
                mPresenter.setLoadingData(false);
                mFileListAdapter.getmDatas().clear();
                mFileListAdapter.notifyDataSetChanged();
                mPresenter.getFileListByPath(directoryPath);
                mPresenter.getCurrentFilePath();
                setDeviceShow(directoryPath);
                setDefaultStated();
                return;
            }
        }
        String intentFrom = getIntent().getStringExtra(PickConstant.INTENT_EXTRA);
        // A switch on a null String throws NullPointerException, hence this early return.
        if (null == intentFrom) {
            return;
        }
        switch (intentFrom) {
            case "XBHFM":
                // The three extra values below all map to position 2; any other value keeps the
                // current selection.
                mCategoryListAdapter.setShouldSelectedItem(1);
                break;
            case PickConstant.EXTRA_VALUE_WP:
                mCategoryListAdapter.setShouldSelectedItem(2);
                break;
            case PickConstant.EXTRA_VALUE_LP:
                mCategoryListAdapter.setShouldSelectedItem(2);
                break;
            case PickConstant.EXTRA_VALUE_BG:
                mCategoryListAdapter.setShouldSelectedItem(2);
                break;
            default:
                break;
        }
        // Whatever category is selected after the switch is loaded, including an unchanged one in
        // the default case.
        mPresenter.getFileByCategory((CategoryBean) mCategoryListAdapter.getSelectedItem());
    }

    private void setPickMode(boolean pickMode) {
        // In select-file mode the adapter reports taps through onFilePickClick, and the operation
        // toolbar is hidden.
        mFileListAdapter.setSelectFileMode(pickMode);
        fileOperateToolRl.setVisibility(pickMode?View.GONE:View.VISIBLE);
    }

    @Override
    public synchronized void updateDeviceList(List<DeviceBean> data) {
        //更新设备列表
        if (!data.isEmpty()) {
            // With only one device, the SPUtil store is cleared; the display mode is kept.
            if (data.size() == 1) {
                // The mode is read before the clear and written back after it, so a single-device
                // refresh keeps the list or grid choice.
                int mode = (int) SPUtil.get(this, FileListAdapter.MODE_SP_KEY, FileListAdapter.MODE_LIST);
                SPUtil.clear(this);
                SPUtil.put(this, FileListAdapter.MODE_SP_KEY, mode);
            }
            //重置所有按钮状态
            setAllDefaultStated();

            // The device list is replaced in place rather than merged, so devices missing from the
            // new data disappear.
            mDeviceListAdapter.getDatas().clear();
            mDeviceListAdapter.getDatas().addAll(data);
            mDeviceListAdapter.notifyDataSetChanged();
            //默认选中最后一个
            mDeviceListAdapter.setShouldSelectedItem(data.size() - 1);
            mCurrentDevicePath = data.get(data.size() - 1).getPath();
            Log.d(TAG, "updateDeviceList: "+ mCurrentDevicePath);

            //设备列表更新后，需要立即更新文件列表
            mPresenter.getFileListByPath(mCurrentDevicePath);
            mPresenter.getCategoryList(mCurrentDevicePath);
            mPresenter.getCurrentFilePath();

            // The first list after launch scans every device; later refreshes scan only the
            // selected one.
            if (isFirstInit) {
                //首次进入时扫描所有设备
                for (int i = 0; i < data.size(); i++) {
                    ScanService.startScanAction(PagesMainActivity.this, data.get(i).getPath());
                }
                isFirstInit = false;
            } else {
                ScanService.startScanAction(PagesMainActivity.this, mCurrentDevicePath);
            }
        }
    }

    @Override
    public void updateCategoryList(List<CategoryBean> data) {
        //更新文件分类列表
        if (!data.isEmpty()) {
            // An empty category list keeps the previous one and its selection.
            mCategoryListAdapter.setDatas(data);
            //默认选中第一项
            mCategoryListAdapter.setShouldSelectedItem(0);
        }
    }

    /**
     * Paste is usable only outside category mode and only while copy or move is armed, that is,
     * while one of those buttons is selected.
     */
    private void refreshPasteStatus() {
        //处理粘贴按钮点击状态
        if (isCatoryMode) {
            //分类模式下，粘贴置灰
            btnPaste.setEnabled(false);
            btnPaste.setSelected(false);
        } else {
            btnPaste.setEnabled(btnCopy.isSelected() || btnMove.isSelected());
            btnPaste.setSelected(btnCopy.isSelected() || btnMove.isSelected());
        }
    }

    private void refreshSelectAllStatus(boolean enable) {
        // While copy or move is armed, select-all stays disabled whatever the caller asked for.
        if (btnCopy.getText().equals(getString(R.string.operate_cancel))
                || btnMove.getText().equals(getString(R.string.operate_cancel))) {
            enable = false;
        }
        btnSelectAll.setEnabled(enable);
        btnSelectAll.setSelected(enable);
    }

    /**
     * Set by registerMoveReceiver so onDestroy unregisters only a receiver that was registered.
     */
    private boolean isReg = false;
    private MoveToBackReceiver moveToBackReceiver;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE arrives because of FLAG_WATCH_OUTSIDE_TOUCH set in beforeInit; a tap
        // outside hides or closes the window and the event is consumed.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            Log.d(TAG, "onTouchEvent: ACTION_OUTSIDE finish");
            moveFileToback();
            return true;
        }
        return super.onTouchEvent(event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Activity.onKeyUp would otherwise turn BACK into onBackPressed; consuming it here
            // routes back through moveFileToback instead.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                moveFileToback();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void updateFileList(List<FileListItemBean> data, boolean reset, boolean emptyState) {
        refreshPasteStatus();

        if (reset) {
            //强制刷新时清空所有数据
            mFileListAdapter.clearDatas();
        }

        if (emptyState) {
            // A zero count is checked after the optional clear, so a reset with emptyState and no
            // data always ends on the empty view.
            if (mFileListAdapter.getItemCount() == 0) {
                showEmptyView(true);
                refreshSelectAllStatus(false);
            } else {
                if (!btnCopy.isSelected() && !btnMove.isSelected()) {
                    refreshSelectAllStatus(true);
                } else {
                    refreshSelectAllStatus(false);
                }
            }
            // Both branches try the pending PICK URI, so it is consumed by the first list update
            // that reaches either one.
            initScreenshotsPath();
        }

        if (data != null) {
            showEmptyView(false);
            // isPickMode is passed to the adapter with every batch.
            mFileListAdapter.refreshData(data, reset, isPickMode);
            initScreenshotsPath();

            // With paste available, a selection is already staged, so select-all is turned off.
            if (btnPaste.isEnabled() || btnPaste.isSelected()) {
                refreshSelectAllStatus(false);
            } else {
                refreshSelectAllStatus(true);
            }
        }
    }

    @Override
    public void updateFileList(List<FileListItemBean> data) {
        refreshPasteStatus();

        if (data == null || data.size() == 0) {
            showEmptyView(true);
            refreshSelectAllStatus(false);
        } else {
            showEmptyView(false);
            mFileListAdapter.setDatas(data);
            if (btnCopy.isSelected() || btnMove.isSelected()) {
                refreshSelectAllStatus(false);
            } else {
                refreshSelectAllStatus(true);
            }

            initScreenshotsPath();
        }
    }

    @Override
    public void updateCurrentPath(List<FileListItemBean> path) {
        if (mPathListAdapter != null) {
            // An empty path list leaves the old breadcrumb; otherwise it scrolls to the last,
            // deepest crumb.
            if (path.size() > 0) {
                mPathListAdapter.setData(path);
                rvFilePath.smoothScrollToPosition(path.size() - 1);
            }
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        showLoading(isShow, getString(R.string.loading_tips));
    }

    @Override
    public void showLoading(boolean isShow, String loadingMsq) {
        // A new message while a dialog is showing replaces that dialog instead of stacking a
        // second one.
        if (isShow) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = new LoadingDialog(this, loadingMsq);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Cancels an armed copy or move: clears the staged files, unselects everything in the adapter,
     * disables the tool buttons, re-enables file clicks and select-all, and recomputes the
     * navigation lock.
     */
    private void ExitCopy() {
        mOperateSelectedDatas.clear();
        btnSelectAll.setEnabled(true);
        btnSelectAll.setSelected(true);
        mFileListAdapter.setOnItemClickEnable(true);
        restoreToolBtnStatus(false);
        setSelectedStatus(true, true);
        setListClickable(isClickListEnable());

    }

    @Override
    public void showEmporty(boolean isEmporty) {
        refreshPasteStatus();
        showEmptyView(isEmporty);
    }

    private void showEmptyView(boolean isEmporty) {
        // Empty view and list are shown alternately, and select-all follows the list.
        fileEmptyViewRl.setVisibility(isEmporty ? View.VISIBLE : View.GONE);
        fileListRv.setVisibility(isEmporty ? View.GONE : View.VISIBLE);
        btnSelectAll.setSelected(!isEmporty);
        btnSelectAll.setEnabled(!isEmporty);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        // Only REFRESH_FILE_LIST reloads the devices and the current path.
        if (messageEvent.getEvent() == EventConstant.REFRESH_FILE_LIST) {
            // A null presenter makes the event a no-op.
            if (mPresenter != null) {
                mPresenter.getDeviceList();
                mPresenter.getCurrentFilePath();
            }
        }
    }


    @OnClick({R.id.btn_display_mode_list, R.id.btn_display_mode_thumbnail, R.id.btn_select_all,
            R.id.file_name_title, R.id.file_size_title, R.id.file_size_sort_iv, R.id.modify_date_title,
            R.id.modify_date_sort_iv, R.id.btn_copy, R.id.btn_paste, R.id.btn_move, R.id.btn_delete})
    public void onViewClicked(View view) {
        // Ids in the annotation without a case here, such as the size and date sort icons, fall to
        // default and do nothing.
        switch (view.getId()) {
            case R.id.file_name_title:
                refreshSortStatus(FileConstants.SORT_NAME, fileNameSortIv);
                break;
            case R.id.file_size_title:
                refreshSortStatus(FileConstants.SORT_SIZE, fileSizeSortIv);
                break;
            case R.id.modify_date_title:
                refreshSortStatus(FileConstants.SORT_DATE, modifyDateSortIv);
                break;

            case R.id.btn_select_all:
                // If the label reads operate_cancel, everything is unselected and the label
                // becomes operate_select_all; otherwise everything is selected and the label
                // becomes operate_cancel.
                setSelectedStatus(btnSelectAll.getText().equals(getString(R.string.operate_cancel)), true);
                setListClickable(isClickListEnable());
                break;
            case R.id.btn_copy:
                // The button label decides the toggle: operate_copy arms the copy, operate_cancel
                // disarms it.
                btnCopy.setSelected(!btnCopy.getText().equals(getString(R.string.operate_cancel)));
                // Must be set before setToolBtnStatus, which only honours the copy button when
                // this flag is true.
                copyOrMove = true;
                setToolBtnStatus();
                setListClickable(isClickListEnable());
                if (btnCopy.isSelected()) {
                    // While armed, select-all is disabled and its label reset without changing the
                    // adapter's selection.
                    btnSelectAll.setEnabled(false);
                    btnSelectAll.setSelected(false);
                    setSelectedStatus(true, false);
                    // Staged again at arming time so the list matches the selection the user
                    // confirmed.
                    addToClipboard(mFileListAdapter.getSelectedDatas());
                    btnCopy.setText(getString(R.string.operate_cancel));
                    refreshPasteStatus();
                } else {
                    ExitCopy();
                }
                break;
            case R.id.btn_move:
                // Same label toggle as copy, for a move.
                btnMove.setSelected(!btnMove.getText().equals(getString(R.string.operate_cancel)));
                copyOrMove = false;
                setToolBtnStatus();
                setListClickable(isClickListEnable());
                if (btnMove.isSelected()) {
                    btnSelectAll.setEnabled(false);
                    btnSelectAll.setSelected(false);
                    setSelectedStatus(true, false);
                    addToClipboard(mFileListAdapter.getSelectedDatas());
                    btnMove.setText(getString(R.string.operate_cancel));
                    //切换到第一个分类
                    if (mCategoryListAdapter.getmSelectedPosition() != 0) {
                        if (mCategoryListAdapter.getDatas() != null && mCategoryListAdapter.getDatas().size() > 0) {
                            mCategoryListAdapter.setShouldSelectedItem(0);
                            mPresenter.getFileByCategory((CategoryBean) mCategoryListAdapter.getDatas().get(0));
                        }
                    }

                } else {
                    ExitCopy();
                }
                break;
            case R.id.btn_paste:
                //粘贴操作
                if (btnCopy.isSelected()) {
                    //copy to current path
                    showLoading(true, getString(R.string.operate_paste_tips));
                    ArrayList<FileListItemBean> mOperaList = new ArrayList<>();
                    mOperaList.addAll(mOperateSelectedDatas);
                    mPresenter.copySelectedFile(mOperaList, new FileOperateProgressListener() {
                        @Override
                        public void onProgressChanged(CData cData) {
                            // The progress value selects the outcome: 1.0 is completion, 2.0 and
                            // 3.0 hide the dialog with a failure toast, any other positive value
                            // is only logged, and a negative value hides the dialog and formats
                            // its negation into the failure text, for example -3.0 shows 3.0.
                            float progress = cData.getmFloat();
                            if (progress != 1.0f) {
                                if (progress == 2.0f) {
                                    showLoading(false);
                                    ToastUtil.showToast(PagesMainActivity.this, R.string.operate_copy_fail, false);
                                } else if (progress == 3.0f) {
                                    showLoading(false);
                                    ToastUtil.showToast(PagesMainActivity.this, "操作失败", false);
                                } else if (progress > 0.0f) {
                                    Log.d(TAG, "当前复制进度=" + progress);
                                } else if (progress < 0) {
                                    showLoading(false);
                                    ToastUtil.showToast(PagesMainActivity.this, String.format(getString(R.string.operate_copy_fail_tips), -progress), false);
                                }
                            }

                            if (cData != null && cData.getmListItemBeans() != null) {
                                // On completion the target folder is reloaded and the success
                                // toast follows after 3000 ms; other callbacks carrying items
                                // merge them into the list without a reset.
                                if (cData.getmFloat() == 1.0f) {
                                    mPresenter.getFileListByPath(cData.getCurrentPath());
                                    Handler handler = new Handler();
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            showLoading(false);
                                            ToastUtil.showToast(PagesMainActivity.this, R.string.operate_copy_success, false);
                                        }
                                    };
                                    handler.postDelayed(runnable, 3000);
                                } else {
                                    updateFileList(cData.getmListItemBeans(), false, false);
                                }

                            }
                        }
                    });
                    // Cleared right after dispatch; the copy itself reports back only through the
                    // listener.
                    mOperateSelectedDatas.clear();
                } else if (btnMove.isSelected()) {
                    //move to current path
                    showLoading(true, getString(R.string.operate_move_tips));
                    ArrayList<FileListItemBean> mOperaList = new ArrayList<>();
                    mOperaList.addAll(mOperateSelectedDatas);
                    mPresenter.moveSelectedFile(mOperaList, new FileOperateProgressListener() {
                        @Override
                        public void onProgressChanged(CData cData) {
                            // Unlike copy, completion hides the dialog and shows the success toast
                            // at once, then reloads the folder given by cData.
                            float progress = cData.getmFloat();
                            Log.d("TTTT", "copySelectedFile: progress " + progress);
                            if (progress == 1.0f) {
                                showLoading(false);
                                ToastUtil.showToast(PagesMainActivity.this, R.string.operate_copy_success, false);
                            } else if (progress == 2.0f) {
                                showLoading(false);
                                ToastUtil.showToast(PagesMainActivity.this, R.string.operate_copy_fail, false);
                            } else if (progress == 3.0f) {
                                showLoading(false);
                                ToastUtil.showToast(PagesMainActivity.this, "操作失败", false);
                            } else if (progress > 0.0f) {
                                Log.d(TAG, "当前复制进度=" + progress);
                            } else if (progress < 0.0f) {
                                showLoading(false);
                                ToastUtil.showToast(PagesMainActivity.this, String.format(getString(R.string.operate_copy_fail_tips), -progress), false);
                            }

                            if (cData != null && cData.getmListItemBeans() != null) {
                                if (cData.getmFloat() == 1.0) {
                                    mPresenter.getFileListByPath(cData.getCurrentPath());
                                } else {
                                    updateFileList(cData.getmListItemBeans(), false, false);
                                }
                            }

                        }
                    });

                    mOperateSelectedDatas.clear();
                }

                //初始化按钮状态
                mFileListAdapter.setOnItemClickEnable(true);
                restoreToolBtnStatus(false);
                setSelectedStatus(true, false);
                setListClickable(true);
                btnSelectAll.setEnabled(true);
                btnSelectAll.setSelected(true);

                break;
            case R.id.btn_delete:
                // Nothing is deleted until the dialog's commit button is pressed.
                messageDialog = new BaseUiDialog(this,
                        getString(R.string.dialog_title),
                        getString(R.string.operate_delete_tips),
                        getString(R.string.dialog_commit),
                        getString(R.string.dialog_cancel));
                messageDialog.show();
                messageDialog.setOnCommitListener(v -> {
                    //删除操作
                    showLoading(true, getString(R.string.operate_del_tips));
                    ArrayList<FileListItemBean> mOperaList = new ArrayList<>();
                    mOperaList.addAll(mOperateSelectedDatas);
                    mPresenter.deleteSelectedFile(mOperaList, new FileOperateProgressListener() {
                        @Override
                        public void onProgressChanged(CData cData) {
                            float progress = cData.getmFloat();
                            Log.d(TAG, "deleteSelectedFile: progress " + progress);
                            if (progress == 1.0f) {
                                showLoading(false);
                                ToastUtil.showToast(PagesMainActivity.this, R.string.operate_delete_success, false);
                            } else if (progress == 3.0f) {
                                showLoading(false);
                                ToastUtil.showToast(PagesMainActivity.this, R.string.operate_delete_fail, false);
                            } else if (progress > 0.0f) {
                                Log.d(TAG, "当前删除进度=" + progress);
                            } else if (progress < 0.0f) {
                                showLoading(false);
                                ToastUtil.showToast(PagesMainActivity.this,
                                        String.format(getString(R.string.operate_delete_fail_tips),-progress), false);
                            }

                            // Each callback removes its reported items from the adapter's list,
                            // matched by equals, before the view is refreshed.
                            mFileListAdapter.getmDatas().removeAll(cData.getmListItemBeans());
                            mFileListAdapter.setOnItemClickEnable(true);
                            setListClickable(true);

                            // An emptied list goes through the reset-and-empty path; otherwise an
                            // empty batch only redraws the remaining rows.
                            if (mFileListAdapter.getmDatas() == null || mFileListAdapter.getmDatas().size() < 1) {
                                updateFileList(null, true, true);
                            } else {
                                updateFileList(new ArrayList<>(), false, false);
                            }

                        }
                    });
                    mOperateSelectedDatas.clear();
                    dissDeleteDialog();
                });
                // Cancel and dismiss both end in dissDeleteDialog; after commit the dismiss
                // listener fires as well, so ExitCopy runs again without dismissing twice.
                messageDialog.setOnCancelListener((View.OnClickListener) v -> {
                    dissDeleteDialog();
                });

                messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dissDeleteDialog();
                    }
                });

                break;
            case R.id.btn_display_mode_thumbnail:
                // Mode changes are blocked in the same state that locks navigation: files selected
                // with neither copy nor move armed.
                if (!isClickListEnable()) {
                    return;
                }
                if (mFileListAdapter.getMode() != FileListAdapter.MODE_THUMBNAIL) {
                    // Only the layout manager and adapter mode change; the adapter and its data
                    // stay, and setModeStatus saves the choice.
                    fileListRv.setLayoutManager(new GridLayoutManager(this, 4));
                    mFileListAdapter.setMode(FileListAdapter.MODE_THUMBNAIL);
                    setModeStatus(FileListAdapter.MODE_THUMBNAIL);
                    if (!btnSelectAll.getText().equals(getString(R.string.operate_cancel))) {
                        setSelectedStatus(true, false);
                    } else {
                        return;
                    }
                }
                break;
            case R.id.btn_display_mode_list:
                if (!isClickListEnable()) {
                    return;
                }

                if (mFileListAdapter.getMode() != FileListAdapter.MODE_LIST) {
                    fileListRv.setLayoutManager(new LinearLayoutManager(this));
                    mFileListAdapter.setMode(FileListAdapter.MODE_LIST);
                    setModeStatus(FileListAdapter.MODE_LIST);
                    if (!btnSelectAll.getText().equals(getString(R.string.operate_cancel))) {
                        setSelectedStatus(true, false);
                    } else {
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void dissDeleteDialog() {
        // Dismisses only a visible dialog, but ExitCopy runs on every call, so each moveFileToback
        // also cancels any armed copy or move.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        ExitCopy();

    }

    private void addToClipboard(ArrayList<FileListItemBean> selectedDatas) {
        // Replaces, not appends, so staging twice never duplicates files.
        mOperateSelectedDatas.clear();
        mOperateSelectedDatas.addAll(selectedDatas);
    }

    /**
     * Clicking the active key flips the order by the icon's selected state: selected gives
     * SORT_DESC, unselected gives SORT_ASC, and the icon then toggles. A new key starts at
     * SORT_ASC with its icon selected. Example: name, name, name gives ASC, DESC, ASC. Only the
     * active key's icon stays enabled, then the sort reaches FileSortHelper and the list is
     * re-sorted.
     */
    private void refreshSortStatus(String sortBy, ImageView sortView) {
        Log.d(TAG, "onViewClicked: SORT_NAME " + sortBean.getSortOder()
                + " isSelected " + sortView.isSelected());
        if (sortBean.getSortKey().equals(sortBy)) {
            if (sortView.isSelected()) {
                sortBean.setSortOder(FileConstants.SORT_DESC);
            } else {
                sortBean.setSortOder(FileConstants.SORT_ASC);
            }
            sortView.setSelected(!sortView.isSelected());
            Log.d(TAG, "onViewClicked: SORT_NAME after " + sortBean.getSortOder()
                    + " isSelected " + sortView.isSelected());
        } else {
            sortBean.setSortKey(sortBy);
            sortBean.setSortOder(FileConstants.SORT_ASC);
            sortView.setSelected(true);
        }

        fileNameSortIv.setEnabled(sortBy.equals(FileConstants.SORT_NAME));
        fileSizeSortIv.setEnabled(sortBy.equals(FileConstants.SORT_SIZE));
        modifyDateSortIv.setEnabled(sortBy.equals(FileConstants.SORT_DATE));

        FileSortHelper.getInstance().setSortBean(sortBean);
        mFileListAdapter.refreshCurrentFileList();
    }

    private void setSelectedStatus(boolean showSelectAll, boolean needRefresh) {
        // showSelectAll true sets the select-all label, false the cancel label; needRefresh also
        // unselects or selects every adapter item to match.
        if (showSelectAll) {
            if (needRefresh) {
                mFileListAdapter.unSelectAll();
            }
            btnSelectAll.setText(getString(R.string.operate_select_all));
        } else {
            if (needRefresh) {
                mFileListAdapter.selectAll();
            }
            btnSelectAll.setText(getString(R.string.operate_cancel));
        }
    }

    /**
     * The chosen mode is persisted, so init() reopens in the same layout. Values other than
     * MODE_LIST and MODE_THUMBNAIL are ignored.
     */
    private void setModeStatus(int mode) {
        // The chosen button is marked selected and the mode saved for the next init.
        if (mode == FileListAdapter.MODE_LIST) {
            btnDisplayModeList.setSelected(true);
            btnDisplayModeThumbnail.setSelected(false);
            SPUtil.put(this, FileListAdapter.MODE_SP_KEY, FileListAdapter.MODE_LIST);
        } else if (mode == FileListAdapter.MODE_THUMBNAIL) {
            btnDisplayModeList.setSelected(false);
            btnDisplayModeThumbnail.setSelected(true);
            SPUtil.put(this, FileListAdapter.MODE_SP_KEY, FileListAdapter.MODE_THUMBNAIL);
        }
    }

    private void restoreSortBtnStatus() {
        //重置排序按钮状态
        sortBean = new SortBean();
        if (isPickMode) {
            sortBean.setSortKey(FileConstants.SORT_DATE);
            sortBean.setSortOder(FileConstants.SORT_DESC);
            FileSortHelper.getInstance().setSortBean(sortBean);
        }
        // All three sort icons start disabled until a header is clicked.
        fileNameSortIv.setEnabled(false);
        fileSizeSortIv.setEnabled(false);
        modifyDateSortIv.setEnabled(false);
    }

    /**
     * With clickabel true, copy, delete and move are enabled and selected; with false they are
     * disabled and unselected. Paste is always turned off and the copy and move labels reset,
     * which drops an armed operation's operate_cancel label.
     */
    private void restoreToolBtnStatus(boolean clickabel) {
        btnCopy.setSelected(false);
        btnCopy.setEnabled(clickabel);
        if (clickabel) {
            btnCopy.setSelected(clickabel);
        }
        btnCopy.setText(getString(R.string.operate_copy));
        btnDelete.setSelected(false);
        btnDelete.setEnabled(clickabel);
        btnDelete.setText(getString(R.string.operate_delete));
        if (clickabel) {
            btnDelete.setSelected(clickabel);
        }
        btnMove.setSelected(false);
        btnMove.setEnabled(clickabel);

        if (clickabel) {
            btnMove.setSelected(clickabel);
        }
        btnMove.setText(getString(R.string.operate_move));
        btnPaste.setEnabled(false);
        btnPaste.setSelected(false);
    }

    /**
     * Makes copy and move exclusive: an armed copy or move turns paste on, disables the other two
     * buttons and stops file clicks. A selected delete only disables copy, move and paste.
     */
    private void setToolBtnStatus() {
        //单一状态处理
        if (btnCopy.isSelected() && copyOrMove) {
            btnPaste.setEnabled(true);
            btnPaste.setSelected(true);

            //其他功能置灰
            btnMove.setSelected(false);
            btnMove.setEnabled(false);
            btnDelete.setSelected(false);
            btnDelete.setEnabled(false);
            mFileListAdapter.setOnItemClickEnable(false);
        } else if (btnMove.isSelected() && !copyOrMove) {
            btnPaste.setEnabled(true);
            btnPaste.setSelected(true);

            btnCopy.setSelected(false);
            btnCopy.setEnabled(false);
            btnDelete.setSelected(false);
            btnDelete.setEnabled(false);
            mFileListAdapter.setOnItemClickEnable(false);
        } else if (btnDelete.isSelected()) {
            btnCopy.setSelected(false);
            btnCopy.setEnabled(false);

            btnPaste.setSelected(false);
            btnPaste.setEnabled(false);

            btnMove.setSelected(false);
            btnMove.setEnabled(false);
        }
    }

    private int getMainWidth() {
        // Shared with init and initWindowParam so window size and touch region agree.
        return (int) getResources().getDimension(R.dimen.x1000);
    }

    private int getMainHeight() {
        return (int) getResources().getDimension(R.dimen.y738);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping hides or finishes the window through moveFileToback; after a file was opened,
        // fileOpen turns this into a flag reset instead.
        moveFileToback();
    }

    /**
     * 注册广播
     */
    private void registerMoveReceiver() {
        moveToBackReceiver = new MoveToBackReceiver();
        IntentFilter intentFilter = new IntentFilter(CLOSE_ACTION);
        // Registered in beforeInit and unregistered in onDestroy.
        registerReceiver(moveToBackReceiver, intentFilter);
        isReg = true;
    }

    /**
     * 注销广播
     */
    private void unRegisterMoveReveiver() {
        unregisterReceiver(moveToBackReceiver);
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "PagesMainActivity》onDestroy");
        if (isReg) {
            unRegisterMoveReveiver();
        }
        // Pairs with the register call in init.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The touch region is removed whenever the window detaches or the task goes to the back,
        // and initWindowParam sets it again on the next launch or new intent.
        TouchUtil.removetTouchRegion();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        TouchUtil.removetTouchRegion();
        return super.moveTaskToBack(nonRoot);
    }

    private void moveFileToback() {
        // Leaving always ends any pick started by the note flag.
        openByNote = false;
        // Normal mode hides the task and broadcasts ACTION_FILE_MANAGER_EXIT unless a file was
        // just opened, and clears fileOpen either way. Pick mode always broadcasts and finishes,
        // which delivers any result set by onFilePickClick.
        if (!isPickMode) {
            if (!fileOpen) {
                sendBroadcast(new Intent(GlobalConstant.ACTION_FILE_MANAGER_EXIT));
                moveTaskToBack(false);
            }
            fileOpen = false;
        } else {
            sendBroadcast(new Intent(GlobalConstant.ACTION_FILE_MANAGER_EXIT));
            finish();
        }
        // Every exit also dismisses the delete dialog and cancels an armed copy or move.
        dissDeleteDialog();
    }
    /**
     * Set by onFileClick and cleared by the next moveFileToback in normal mode.
     */
    private boolean fileOpen = false;

    /**
     * An inner class so it can read openByNote and call moveFileToback on the activity.
     */
    public class MoveToBackReceiver extends BroadcastReceiver {
        private static final String TAG = "MoveToBackReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored while the pick was started with the note flag, so that caller keeps the
            // window open.
            if (openByNote) {
                return;
            }
            String action = intent.getAction();
            LogUtils.d(TAG, "onReceive: action===>" + action);
            if (action.equals(CLOSE_ACTION)) {
                moveFileToback();
            }
        }
    }
}
