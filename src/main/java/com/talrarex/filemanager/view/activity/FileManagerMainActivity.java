/*
 * Runs the file manager's main screen: two ViewPager pages (a category view and a file view)
 * paired with hidden ActionBar tabs, a RecyclerView of mounted storage volumes, and header and
 * bottom buttons that route actions by view tag. Most actions are not carried out here; they are
 * posted as string MessageEvents on the default EventBus, and shared UI state sits in public
 * static fields such as the cut/copy flags, the selected device and view_start. A storage change
 * travels from the media broadcast through an EventBus event to refreshUSBList, then through
 * mHandle to initUsbDevice and usbDeviceShow. usbDeviceShow queries StorageManager, rebuilds
 * STORAGE_PATH_LIST and calls usbDataReset to recompute the global root paths. onCreate must find
 * the views before it wires data and listeners onto them, and onResume reloads paths and sort
 * settings on each return.
 */
package com.talrarex.filemanager.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talrarex.filemanager.BuildConfig;
import com.talrarex.filemanager.R;
import com.talrarex.filemanager.entity.MessageEvent;
import com.talrarex.filemanager.service.ScanService;
import com.talrarex.filemanager.utils.ActivityStack;
import com.talrarex.filemanager.utils.CommonUtil;
import com.talrarex.filemanager.utils.DeviceUitl;
import com.talrarex.filemanager.utils.FileUtil;
import com.talrarex.filemanager.utils.GlobalConsts;
import com.talrarex.filemanager.utils.NoCrashUtil;
import com.talrarex.filemanager.utils.ThreadUtil;
import com.talrarex.filemanager.view.adapter.UsbDeviceRecAdapter;
import com.talrarex.filemanager.view.fragment.FileCategoryFragment;
import com.talrarex.filemanager.view.fragment.FileViewFragment;
import com.talrarex.filemanager.view.weight.mydialog.CustomDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity holds little per-instance state; the flags and views other code depends on are
 * static, so they keep their values from one instance to the next within the process.
 */
@SuppressWarnings("all")
public class FileManagerMainActivity extends Activity {
    /**
     * Sort menu, rebuilt on each sortFile call so the checked item always reflects sort_item at
     * that moment.
     */
    private PopupMenu popup;
    /**
     * Alias for this activity, used where a Context is needed inside anonymous classes and by
     * FileUtil.getLabel and the About dialog.
     */
    private Context mContext = this;
    /**
     * Every path returned by getVolumePaths, mounted or not, assigned by usbDeviceShow just before
     * "placesize" is posted.
     */
    public static String[] strPath;
    private LinearLayoutManager mLayoutManager;
    /**
     * Static so the handler and listeners can swap its adapter; assigned once in initView.
     */
    public static RecyclerView recyclerView;
    /**
     * Replaced by a new adapter on every list rebuild in initUsbDevice; the first one, from
     * initData, wraps the still-empty list.
     */
    public static UsbDeviceRecAdapter mAdapter;
    /**
     * Row maps for the storage list; usbDeviceShow clears and refills this same instance and
     * returns it, so every adapter built from it shares the data.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Free bytes per volume, keyed by the index in the getVolumePaths array rather than by row
     * position; cleared together with uPath by USB_LIST and USB_CLEARDATA.
     */
    private SparseArray<Long> pathSize = new SparseArray<Long>();
    /**
     * Mount path per volume, keyed the same way as pathSize.
     */
    private SparseArray<String> uPath = new SparseArray<String>();
    /**
     * Total bytes per volume; unlike uPath and pathSize it is not cleared by the handler, so each
     * rebuild overwrites it only at indexes that are mounted again.
     */
    private SparseArray<Long> allSize = new SparseArray<Long>();
    /**
     * True between onResume and onPause; refreshUSBList does nothing while it is false, and
     * initUsbDevice selects the first row only while it is true.
     */
    private boolean isInForeground = true;
    private static final String TAG = "FileManagerMainActivity";
    /**
     * Cleared in onPause; not read in this class.
     */
    public static boolean checkbottomShow = false;
    private ActionBar bar;
    private SharedPreferences preferences;
    private SharedPreferences.Editor sEditor;


    public static RelativeLayout rl_about;

    /**
     * Clipboard flags: cutbool and copybool mean the cut or copy began on the category tab, and
     * the _1 variants mean it began on the SD tab. NCOPY, PASTE and onPause clear all four. While
     * any is set, SELECT is refused with a toast. Moving to a non-SD tab clears whichever are set
     * and posts "ncopy".
     */
    public static boolean cutbool = false;
    public static boolean cutbool_1 = false;
    public static boolean copybool = false;
    public static boolean copybool_1 = false;

    private String mediaPath;


    /**
     * The storage row currently drawn as selected; the click listener deselects it before marking
     * a new row, so only one row is highlighted at a time.
     */
    public static View oldView = null;
    public static int biaozhi = 0;
    public static int biaozhi_1 = 0;
    /**
     * Row position of the last clicked device, which is also its index in STORAGE_PATH_LIST.
     */
    public static int DEVICE_POSITION = 0;
    /**
     * Preferences file that stores the chosen sort index under "sortName".
     */
    private static final String SHAREDPREFERENCES_NAME = "sort";
    /**
     * Key in the default preferences under which onPause saves the selected tab and initData
     * restores it.
     */
    private static final String INSTANCESTATE_TAB = "tab";
    /**
     * onBackPressed reads the value 1 as a request to return to the SD tab with its tools shown,
     * and resets it to 0.
     */
    public static int oldTab = 0; //0表示第一次 1表示进过all file
    /**
     * Stays 0 until initUsbDevice first auto-selects a storage row; afterwards onTabSelected keeps
     * the header's two buttons in step with the selected tab.
     */
    public static int view_start = 0;
    public static boolean dbnpath = false;

    /**
     * With only two tabs, a limit of 2 keeps both fragments alive, so switching pages never
     * destroys either one.
     */
    private static final int DEFAULT_OFFSCREEN_PAGES = 2;
    /**
     * Paths shown as internal storage or under the generic external name; volumes that have a
     * label in FileUtil.getLabel are not added.
     */
    public static ArrayList<String> strMeadiaPath = new ArrayList<String>();
    /**
     * True while the activity is stopped, paused, destroyed or refreshing the USB list; onStart
     * and onResume set it back to false. Not read in this class.
     */
    public static boolean isUnScann = false;
    /**
     * Set true when the user picks a device or a refresh begins, and cleared when initUsbDevice
     * auto-selects the first row.
     */
    public static boolean isusbaddre = false;
    public static boolean usbscanerror = false;
    /**
     * True when the last usbDeviceShow found SHOW_PATH among the mounted volumes; reset to false
     * at the start of each initUsbDevice rebuild.
     */
    public static boolean usbdatare = false;
    public static boolean usbfirst = false;
    public static boolean isDestroyed = false;
    private ActionMode mActionMode;
    /**
     * Captured once in initData; onConfigurationChanged does not update it.
     */
    public static int screenOrientation = 0;
    private PopupMenu mPopup;

    // 排序菜单项索引
    public static int sort_item = 0;



    //usb插拔广播
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                if (BuildConfig.DEBUG) Log.d(TAG, "onReceive: U盘挂载");
                if (Build.PRODUCT.contains("510_") || Build.PRODUCT.contains("310_") || Build.PRODUCT.contains("600_") || Build.PRODUCT.contains("aosp_almond_dtmb")) {

                    // The filter's data scheme guarantees getData() is non-null, so getPath()
                    // yields the mount point of the volume.
                    Uri uri = intent.getData();
                    String path = uri.getPath();

                    ScanService.startScanAction(context, path);
                }
            }
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_SHARED.equals(action) || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                if (BuildConfig.DEBUG) Log.d(TAG, "onReceive: U盘卸载");

                if (Build.PRODUCT.contains("510_") || Build.PRODUCT.contains("310_") || Build.PRODUCT.contains("600_") || Build.PRODUCT.contains("aosp_almond_dtmb")) {
                    Uri uri = intent.getData();
                    String path = uri.getPath();

                    ScanService.endScanAction(context, path);
                }
            }
            // Posted for all four actions; onMessageEvent turns it into refreshUSBList, whatever
            // the product.
            EventBus.getDefault().post(new MessageEvent(GlobalConsts.EVENTBUS_REFRESH_USB_LIST));
        }
    };
    /**
     * Set by USB_LIST and USB_CLEARDATA; not read in this class.
     */
    private boolean isUSBListChange = false;


    /**
     * The no-argument Handler binds to the thread that creates the activity, which is the main
     * thread, so every case runs on the UI thread.
     */
    public Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // initUsbDevice(1) forces a rebuild whatever IS_FIRST_START holds, and since this
                // runs on the main thread its runOnUiThread body executes at once. usbDataReset
                // has therefore already set MROOT_PATH to the first mounted volume by the time
                // SHOW_PATH is copied from it, and the second "refresh" then shows that volume.
                case GlobalConsts.USB_LIST:
                    //usb插拔查询
                    isUSBListChange = true;
                    uPath.clear();
                    pathSize.clear();
                    initUsbDevice(1);
                    GlobalConsts.SHOW_PATH = GlobalConsts.MROOT_PATH;
                    GlobalConsts.ROOT_PATH = GlobalConsts.MDROOT_PATH;
                    eVentBusPost("refresh");
                    break;
                // Marks a scan as finished without error and asks subscribers to redraw.
                case GlobalConsts.USB_SCANC:
                    eVentBusPost("updateui");
                    usbscanerror = false;
                    break;
                // Unlike USB_LIST, this case empties the caches without rebuilding the list.
                case GlobalConsts.USB_CLEARDATA:
                    eVentBusPost("clear_data");
                    isUSBListChange = true;
                    uPath.clear();
                    pathSize.clear();
                    break;
            }
        }
    };
    /**
     * Filled by DeviceUitl.getFreeSize: index 0 holds total bytes and index 1 holds free bytes, as
     * read in usbDeviceShow; overwritten for each mounted volume.
     */
    private long[] mLongs = new long[2];

    /**
     *全局文件夹分类适配器
     */
    private TabsAdapter mTabsAdapter;

    /**
     *全局ViewPager
     */
    private ViewPager mViewPager;

    /**
     *全局fileViewFragment
     */
    FileViewFragment fileViewFragment = new FileViewFragment();


    /**
     * The order matters: initData uses the recyclerView, pager and ActionBar that initView looks
     * up, and initListener attaches listeners to those same views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pager);
        initView();
        initData();

        initListener();
    }

    /**
     * Only delegates, so getIntent() still returns the intent that started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * 界面按钮（以tag区分）
     */
    public static LinearLayout file_image_explorer;
    public static LinearLayout file_usb_layout;
    private RelativeLayout file_cut_bu, file_copy_bu, file_paste_bu, file_del_bu, file_ncopy_bu, file_exit_bu;
    public static RelativeLayout file_nselect_bu, file_select_bu, file_sort_bu, file_new_bu, file_more_bu,file_rename_bu;
    public static LinearLayout file_browse_frame;
    public static RelativeLayout checkRelLyaout, file_se_new, file_copy_cut;
    public static Button fenlei_button, all_file_button;

    /**
     * 绑定按钮触摸监听
     */
    private void initListener() {
        // Each button gets one of two touch listeners, and both dispatch on the view's String tag,
        // so every view listed here must carry one of the tags they switch on.
        file_sort_bu.setOnTouchListener(button_onTouch_listener);
        file_nselect_bu.setOnTouchListener(button_onTouch_listener);
        file_select_bu.setOnTouchListener(button_onTouch_listener);
        file_new_bu.setOnTouchListener(button_onTouch_listener);
        file_rename_bu.setOnTouchListener(button_onTouch_listener);
        file_more_bu.setOnTouchListener(button_onTouch_listener);

        // The header pair uses its own listener, which switches pages instead of acting on files.
        fenlei_button.setOnTouchListener(button_onTouch_listener_head);
        all_file_button.setOnTouchListener(button_onTouch_listener_head);

        rl_about.setOnTouchListener(button_onTouch_listener);
        file_exit_bu.setOnTouchListener(button_onTouch_listener);

        file_ncopy_bu.setOnTouchListener(button_onTouch_listener);
        file_copy_bu.setOnTouchListener(button_onTouch_listener);
        file_paste_bu.setOnTouchListener(button_onTouch_listener);
        file_cut_bu.setOnTouchListener(button_onTouch_listener);
        file_del_bu.setOnTouchListener(button_onTouch_listener);
    }


    private void initView() {
        // $ casts findViewById's result to whatever type the assignment expects; a layout id of
        // the wrong type fails with ClassCastException right here.
        recyclerView = (RecyclerView) $(R.id.rv_storageList);
        file_image_explorer = $(R.id.file_image_explorer);
        file_usb_layout = $(R.id.usb_layout);
        file_browse_frame = $(R.id.file_browse_frame);
        fenlei_button = $(R.id.fenlei_button);
        all_file_button = $(R.id.all_file_button);


        checkRelLyaout = $(R.id.file_manager_checkbox_layout);
        file_copy_cut = $(R.id.cut_copy_layout);
        file_se_new = $(R.id.file_m_sel_new_layout);
        file_sort_bu = $(R.id.rl_sort);//文件夹排序
        file_nselect_bu = $(R.id.file_manager_nselect_layout);
        file_select_bu = $(R.id.file_manager_select_layout);//全选
        file_new_bu = $(R.id.file_manager_new_layout);//新建
        file_rename_bu = $(R.id.file_manager_rename_layout);//重命名文件
        file_more_bu = $(R.id.file_manager_more_layout);

        rl_about = $(R.id.rl_about);
        mViewPager = (ViewPager) $(R.id.pager);
        mViewPager.setOffscreenPageLimit(DEFAULT_OFFSCREEN_PAGES);
        file_exit_bu = $(R.id.rl_exit);

        file_ncopy_bu = $(R.id.file_manager_ncopy_layout);
        file_copy_bu = $(R.id.file_manager_copy_layout);
        file_paste_bu = $(R.id.file_manager_paste_layout);
        file_cut_bu = $(R.id.file_manager_cut_layout);
        file_del_bu = $(R.id.file_manager_delete_layout);
        // The ActionBar serves as a tab model: TabsAdapter hides it, and the tabs are switched
        // through the pager and the header buttons.
        bar = getActionBar();
        // 设置ActionBar为标签导航模式
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // A zero value with this mask clears both flags, removing the title and home icon.
        bar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        // Runs before initData attaches the adapter, so it checks the pager's initial current
        // item, not the tab restored from preferences.
        if (mViewPager.getCurrentItem() == CommonUtil.SDCARD_TAB_INDEX) {
            file_sort_bu.setVisibility(View.VISIBLE);
            file_se_new.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // Registering here lets ActivityStack.finishAll close this activity on exit.
        ActivityStack.add(this);
        // onMessageEvent is a sticky subscriber, so registration can immediately deliver the
        // latest sticky MessageEvent if one exists.
        EventBus.getDefault().register(this);
        // 注册广播接收者 监听USB插拔
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED); // 插入U盘
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED); // 拔出U盘
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // An IntentFilter that names actions but no data scheme matches only intents without data,
        // and media broadcasts carry a file: URI, so without this line the receiver would get none
        // of them.
        intentFilter.addDataScheme("file");
        registerReceiver(mReceiver, intentFilter);

        //申明全局app版本信息
        if ("".equals(GlobalConsts.ABOUT_APP)) {
            initAppInfo();
        }
        //获取界面屏幕横竖、屏类型字段
        screenOrientation = mContext.getResources().getConfiguration().orientation;
        //recyclerView列表参数申明
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The list is still empty here; initUsbDevice fills it and replaces this adapter.
        mAdapter = new UsbDeviceRecAdapter(list, this);
        mAdapter.setOnItemClickListener(mDeviceClickListener);
        recyclerView.setAdapter(mAdapter);

        //加载全局Fragment适配器
        mTabsAdapter = new TabsAdapter(this, mViewPager);
        mTabsAdapter.addTab(bar.newTab().setText(R.string.tab_category),
                FileCategoryFragment.class, null);
        mTabsAdapter.addTab(bar.newTab().setText(R.string.tab_sd),
                FileViewFragment.class, null);

        // When the saved index differs from the tab already selected, this fires onTabSelected,
        // which moves the pager to that page.
        bar.setSelectedNavigationItem(PreferenceManager.getDefaultSharedPreferences(this).getInt(INSTANCESTATE_TAB,
                CommonUtil.CATEGORY_TAB_INDEX));

        //获取所有挂载点
        ArrayList<String> allMounts = DeviceUitl.getAllMount(this);
        if (allMounts.size() != 0) {
            // SHOW_PATH starts as the first mount point; usbDeviceShow and the device click
            // listener change it later.
            GlobalConsts.SHOW_PATH = allMounts.get(0);
        }
        // Lets the first onResume build the storage list; initUsbDevice clears it so later resumes
        // skip the rebuild.
        GlobalConsts.IS_FIRST_START = true;
        //接收闪屏页参数是否直接进入mainactivity
        if (!GlobalConsts.IS_START_BY_SPLASH) {
            //存储路径列表非空判定
            if (GlobalConsts.STORAGE_PATH_LIST.size() > 0) {
                // Only the free space of the first storage path is checked, and it gates the scan
                // requests for every path in the list.
                long[] freeSize = DeviceUitl.getFreeSize(GlobalConsts.STORAGE_PATH_LIST.get(0));
                if (freeSize[1] > 1048576L) {//可用空间大于1MB
                    for (int i = 0; i < GlobalConsts.STORAGE_PATH_LIST.size(); i++) {
                        if (Build.PRODUCT.contains("510_") || Build.PRODUCT.contains("310_") || Build.PRODUCT.contains("600_") || Build.PRODUCT.contains("aosp_almond_dtmb")) {
                            ScanService.startScanAction(this, GlobalConsts.STORAGE_PATH_LIST.get(i));
                        }
                    }
                }
            } else {
                Log.e(TAG, "GlobalConsts.STORAGE_PATH_LIST.size() is 0 ");
            }
        }
    }

    /**
     * 加载版本信息
     */
    private void initAppInfo() {
        // The About text is the app label, a line break, then "Gen." followed by versionName and a
        // fixed suffix, and the ABOUT dialog shows it.
        String version = getPackageInfo(this).versionName;
        String appname = getString(this.getApplicationInfo().labelRes);
        GlobalConsts.ABOUT_APP = appname + "  \nGen." + version + ".205.180205.R";
    }

    /**
     * 获取版本信息
     *
     * @param context
     * @return
     */
    private PackageInfo getPackageInfo(Context context) {
        // Returns null when the package lookup throws; only versionName is read by the caller.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 全局截取异常处理
     */
    private void initNoCrash() {
        // The handler reposts every caught throwable to the main looper, where it is always
        // printed and is logged under the AndroidRuntime tag only in debug builds.
        NoCrashUtil.install(new NoCrashUtil.ExceptionHandler() {
            @Override
            public void handlerException(final Thread thread, final Throwable throwable) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (BuildConfig.DEBUG)
                                Log.e("AndroidRuntime", "--->" + "CockroachException:" + thread + "<---", throwable);
                            throwable.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据存储路径列表重设全局根路径
     * @param result
     */
    public void usbDataReset(ArrayList<String> result) {
        // An empty list leaves every global as it was. Worked example with ["/storage/emulated/0",
        // "/storage/ABCD-1234"]: ROOT_PATH becomes "/storage/emulated/0/" and MROOT_PATH_LENGTH
        // 19. The second entry lacks "storage/external_storage", so the size-2 branch runs:
        // splitting on "/" gives ["", "storage", "ABCD-1234"], MHEAD_PATH becomes "/storage/" and
        // MUSB_HEAP_LENGTH becomes 18, the length of the second entry.
        if (result.size() != 0) {
            GlobalConsts.MROOT_PATH = result.get(0);
            GlobalConsts.ROOT_PATH = result.get(0) + "/";
            GlobalConsts.MROOT_PATH_LENGTH = result.get(0).trim().length();
            // Each branch indexes split("/")[1], so the entry it reads must begin with "/" and
            // have at least one segment, or an ArrayIndexOutOfBoundsException follows.
            if (result.size() > 1 && result.get(1).contains("storage/external_storage")) {
                GlobalConsts.MHEAD_PATH = "/storage/external_storage/";
                GlobalConsts.MUSB_HEAP_LENGTH = result.get(0).trim().length();
            } else if (result.size() > 2) {
                GlobalConsts.MHEAD_PATH = "/" + result.get(1).split("/")[1] + "/";
                GlobalConsts.MUSB_HEAP_LENGTH = result.get(2).trim().length();
            } else if (result.size() == 2) {
                GlobalConsts.MHEAD_PATH = "/" + result.get(1).split("/")[1] + "/";
                GlobalConsts.MUSB_HEAP_LENGTH = result.get(1).trim().length();
            } else {
                GlobalConsts.MHEAD_PATH = "/" + result.get(0).split("/")[1] + "/";
                GlobalConsts.MUSB_HEAP_LENGTH = result.get(0).trim().length();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop and onPause set the flag, and the start and resume path clears it.
        isUnScann = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells broadcast listeners that the file manager came to the foreground, before any list
        // work starts.
        sendBroadcast(new Intent(GlobalConsts.INTENT_GOTO_FILEMANAGER));

        // Recomputes the root paths from the current list, since other screens may have changed
        // the globals while this one was paused.
        usbDataReset(GlobalConsts.STORAGE_PATH_LIST);

        preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        sort_item = preferences.getInt("sortName", 0);
        // The editor is kept for sortFile, so the sort menu relies on onResume having run first.
        sEditor = preferences.edit();
        usbfirst = true;
        isUnScann = false;

        isInForeground = true;
        // The sort and new tools do not apply to the category page, so they are hidden whenever
        // the activity resumes on it.
        if (mViewPager.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {//判定在FileCategoryFragment模式下，头部功能列表隐藏
            file_sort_bu.setVisibility(View.GONE);
            file_se_new.setVisibility(View.GONE);
        }
        eVentBusPost("updateui");
        // With 0, the list is rebuilt only on the first start; later resumes keep the current
        // rows.
        initUsbDevice(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isUnScann = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //保存当前tab到sharedPreferences
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Saved here so initData can restore the tab on the next launch; apply writes
        // asynchronously.
        ed.putInt(INSTANCESTATE_TAB, getActionBar().getSelectedNavigationIndex());
        ed.apply();

        // Leaving the screen cancels any pending cut or copy and the transient sort index;
        // onResume reloads the sort index from preferences.
        checkbottomShow = false;
        sort_item = 0;
        cutbool = false;
        cutbool_1 = false;
        copybool = false;
        copybool_1 = false;
        isInForeground = false;
        isUnScann = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        isUnScann = true;
        GlobalConsts.IS_START_BY_SPLASH = false;
        EventBus.getDefault().unregister(this);
        // Matches the registerReceiver call in initData; EventBus is also unregistered just above
        // so no event reaches a destroyed activity.
        unregisterReceiver(mReceiver);
        //glide 缓存
        Glide.get(getApplicationContext()).clearMemory();
        // The whole process ends when this activity is destroyed, once the disk cache is cleared,
        // so every static field here starts again from its initializer on the next launch.
        ThreadUtil.runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                // Glide's clearDiskCache must be called off the main thread, so it runs on
                // ThreadUtil's single thread while clearMemory runs on the main thread.
                Glide.get(getApplicationContext()).clearDiskCache();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the category tab reacts. On its home page it is rebuilt at once so its layout
        // follows the new configuration; otherwise it is only flagged and handles the change
        // itself later.
        if (getActionBar().getSelectedNavigationIndex() == CommonUtil.CATEGORY_TAB_INDEX) {
            FileCategoryFragment categoryFragment = (FileCategoryFragment) mTabsAdapter
                    .getItem(CommonUtil.CATEGORY_TAB_INDEX);
            if (categoryFragment.isHomePage()) {
                reInstantiateCategoryTab();
            } else {
                categoryFragment.setConfigurationChanged(true);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The fragment cached in TabsAdapter is passed to destroyItem. getItem then returns that same
     * cached instance to instantiateItem. Each step is committed on its own: a detach and attach
     * in one transaction leave the fragment's view as it was.
     */
    public void reInstantiateCategoryTab() {
        mTabsAdapter.destroyItem(mViewPager, CommonUtil.CATEGORY_TAB_INDEX,
                mTabsAdapter.getItem(CommonUtil.CATEGORY_TAB_INDEX));
        mTabsAdapter.finishUpdate(mViewPager);
        // instantiateItem finds the detached fragment by its pager tag and attaches it again,
        // which recreates its view with the new configuration's resources.
        mTabsAdapter.instantiateItem(mViewPager, CommonUtil.CATEGORY_TAB_INDEX);
        mTabsAdapter.finishUpdate(mViewPager);
    }

    /**
     * 重写全局回退方法：1）searchview状态2）二次进入all file
     */
    @Override
    public void onBackPressed() {
        //先判定是否在搜索状态
        if(GlobalConsts.SEARCH_KEY_BIAO==1){
            // The first back press while searching only leaves search mode and posts "openredir";
            // the page and the activity stay as they are.
            GlobalConsts.SEARCH_KEY_BIAO=0;
            eVentBusPost("openredir");
        }else if (oldTab == 1) {//恢复进第一次加载FileViewFragment显示效果
            // Returns to the SD page with its tools restored instead of leaving.
            oldTab = 0;
            mViewPager.setCurrentItem(CommonUtil.SDCARD_TAB_INDEX);
            file_sort_bu.setVisibility(View.VISIBLE);
            file_se_new.setVisibility(View.VISIBLE);
            file_new_bu.setVisibility(View.VISIBLE);
        } else {//正常回退
            // Group 3 hides the checkbox bar, shows Select and hides Deselect; 111 marks the
            // copy-cut value as unused. The current page's fragment must implement
            // IBackPressedListener or the cast throws. When onBack returns false, super finishes
            // this activity and finishAll closes every activity in ActivityStack.
            viewShowHide(View.GONE, View.VISIBLE, View.GONE, 111, 3);
            IBackPressedListener backPressedListener = (IBackPressedListener) mTabsAdapter.getItem(mViewPager.getCurrentItem());
            if (!backPressedListener.onBack()) {
                super.onBackPressed();
                ActivityStack.finishAll();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
            // Key code 139 is consumed for every event with that code, both down and up, so it
            // never reaches the focused view; only the down event starts the player.
            if (event.getKeyCode() == 139) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    eVentBusPost(GlobalConsts.EVENTBUS_START_MEIDAPLAYER);
                }
                return true;
            }
        return super.dispatchKeyEvent(event);
    }



    /**
     * TabsAdapter.onTabSelected finishes the mode stored here when a tab other than the SD tab is
     * chosen.
     */
    public void setActionMode(ActionMode actionMode) {
        mActionMode=actionMode;
    }

    public ActionMode getActionMode() {
        return mActionMode;
    }

    public Fragment getFragment(int tabIndex) {
        // Returns the same cached fragment instance the pager displays, creating it on first use.
        return mTabsAdapter.getItem(tabIndex);
    }



    /**
     * Keeps ActionBar tabs and pager pages in step both ways: a swipe calls onPageSelected, which
     * selects the tab, and selecting a tab calls setCurrentItem, which does nothing when the pager
     * is already there. Each tab's tag is its TabInfo, matched by identity.
     */
    public static class TabsAdapter extends FragmentPagerAdapter
            implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

        // ViewPager
        public static ViewPager mViewPager;
        private final Context mContext;
        // ActionBar
        private final ActionBar mActionBar;
        // TabInfo
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        /**
         * Enough to create a tab's fragment lazily; fragment caches it so getItem keeps returning
         * one instance per tab.
         */
        static final class TabInfo {
            private final Class<?> clss;
            private final Bundle args;
            private Fragment fragment;

            TabInfo(Class<?> _class, Bundle _args) {
                clss = _class;
                args = _args;
            }
        }

        public TabsAdapter(Activity activity, ViewPager pager) {
            // The v13 adapter works with the framework FragmentManager, so the pages are
            // android.app.Fragment instances.
            super(activity.getFragmentManager());
            mContext = activity;
            mActionBar = activity.getActionBar();
            mViewPager = pager;
            mViewPager.setAdapter(this);
            // Replaces any page listener that was set on the pager before.
            mViewPager.setOnPageChangeListener(this);
        }

        public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(clss, args);
            tab.setTag(info);
            tab.setTabListener(this);
            // Adding the first tab to the ActionBar selects it, which already runs onTabSelected,
            // so the TabInfo must be in mTabs first or the identity lookup there finds nothing.
            mTabs.add(info);
            mActionBar.addTab(tab);
            // Hidden after each addition; the tabs are kept only as selection state.
            mActionBar.hide();
            // Lets the pager pick up the new page count.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // Unlike the usual pattern, getItem builds the fragment only once; later calls,
            // including those from the activity, get the cached instance.
            if (info.fragment == null)
                info.fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
            return info.fragment;
        }

        /* (non-Javadoc)
         * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
         */
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        /* (non-Javadoc)
         * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
         */
        @Override
        public void onPageSelected(int position) {
            // Keeps the ActionBar selection matched to the page after a swipe or a setCurrentItem
            // call.
            mActionBar.setSelectedNavigationItem(position);
        }

        /* (non-Javadoc)
         * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // The loop matches the tag by reference against each TabInfo, so exactly one index
            // matches for a tab added through addTab.
            Object tag = tab.getTag();
            for (int i = 0; i < mTabs.size(); i++) {
                if (mTabs.get(i) == tag) {
                    mViewPager.setCurrentItem(i);
                    Log.i(TAG, "tag_i:" + i);
                    if (i == CommonUtil.SDCARD_TAB_INDEX) {
                        // The header buttons follow the tab only after initUsbDevice has selected
                        // the first storage row and set view_start to 1.
                        if (view_start == 1) {
                            all_file_button.setSelected(true);
                            fenlei_button.setSelected(false);
                        }
                        eVentBusPost("fenlies");
                        eVentBusPost("softyin");

                        // When a cut or copy begun on the category tab switches to this page, the
                        // flag is already set, so "nselect_1" is skipped and the category
                        // selection is kept.
                        if (cutbool == false && copybool == false) {
                            eVentBusPost("nselect_1");
                        }

                    } else {
                        eVentBusPost("softyin");
                        if (view_start == 1) {
                            all_file_button.setSelected(false);
                            fenlei_button.setSelected(true);
                        }

                        // Leaving the SD page cancels a pending clipboard. Flags set on the
                        // category tab also post "noselect", while the _1 flags only post "ncopy".
                        // Each flag is cleared after its events.
                        if (cutbool == true) {
                            file_copy_cut.setVisibility(View.GONE);
                            eVentBusPost("ncopy");
                            eVentBusPost("noselect");
                            cutbool = false;
                        }

                        if (copybool == true) {
                            file_copy_cut.setVisibility(View.GONE);
                            eVentBusPost("ncopy");
                            eVentBusPost("noselect");
                            copybool = false;
                        }

                        if (cutbool_1 == true) {
                            file_copy_cut.setVisibility(View.GONE);
                            eVentBusPost("ncopy");
                            cutbool_1 = false;
                        }

                        if (copybool_1 == true) {
                            file_copy_cut.setVisibility(View.GONE);
                            eVentBusPost("ncopy");
                            copybool_1 = false;
                        }


                        eVentBusPost("fenilet");
                        eVentBusPost("nselect");
                    }

                }
            }

            // Compared by tab text, not position: any tab other than the SD tab ends the stored
            // action mode. This also runs for the automatic selection of the first tab, when no
            // mode exists yet.
            if (!tab.getText().equals(mContext.getString(R.string.tab_sd))) {
                ActionMode actionMode = ((FileManagerMainActivity) mContext).getActionMode();
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        /**
         * A copy of the activity's helper, needed because this static nested class has no outer
         * instance to call.
         */
        public void eVentBusPost(String string) {
            EventBus.getDefault().post(new MessageEvent(string));
        }
    }

    /**
     * 点击设备：该存储器成为显示的存储器。Rows follow STORAGE_PATH_LIST, the mounted volumes in
     * order; isusbaddre makes the "refresh" handler show SHOW_PATH.
     */
    private UsbDeviceRecAdapter.OnItemClickListener mDeviceClickListener = new UsbDeviceRecAdapter.OnItemClickListener() {
        @Override
        public void onClick(int position, View view) {
            GlobalConsts.SHOW_PATH = GlobalConsts.STORAGE_PATH_LIST.get(position);
            DEVICE_POSITION = position;
            // The static oldView may belong to a row from an earlier adapter, so it is deselected
            // before the clicked row becomes the selection.
            if (oldView != null) {
                oldView.setSelected(false);
            }
            view.setSelected(true);
            oldView = view;
            isusbaddre = true;
            eVentBusPost("refresh");
        }

        @Override
        public void onLongClick(int position, View view) {
        }
    };

    /**
     * 初始化usb设备
     *
     * @param what
     */
    private void initUsbDevice(int what) {
        // Runs on first start or when forced with 1. runOnUiThread executes immediately when
        // called on the main thread, as it is from onResume and mHandle. IS_FIRST_START is cleared
        // afterwards in both cases.
        if (GlobalConsts.IS_FIRST_START || what == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    usbdatare = false;
                    List<Map<String, Object>> listmap = usbDeviceShow(what);
                    // The new adapter wraps the list usbDeviceShow refilled, and each rebuild also
                    // resets the click listener.
                    mAdapter = new UsbDeviceRecAdapter(listmap, FileManagerMainActivity.this);
                    mAdapter.setOnItemClickListener(mDeviceClickListener);
                    recyclerView.setAdapter(mAdapter);
                    // Posted once right away and again after layout: recyclerView.post runs only
                    // after the new rows are attached, so getChildAt(0) returns the first visible
                    // row, or null when nothing is mounted.
                    eVentBusPost("refresh");
                    if (isInForeground) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                isusbaddre = false;
                                View view = recyclerView.getChildAt(0);
                                if (view != null) {
                                    view.setSelected(true);
                                    oldView = view;
                                    eVentBusPost("refresh");//刷新view
                                    if (mViewPager.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {
                                        fenlei_button.setSelected(true);
                                    } else {
                                        all_file_button.setSelected(true);
                                    }
                                    // From now on onTabSelected keeps the header button states in
                                    // step with the selected tab.
                                    view_start = 1;
                                }
                            }
                        });
                    }
                }
            });
        }

        GlobalConsts.IS_FIRST_START = false;
    }

    /**
     * 获取分区信息
     *
     * @param what
     */
    public List<Map<String, Object>> usbDeviceShow(int what) {
        // The rows and the two path lists are rebuilt from scratch. getVolumePaths and
        // getVolumeState are hidden StorageManager methods reached by reflection. Any exception is
        // printed, and the list comes back with the rows built before it. In that case
        // STORAGE_PATH_LIST keeps its previous content, because it is only replaced after the loop
        // finishes.
        list.clear();
        strMeadiaPath.clear();
        int countN = 0;
        int mountedCount = 0;
        ArrayList<String> result = new ArrayList<String>();

        StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        try {
            HashMap<String, String> mLabelMap = FileUtil.getLabel(mContext);
            // 获取所有的storage路径
            String[] paths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
            strPath = paths;
            eVentBusPost("placesize");//当前U盘显示容量

            // index is the position in the getVolumePaths array and keys the three SparseArrays;
            // mounted volumes are appended to result in array order.
            for (int index = 0; index < paths.length; index++) {
                mediaPath = paths[index];
                // 获取storage状态
                String volumeState = (String) sm.getClass().getMethod("getVolumeState", String.class).invoke(sm, paths[index]);

                if (volumeState.equals(Environment.MEDIA_MOUNTED)) {
                    // mountedCount always equals result.size(), so this insert is an append.
                    result.add(mountedCount, paths[index]);
                    mountedCount = mountedCount + 1;
                    // The name is the last path segment: "/storage/emulated/0" gives "0" and a
                    // path ending in "/sdcard" gives "sdcard", and both are shown as internal
                    // storage. Other volumes use their label from getLabel, keyed by full path, or
                    // the external name plus countN. countN counts internal and unlabeled volumes
                    // alike, so one unlabeled USB drive after internal storage is numbered 1.
                    String usbDeviceName = paths[index].split("/")[paths[index].split("/").length - 1];
                    String showname;
                    if (usbDeviceName.equalsIgnoreCase("0") || usbDeviceName.equalsIgnoreCase("sdcard")) {
                        showname = getString(R.string.internal_storage);
                        strMeadiaPath.add(countN, mediaPath);
                        countN = countN + 1;
                    } else {
                        showname = mLabelMap.get(paths[index]);
                        if (showname == null) {
                            showname = getString(R.string.external_storage) + countN;
                            strMeadiaPath.add(countN, mediaPath);
                            countN = countN + 1;
                        }
                    }

                    // Index 0 is total bytes and index 1 free bytes; getFreeSize is called only
                    // for mounted volumes.
                    mLongs = DeviceUitl.getFreeSize(mediaPath);
                    uPath.append(index, mediaPath);
                    pathSize.append(index, mLongs[1]);
                    allSize.append(index, mLongs[0]);

                    long sizeFree = mLongs[1];
                    long sizeTotal = mLongs[0];

                    //容量换算为MB
                    long totalMb = (sizeTotal / 1024) / 1024;
                    long freeMb = (sizeFree / 1024) / 1024;
                    long usedMb = totalMb - freeMb;

                    // formatFileSize renders bytes with locale-aware units, so sizetext reads as
                    // "free/total".
                    String totaltext = Formatter.formatFileSize(FileManagerMainActivity.this, sizeTotal);
                    String freetext = Formatter.formatFileSize(FileManagerMainActivity.this, sizeFree);

                    // True when the currently shown path is still mounted; nothing here clears it
                    // first.
                    if (GlobalConsts.SHOW_PATH.equals(mediaPath)) {
                        usbdatare = true;
                    }

                    Map<String, Object> map = new HashMap<>();
                    map.put("image", R.drawable.external_storage);
                    map.put("name", usbDeviceName);
                    map.put("showname", showname);

                    map.put("allSize", totalMb); //总容量（MB）
                    map.put("freeSize", freeMb);//可用容量（MB）
                    map.put("sizetext", freetext + "/" + totaltext);
                    list.add(map);

                }
            }

            // STORAGE_PATH_LIST is replaced in place and then turned into root paths, so it always
            // lists mounted volumes in the same order as the rows.
            GlobalConsts.STORAGE_PATH_LIST.clear();
            GlobalConsts.STORAGE_PATH_LIST.addAll(result);//获取all list
            usbDataReset(GlobalConsts.STORAGE_PATH_LIST);//更新U盘list

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 通过反射方法获取相应key得value值
     */
    public static String getProperty(String key, String defaultValue) {  //通过key得到value值
        // SystemProperties is a hidden platform class. Its static get(key, default) is invoked
        // with the Class object as the receiver, which is ignored for static methods. Any
        // reflection failure returns defaultValue.
        String value = defaultValue; //设置默认值
        try {
            Class<?> class_systemP = Class.forName("android.os.SystemProperties");    //通过反射获取类的定义
            Method method_get_string = class_systemP.getMethod("get", String.class, String.class);  //通过反射获取类的方法，先由class_systemP获取类的定义，再由类的定义找到get方法
            value = (String) method_get_string.invoke(class_systemP, key, defaultValue);
        } catch (Exception e) {      //出现异常输出异常
            e.printStackTrace();
        }

        return value;
    }

    /**
     * 刷新U盘分区列表
     */
    private void refreshUSBList() {
        // Nothing happens while the activity is not resumed. USB_LIST goes out at once, and
        // USB_TIME is rescheduled 2000 ms ahead; removeMessages first means a burst of media
        // broadcasts leaves a single pending USB_TIME.
        if (isInForeground) {
            isusbaddre = true;
            isUnScann = true;
            mHandle.sendEmptyMessage(GlobalConsts.USB_LIST);
            mHandle.removeMessages(GlobalConsts.USB_TIME);
            mHandle.sendEmptyMessageDelayed(GlobalConsts.USB_TIME, 2000);
        }
    }

    /**
     * 显示排序
     */
    private void sortFile() {
        // Anchored to the sort button. getItem(sort_item) is by position, so the menu's item order
        // must match the 0 to 3 indexes stored below.
        popup = new PopupMenu(this, file_sort_bu);
        popup.getMenuInflater().inflate(R.menu.sort_menu, popup.getMenu());
        popup.getMenu().getItem(sort_item).setEnabled(true).setCheckable(true).setChecked(true);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.sname:
                        sort_item = 0;
                        // commit writes synchronously, so the choice is on disk before subscribers
                        // react to the sort event and "updateui".
                        sEditor.putInt("sortName", 0);
                        sEditor.commit();// 立即存储
                        eVentBusPost("sname");
                        eVentBusPost("updateui");
                        return true;
                    case R.id.ssize:
                        sort_item = 1;
                        sEditor.putInt("sortName", 1);
                        sEditor.commit();// 立即存储
                        eVentBusPost("ssize");
                        eVentBusPost("updateui");
                        return true;
                    case R.id.stime:
                        sort_item = 2;
                        sEditor.putInt("sortName", 2);
                        sEditor.commit();// 立即存储
                        eVentBusPost("stime");
                        eVentBusPost("updateui");
                        return true;
                    case R.id.stype:
                        sort_item = 3;
                        sEditor.putInt("sortName", 3);
                        sEditor.commit();// 立即存储
                        eVentBusPost("stype");
                        eVentBusPost("updateui");
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * 判定显示底部几个按钮
     * 可见性参数取View的可见性值（0显示，8隐藏），111表示该组不使用此参数；group选择要更新的控件组
     *
     * @param group
     */
    public void viewShowHide(int checkVisibility, int selectVisibility, int nselectVisibility, int copyCutVisibility, int group) {
        // Groups: 1 sets only the copy-cut bar, 2 the checkbox bar and copy-cut bar, 3 the
        // checkbox bar with Select and Deselect, 4 all four; any other group changes nothing.
        // Example: (GONE, VISIBLE, GONE, GONE, 4) hides the checkbox bar, shows Select, hides
        // Deselect and hides the copy-cut bar.
        switch (group) {
            case 1:
                file_copy_cut.setVisibility(copyCutVisibility);
                break;
            case 2:
                checkRelLyaout.setVisibility(checkVisibility);
                file_copy_cut.setVisibility(copyCutVisibility);
                break;
            case 3: // 将全选和取消选择按钮显示与隐藏
                checkRelLyaout.setVisibility(checkVisibility);
                file_select_bu.setVisibility(selectVisibility);
                file_nselect_bu.setVisibility(nselectVisibility);
                break;
            case 4:
                checkRelLyaout.setVisibility(checkVisibility);
                file_select_bu.setVisibility(selectVisibility);
                file_nselect_bu.setVisibility(nselectVisibility);
                file_copy_cut.setVisibility(copyCutVisibility);
                break;
        }
    }

    /**
     * 显示更多菜单（发送、详情）
     */
    private void showMoreMenu() {
        // A new menu per call; the item at position 0 of more_menu is hidden each time.
        mPopup = new PopupMenu(this, file_more_bu);
        mPopup.getMenuInflater().inflate(R.menu.more_menu, mPopup.getMenu());
        mPopup.getMenu().getItem(0).setVisible(false);
        mPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.msend:
                        // After posting the action, both choices reset the bottom bar to its idle
                        // layout and post "noselect".
                        eVentBusPost("msend");
                        viewShowHide(View.GONE, View.VISIBLE, View.GONE, View.GONE, 4);
                        eVentBusPost("noselect");
                        return true;
                    case R.id.minfo:
                        eVentBusPost("minfo");
                        viewShowHide(View.GONE, View.VISIBLE, View.GONE, View.GONE, 4);
                        eVentBusPost("noselect");
                        return true;
                    default:
                        return false;
                }
            }
        });
        mPopup.show();
    }

    /**
     * 底部操作按钮的公共点击方法（以tag区分）
     *
     * @param view
     */
    public void fileBottomButton(View view) {
        // Handles a click on a bottom or header view by its String tag; a view without a tag would
        // make the switch throw. It covers SORT, ABOUT and OPEN_FILE, which the touch listener
        // lets through as ordinary clicks, along with the same actions the touch listener handles.
        String vTag = (String) view.getTag();

            switch (vTag) {
                case "EXIT":
                    // Any running scan is stopped before every activity in ActivityStack is
                    // finished.
                    if (ScanService.isScanning) {
                        ScanService.stopScanAction();
                    }
                    ActivityStack.finishAll();
                    break;
                case "SORT":
                    sortFile();
                    break;
                case "SELECT":
                    Log.d(TAG, "SELECT");
                    String remid = getString(R.string.npaste);
                        // Selection is refused while a cut or copy is pending, and the npaste
                        // toast is shown instead.
                        if (cutbool == false && copybool == false && cutbool_1 == false && copybool_1 == false) {
                            viewShowHide(View.VISIBLE, View.GONE, View.VISIBLE, 111, 3);
                            if (mViewPager.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {
                                eVentBusPost("select_1");
                            } else {
                                eVentBusPost("select");
                            }
                            // Focus moves to Deselect, which group 3 just made visible;
                            // requestFocusFromTouch also moves focus while the device is in touch
                            // mode.
                            file_nselect_bu.requestFocus();
                            file_nselect_bu.requestFocusFromTouch();

                        } else {
                            Toast.makeText(this, remid, Toast.LENGTH_SHORT).show();
                        }
                    break;

                case "NSELECT":
                    viewShowHide(View.GONE, View.VISIBLE, View.GONE, 111, 3);
                    if (mViewPager.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {
                        eVentBusPost("nselect_1");
                    } else {
                        eVentBusPost("nselect");
                    }
                    file_select_bu.requestFocus();
                    file_select_bu.requestFocusFromTouch();
                    break;
                case "NEW":
                    eVentBusPost("new");
                    break;
                case "COPY":
                    // Group 4 shows the copy-cut bar and resets the selection bar; focus then goes
                    // to Paste, the next expected step.
                    viewShowHide(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, 4);

                    if (mViewPager.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {
                        copybool = true;
                        // copybool is set before switching pages on purpose: setCurrentItem(SDCARD_TAB_INDEX)
                        // reaches TabsAdapter.onTabSelected (via onPageSelected and
                        // setSelectedNavigationItem), and that method reads the flag to skip
                        // posting "nselect_1". Setting the flag after the switch would clear the
                        // selection the copy needs.
                        mViewPager.setCurrentItem(CommonUtil.SDCARD_TAB_INDEX);
                    } else copybool_1 = true;
                    eVentBusPost("copy");
                    file_paste_bu.requestFocus();
                    file_paste_bu.requestFocusFromTouch();
                    break;

                case "NCOPY":
                    // Group 1 changes only the copy-cut bar, so the 111 values are ignored; then
                    // all four clipboard flags are cleared.
                    viewShowHide(111, 111, 111, View.GONE, 1);
                    copybool = false;
                    copybool_1 = false;
                    cutbool = false;
                    cutbool_1 = false;
                    eVentBusPost("ncopy");
                    eVentBusPost("noselect");
                    break;

                case "PASTE":
                    // Group 2 hides the checkbox and copy-cut bars. The flags are cleared before
                    // "paste" is posted, so a tab switch afterwards does not post "ncopy".
                    viewShowHide(View.GONE, 111, 111, View.GONE, 2);
                    copybool = false;
                    copybool_1 = false;
                    cutbool = false;
                    cutbool_1 = false;
                    eVentBusPost("paste");
                    eVentBusPost("noselect");

                    break;
                case "CUT":
                    // Same as COPY, but the pending operation is a cut; focus stays where it was.
                    viewShowHide(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, 4);


                    if (mViewPager.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {
                        cutbool = true;
                        // As with COPY, cutbool must be true before setCurrentItem(SDCARD_TAB_INDEX), so that
                        // onTabSelected sees an active cut on entering tab 1 and does not post
                        // "nselect_1".
                        mViewPager.setCurrentItem(CommonUtil.SDCARD_TAB_INDEX);
                    } else {
                        cutbool_1 = true;
                    }
                    eVentBusPost("cut");
                    break;
                case "DELETE":
                    // The bar is reset before "delete" is posted, and "noselect" then clears the
                    // selection.
                    viewShowHide(View.GONE, View.VISIBLE, View.GONE, View.GONE, 4);

                    eVentBusPost("delete");
                    eVentBusPost("noselect");
                    break;

                case "RENAME":
                    viewShowHide(View.GONE, View.VISIBLE, View.GONE, View.GONE, 4);

                    if(mViewPager.getCurrentItem()==CommonUtil.CATEGORY_TAB_INDEX){
                        // The _1 event targets the category page and the plain event the file
                        // page.
                        eVentBusPost("rename_1");
                    }else{
                        eVentBusPost("rename");
                    }
                    break;
                case "MORE":
                    showMoreMenu();
                    break;
                case "ABOUT":
                    // Shows the text built in initAppInfo; the negative button is set to null, and
                    // its label and listener are both null.
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage(GlobalConsts.ABOUT_APP);
                    builder.setTitle(getResources().getString(R.string.about));
                    builder.setPositiveButton(getResources().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(null, null);
                    builder.create().show();
                    break;
                case "OPEN_FILE":
                    if(BuildConfig.DEBUG) Log.d(TAG, "GlobalConsts.CURRENT_OPEN_FILE_PATH: " + GlobalConsts.CURRENT_OPEN_FILE_PATH);
                    if (!GlobalConsts.CURRENT_OPEN_FILE_PATH.equals("")) {
                        try {
                            // For a file: URI, parseUri yields an intent whose data is that URI.
                            // The result is returned with RESULT_OK, and the activity then
                            // finishes. Nothing happens while the path is empty.
                            Intent mIntent = Intent.parseUri(Uri.fromFile(new File(GlobalConsts.CURRENT_OPEN_FILE_PATH)).toString(), 0);
                            FileManagerMainActivity.this.setResult(RESULT_OK, mIntent);
                            FileManagerMainActivity.this.finish();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
    }

    //brief UI操作按钮的两个tab
    public View.OnTouchListener button_onTouch_listener_head = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is handled. Returning true for a known tag consumes the gesture so
            // no click follows. A tap on the current page's own button only moves focus, and the
            // other button switches pages. Other tags and events return false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                String vTag = (String) v.getTag();
                if (mViewPager.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {
                    switch (vTag) {
                        case "FENLEI":
                            fenlei_button.requestFocus();
                            fenlei_button.requestFocusFromTouch();
                            return true;
                        case "ALLFILE":
                            mViewPager.setCurrentItem(CommonUtil.SDCARD_TAB_INDEX);
                            all_file_button.requestFocus();
                            all_file_button.requestFocusFromTouch();
                            return true;
                    }
                } else if (mViewPager.getCurrentItem() == CommonUtil.SDCARD_TAB_INDEX) {
                    switch (vTag) {
                        case "FENLEI":
                            mViewPager.setCurrentItem(CommonUtil.CATEGORY_TAB_INDEX);
                            fenlei_button.requestFocus();
                            fenlei_button.requestFocusFromTouch();
                            return true;
                        case "ALLFILE":
                            all_file_button.requestFocus();
                            all_file_button.requestFocusFromTouch();
                            return true;
                    }
                }
            }
            return false;
        }
    };

    //brief UI操作按钮的触摸事件处理（以tag区分）
    public View.OnTouchListener button_onTouch_listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Handled tags act on ACTION_DOWN and return true, which consumes the gesture before
            // any click. Tags without a case here, such as SORT and ABOUT, fall to default and
            // return false, so the view's ordinary click handling still runs.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                String vTag = (String) v.getTag();
                switch (vTag) {
                    case "EXIT":
                        if (ScanService.isScanning) {
                            ScanService.stopScanAction();
                        }
                        ActivityStack.finishAll();
                        return true;
                    case "SELECT":
                        // Same check as in fileBottomButton, but focus moves before the event is
                        // posted.
                        if (cutbool == false && copybool == false && cutbool_1 == false && copybool_1 == false) {
                            viewShowHide(View.VISIBLE, View.GONE, View.VISIBLE, 111, 3);
                            file_nselect_bu.requestFocus();
                            file_nselect_bu.requestFocusFromTouch();
                            if (mViewPager.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {
                                eVentBusPost("select_1");
                            } else {
                                eVentBusPost("select");
                            }

                        } else {
                            Toast.makeText(FileManagerMainActivity.this, getString(R.string.npaste), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    case "NSELECT":

                        viewShowHide(View.GONE, View.VISIBLE, View.GONE, 111, 3);
                        file_select_bu.requestFocus();
                        file_select_bu.requestFocusFromTouch();

                        if (mViewPager.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {
                            eVentBusPost("nselect_1");
                        } else {
                            eVentBusPost("nselect");
                        }
                        return true;
                    case "NEW":
                        file_new_bu.requestFocus();
                        file_new_bu.requestFocusFromTouch();
                        eVentBusPost("new");
                        return true;

                    //底部复制、剪切操作
                    case "NCOPY":
                        // Focus goes back to Copy before the copy-cut bar containing Paste is
                        // hidden.
                        file_copy_bu.requestFocus();
                        file_copy_bu.requestFocusFromTouch();
                        viewShowHide(111, 111, 111, View.GONE, 1);
                        copybool = false;
                        copybool_1 = false;
                        cutbool = false;
                        cutbool_1 = false;
                        eVentBusPost("ncopy");
                        eVentBusPost("noselect");

                        return true;

                    case "COPY":
                        file_paste_bu.requestFocus();
                        file_paste_bu.requestFocusFromTouch();
                        viewShowHide(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, 4);
                        if (mViewPager.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {
                            copybool = true;
                            mViewPager.setCurrentItem(CommonUtil.SDCARD_TAB_INDEX);
                        } else {
                            copybool_1 = true;
                        }
                        eVentBusPost("copy");
                        return true;

                    case "PASTE":
                        // Focus goes to Select, which stays visible after group 2 hides the other
                        // bars.
                        file_select_bu.requestFocus();
                        file_select_bu.requestFocusFromTouch();
                        viewShowHide(View.GONE, 111, 111, View.GONE, 2);
                        copybool = false;
                        copybool_1 = false;
                        cutbool = false;
                        cutbool_1 = false;
                        eVentBusPost("paste");
                        eVentBusPost("noselect");
                        return true;
                    case "CUT":

                        file_paste_bu.requestFocus();
                        file_paste_bu.requestFocusFromTouch();
                        viewShowHide(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, 4);
                        if (mViewPager.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {
                            cutbool = true;
                            mViewPager.setCurrentItem(CommonUtil.SDCARD_TAB_INDEX);
                        } else {
                            cutbool_1 = true;
                        }
                        eVentBusPost("cut");
                        return true;

                    case "DELETE":
                        // Each action first focuses its own button, so key navigation resumes from
                        // it.
                        file_del_bu.requestFocus();
                        file_del_bu.requestFocusFromTouch();
                        viewShowHide(View.GONE, View.VISIBLE, View.GONE, View.GONE, 4);
                        eVentBusPost("delete");
                        eVentBusPost("noselect");
                        return true;
                    case "RENAME":
                        file_rename_bu.requestFocus();
                        file_rename_bu.requestFocusFromTouch();
                        viewShowHide(View.GONE, View.VISIBLE, View.GONE, View.GONE, 4);
                        if(mViewPager.getCurrentItem()==CommonUtil.CATEGORY_TAB_INDEX){
                            eVentBusPost("rename_1");
                        }else{
                            eVentBusPost("rename");
                        }
                        return true;
                    case "MORE":
                        file_more_bu.requestFocus();
                        file_more_bu.requestFocusFromTouch();
                        showMoreMenu();
                        return true;

                    default:
                        break;
                }
            }
            return false;
        }
    };

    public <T extends View> T $(int id) {
        return (T) super.findViewById(id);
    }

    public <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Each call posts a new non-sticky MessageEvent, which reaches this activity's subscriber as
     * well as any other.
     */
    public void eVentBusPost(String string) {
        EventBus.getDefault().post(new MessageEvent(string));
    }

    //EventBus消息接收：刷新usb信息
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {

        // Runs on the main thread and sees every MessageEvent, including the activity's own; only
        // these two messages are handled here. "usbupdate" refills rows through the existing
        // adapter instead of replacing it, and runOnUiThread executes at once because this is
        // already the main thread.
        switch (event.message) {
            case "usbupdate":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(usbDeviceShow(0));
                    }
                });
                break;
            case GlobalConsts.EVENTBUS_REFRESH_USB_LIST:
                refreshUSBList();
                break;

        }

    }


    //头部分类/全部文件切换
    public void fileOpear(View view) {
        // The click counterpart of button_onTouch_listener_head, with the same page and focus
        // logic.
        String vTag = (String) view.getTag();
        if (mViewPager.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {
            switch (vTag) {
                case "ALLFILE":  //通过文件夹进入全部文件
                    mViewPager.setCurrentItem(CommonUtil.SDCARD_TAB_INDEX);
                    all_file_button.requestFocus();
                    all_file_button.requestFocusFromTouch();
                    break;
                case "FENLEI":
                    fenlei_button.requestFocus();
                    fenlei_button.requestFocusFromTouch();
                    break;
            }
        } else if (mViewPager.getCurrentItem() == CommonUtil.SDCARD_TAB_INDEX) {
            switch (vTag) {
                case "FENLEI":
                    mViewPager.setCurrentItem(CommonUtil.CATEGORY_TAB_INDEX);
                    fenlei_button.requestFocus();
                    fenlei_button.requestFocusFromTouch();
                    break;
                case "ALLFILE":
                    all_file_button.requestFocus();
                    all_file_button.requestFocusFromTouch();
                    break;
            }
        }
    }

    /**
     * 搜索操作
     * @param view
     */
    public void openSearch(View view) {
        // Posts a search request for whichever page is current; with no matching page nothing is
        // posted.
        if (mViewPager.getCurrentItem() == CommonUtil.CATEGORY_TAB_INDEX) {
            eVentBusPost("csearch");
        } else if (mViewPager.getCurrentItem() == CommonUtil.SDCARD_TAB_INDEX) {
            eVentBusPost("asearch");
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    //点击输入框外部时隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is hidden when the focused EditText was not the target, then
        // dispatch proceeds as normal. Other events get the Activity default minus
        // onUserInteraction, which the framework calls only for ACTION_DOWN.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        return getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
    }

    //判断触摸点是否在获得焦点的EditText之外
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch point with the view's bounds from getLocationInWindow, using strict
        // inequalities. Example: an EditText at (100, 200) sized 300×50 contains x in (100, 400)
        // and y in (200, 250), so a touch at (100, 220) on its edge counts as outside. A null or
        // non-EditText focus returns false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],top = l[1],bottom = top + v.getHeight(),right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented by each pager fragment: onBack returns true when the fragment consumed the back
     * press, false to let the activity finish.
     */
    public interface IBackPressedListener {
        boolean onBack();
    }
}
