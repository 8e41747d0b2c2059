/*
 * A storage and file picker, sized as a dialog when started with an extra, that lists the
 * available storage volumes beside the filtered, sorted contents of the current directory. The
 * user can enter folders, go up with a button or Back, and pick one file whose path is returned as
 * the activity result. onCreate sets the order: window sizing, view binding, reading the extra,
 * registering the media receiver, loading volumes, listing the first directory, and only then
 * creating the adapters, so they wrap lists that are already filled. The static currentPath and
 * openFilePath hold the shown directory and the picked file, and storageIndex tracks the selected
 * volume.
 */
package com.talrarex.filemanager.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.talrarex.filemanager.R;
import com.talrarex.filemanager.common.utils.FileCategoryHelper;
import com.talrarex.filemanager.apis.FileSortHelper;
import com.talrarex.filemanager.apis.SettingsHelper;
import com.talrarex.filemanager.entity.FileInfo;
import com.talrarex.filemanager.entity.StorageBean;
import com.talrarex.filemanager.utils.CommonUtil;
import com.talrarex.filemanager.utils.DeviceUitl;
import com.talrarex.filemanager.utils.GlobalConsts;
import com.talrarex.filemanager.utils.ThreadUtil;
import com.talrarex.filemanager.view.adapter.SmallFileListAdapter;
import com.talrarex.filemanager.view.adapter.SmallStorageAdapter;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileManagerSmallActivity extends Activity {

    private static final String TAG = "FileManagerSmallActivity";
    private Unbinder unbinder;
    private Context mContext = this;
    /**
     * Read and written by listing, up-navigation and Back handling; being static, it is one value
     * shared by every instance of this activity.
     */
    private static String currentPath = "";

    private List<StorageBean> availableStorageList = new ArrayList<>();
    private ArrayList<FileInfo> fileList = new ArrayList<>();
    /**
     * Supplies the filter used both when listing a directory and when building each FileInfo.
     */
    private FileCategoryHelper mFileCategoryHelper = new FileCategoryHelper(mContext);
    private FileSortHelper mFileSortHelper = new FileSortHelper();
    private SmallStorageAdapter smallStorageAdapter;
    private SmallFileListAdapter smallFileListAdapter;

    /**
     * Index into availableStorageList of the selected volume; up-navigation compares currentPath
     * with that volume's path to know when the root is reached.
     */
    private int storageIndex = 0;
    /**
     * The launching intent's INTENT_EXTRA value; it picks the title and action texts and decides
     * whether the first listing may open the whiteboard subfolder.
     */
    private String extra;


    @BindView(R.id.rl_open)
    RelativeLayout rlOpen;
    @BindView(R.id.rv_storageList)
    RecyclerView rvStorageList;
    @BindView(R.id.rv_fileList)
    RecyclerView rvFileList;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.tv_SelectType)
    TextView tvSelectType;
    @BindView(R.id.bt_upLevel)
    Button btUpLevel;
    @BindView(R.id.tv_currentPath)
    TextView tvCurrentPath;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    /**
     * Path of the file highlighted for opening; set when a file row is selected and passed to
     * returnResult when the open bar is clicked.
     */
    private static String openFilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_small_activity);
        initView();
        initData();
    }

    /**
     * changeAttributes runs before ButterKnife.bind because it only changes window attributes and
     * needs no bound views.
     */
    private void initView() {
        changeAttributes();
        unbinder = ButterKnife.bind(this);
    }


    /**
     * Order matters: getExtra writes to views bound in initView, initFileList reads the volumes
     * loaded by initUsbDevice, and initAdapter wraps the filled fileList and selects volume 0.
     */
    private void initData() {

        getExtra();
        initReceiver();
        initUsbDevice();
        initFileList(0,true);
        initAdapter();
    }

    /**
     * Maps the four recognised extra values to a title and an action label; the first three use
     * the select label and XBHFM uses the open label, while any other value or no extra keeps the
     * layout's texts.
     */
    private void getExtra() {

        extra = getIntent().getStringExtra(GlobalConsts.INTENT_EXTRA);
        if(extra!=null){

            if(GlobalConsts.EXTRA_VALUE_BG.equals(extra)){

                tvSelectType.setText(mContext.getResources().getString(R.string.set_whiteboard_background));
                tvSelect.setText(mContext.getResources().getString(R.string.select));

            }else if(GlobalConsts.EXTRA_VALUE_WP.equals(extra)){
                tvSelectType.setText(mContext.getResources().getString(R.string.select_wallpaper_background));
                tvSelect.setText(mContext.getResources().getString(R.string.select));

            }else if(GlobalConsts.EXTRA_VALUE_LP.equals(extra)) {
                tvSelectType.setText(mContext.getResources().getString(R.string.select_lock_picture));
                tvSelect.setText(mContext.getResources().getString(R.string.select));

            }else if("XBHFM".equals(extra)) {
                tvSelectType.setText(mContext.getResources().getString(R.string.open_whiteboard_file));
                tvSelect.setText(mContext.getResources().getString(R.string.open));
            }
        }
    }

    /**
     * The adapters receive the activity's own list objects, so in-place changes to fileList appear
     * after notifyDataSetChanged; change animations are turned off so a row changing its selected
     * state is redrawn without the cross-fade.
     */
    private void initAdapter() {

        rvStorageList.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) rvStorageList.getItemAnimator()).setSupportsChangeAnimations(false);
        smallStorageAdapter = new SmallStorageAdapter(mContext, availableStorageList);
        smallStorageAdapter.setOnItemClickListener(new SmallStorageAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {

                // Clicking the volume that is already selected does nothing; another volume hides
                // the open bar, because the highlighted file belonged to the old listing, and
                // lists the new volume's root.
                if(storageIndex!=position){

                    if(rlOpen.isShown()){

                        rlOpen.setVisibility(View.GONE);
                    }

                    setDeviceSelected(position);
                    initFileList(position,false);
                    rvFileList.scrollToPosition(0);
                    smallFileListAdapter.notifyDataSetChanged();
                }
            }
        });
        rvStorageList.setAdapter(smallStorageAdapter);
        setDeviceSelected(0);


        rvFileList.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) rvFileList.getItemAnimator()).setSupportsChangeAnimations(false);
        smallFileListAdapter = new SmallFileListAdapter(mContext, fileList);
        smallFileListAdapter.setOnItemClickListener(new SmallFileListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {

                // Positions beyond the current list are ignored.
                if(position <= fileList.size()-1){

                    final FileInfo fileInfo = fileList.get(position);
                    // Three cases: a folder is entered; an already selected file is deselected and
                    // the label returns to the directory; any other file becomes the only selected
                    // row, its path is kept and shown, and the open bar appears. For example,
                    // clicking row 2 while row 0 is selected sets row 2 and clears row 0.
                    if(fileInfo.isDir){

                        listChildFile(storageIndex,fileInfo.filePath);
                        if(rlOpen.isShown())
                            rlOpen.setVisibility(View.GONE);
                        rvFileList.scrollToPosition(0);

                    }else if(fileInfo.selected){

                        fileInfo.selected = false;
                        if(rlOpen.isShown())
                            rlOpen.setVisibility(View.GONE);
                        // currentPath is still the directory, so the label gets its trailing slash
                        // back.
                        showCurrentPath(storageIndex,currentPath);
                    }
                    else {

                        for(int i=0; i<fileList.size(); i++){

                            if(i==position){
                                fileInfo.selected = true;
                            }
                            else{
                                fileList.get(i).selected = false;
                            }
                        }
                        if(!rlOpen.isShown())
                            rlOpen.setVisibility(View.VISIBLE);
                        openFilePath = fileInfo.filePath;
                        showCurrentPath(storageIndex,openFilePath);
                    }
                    smallFileListAdapter.notifyDataSetChanged();
                }

            }
        });
        rvFileList.setAdapter(smallFileListAdapter);
    }


    /**
     * Records the index at once, but marks the views in a posted Runnable so that it runs after
     * the RecyclerView has laid out its children. getChildAt counts only attached child views, so
     * if the target row is not attached nothing is marked.
     */
    private void setDeviceSelected(final int position) {

        if (rvStorageList != null) {

            storageIndex = position;
            rvStorageList.post(new Runnable() {
                @Override
                public void run() {
                    View deviceView = rvStorageList.getChildAt(position);
                    if (deviceView != null) {

                        for (int i = 0; i < availableStorageList.size(); i++) {
                            if (i == position) {
                                deviceView.setSelected(true);
                            } else {
                                if (rvStorageList.getChildAt(i) != null)
                                    rvStorageList.getChildAt(i).setSelected(false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Intent.parseUri turns the plain file: URI into an ACTION_VIEW Intent whose data is that URI;
     * if parsing fails, no result is set.
     */
    private void returnResult(String openPath) {
        try {
            Intent intent = Intent.parseUri(Uri.fromFile(new File(openPath)).toString(),0);
            setResult(RESULT_OK, intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the starting directory for a volume and expects availableStorageList to hold the given
     * position. Only the first listing of a non-removable volume 0 with the XBHFM extra may start
     * below the root, at its whiteboard folder when that exists. For example, volume /mnt/x with
     * /mnt/x/whiteboard present gives /mnt/x/whiteboard. Every other case starts at the volume
     * root.
     */
    private void initFileList(int position, boolean initFirstDir) {

        if(initFirstDir && position==0 &&!availableStorageList.get(0).isRemovable){

            if("XBHFM".equals(extra)){

                File file = new File(availableStorageList.get(0).path +"/whiteboard");
                if(file.exists()){

                    currentPath = availableStorageList.get(0).path +"/whiteboard";
                }else{
                    currentPath = availableStorageList.get(position).path;
                }
            }else{
                currentPath = availableStorageList.get(position).path;
            }


        }else{

            currentPath = availableStorageList.get(position).path;
        }

        listChildFile(position,currentPath);
    }


    /**
     * Rebuilds fileList in place, so adapters holding the same list see the new contents. It
     * qualifies the static currentPath by class name because the parameter shadows it. A child is
     * kept only if it passes the category filter, isNormalFile and shouldShowFile, and yields a
     * non-null FileInfo.
     */
    private void listChildFile(int index, String currentPath) {

        FileManagerSmallActivity.currentPath = currentPath;
        fileList.clear();

        File deviceFile = new File(currentPath);//创建文件
        File[] listFiles = deviceFile.listFiles(mFileCategoryHelper.getFilter());//利用文件分类的过滤器列出该目录下所有的文件
        // 目录不可读时 listFiles 返回 null
        if (listFiles != null) {
            for (File child : listFiles) {
                String childPath = child.getAbsolutePath();
                if (CommonUtil.isNormalFile(childPath)) {
                    // 过滤掉隐藏的文件
                    if (CommonUtil.shouldShowFile(childPath)) { // 是否显示隐藏文件
                        FileInfo lFileInfo = CommonUtil.getFileInfo(child,mFileCategoryHelper.getFilter(),
                                SettingsHelper.instance().getShowDotAndHiddenFiles());
                        if (lFileInfo != null) {
                            fileList.add(lFileInfo);
                        }
                    }
                }
            }
        }
        // An empty result shows the empty view instead of the list; only a non-empty list is
        // sorted.
        if(fileList.size() ==0){

            llEmpty.setVisibility(View.VISIBLE);
            rvFileList.setVisibility(View.GONE);
        }
        else{

            llEmpty.setVisibility(View.GONE);
            rvFileList.setVisibility(View.VISIBLE);
            Collections.sort(fileList,mFileSortHelper.getComparator());
        }

        showCurrentPath(index,currentPath);


        // The up button is visible only below the selected volume's root; this check uses
        // storageIndex rather than the index argument.
        if(!currentPath.equals(availableStorageList.get(storageIndex).path)){

            if(!btUpLevel.isShown())
                btUpLevel.setVisibility(View.VISIBLE);

        }else{

            if(btUpLevel.isShown())
                btUpLevel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the volume path prefix with its display name, adding a trailing slash only for
     * directories. For example, /mnt/x/docs on a volume named Disk shows Disk/docs/, while a
     * selected file shows without the slash.
     */
    private void showCurrentPath(int index, String currentPath) {

        if(new File(currentPath).isDirectory()){

            tvCurrentPath.setText(currentPath.replace(availableStorageList.get(index).path, availableStorageList.get(index).StorageName)+"/");

        }else {

            tvCurrentPath.setText(currentPath.replace(availableStorageList.get(index).path, availableStorageList.get(index).StorageName));
        }
    }

    /**
     * Any of the four media actions hides the open bar, reloads the volume list, reselects volume
     * 0 and lists its root. The null checks keep the refresh away from adapters that have not been
     * created yet.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            }
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
            }
            if (Intent.ACTION_MEDIA_SHARED.equals(action)) {
            }
            if (Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
            }

            if (rlOpen.isShown()) rlOpen.setVisibility(View.GONE);

            if(smallStorageAdapter!=null){
                // availableStorageList is replaced by a new list rather than refilled, so setData
                // hands the new list to the storage adapter.
                availableStorageList = DeviceUitl.getAvailableStorage(DeviceUitl.listAllStorage(mContext));
                smallStorageAdapter.setData(availableStorageList);
                setDeviceSelected(0);
            }

            if(smallFileListAdapter!=null){
                initFileList(0,false);
                smallFileListAdapter.setData(fileList);
                rvFileList.scrollToPosition(0);
            }
        }
    };

    /**
     * The file data scheme is needed because media broadcasts carry the volume as a file: URI, and
     * a filter with no scheme does not match an intent that has data.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addDataScheme("file");
        registerReceiver(mReceiver, intentFilter);
    }


    /**
     * Only when the activity is launched with the extra does this store it in
     * GlobalConsts.EXTRA_VALUE and make the window a centred dialog at 65% of screen width and
     * height with a dimmed background; it returns whether that happened. For example, a 1920x1080
     * display gives a 1248x702 window.
     */
    protected boolean changeAttributes() {

        String stExtra = getIntent().getStringExtra(GlobalConsts.INTENT_EXTRA);
        if (stExtra != null) {

            GlobalConsts.EXTRA_VALUE = stExtra;
            WindowManager wm = getWindowManager();
            Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
            p.height = (int) (d.getHeight() * 0.65); // 高度设置为屏幕的0.65
            p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
            p.alpha = 1.0f;        //设置本身透明度

            p.dimAmount = 0.6f;      //设置黑暗度

            getWindow().setAttributes(p);     //设置生效
            getWindow().setGravity(Gravity.CENTER);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);     //添加背景昏暗模式

            return true;

        } else {
            return false;
        }
    }


    /**
     * Must run before initFileList and initAdapter, which read this list and hand it to the
     * storage adapter.
     */
    private void initUsbDevice() {

        availableStorageList.clear();
        availableStorageList = DeviceUitl.getAvailableStorage(DeviceUitl.listAllStorage(mContext));
    }





    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Left in the background, the picker is cancelled until a file is opened.
        setResult(RESULT_CANCELED);
    }

    /**
     * Releases the view bindings and the receiver registered in initData, then clears Glide's
     * memory cache here and its disk cache on ThreadUtil's single thread, since Glide does not
     * allow clearing the disk cache on the main thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbinder.unbind();
        unregisterReceiver(mReceiver);

        Glide.get(getApplicationContext()).clearMemory();
        ThreadUtil.runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                Glide.get(getApplicationContext()).clearDiskCache();
            }
        });
    }

    /**
     * The open bar returns openFilePath as the result and closes; the exit view just closes. The
     * up button also hides the open bar, because the selection is left behind, and moves to the
     * parent of currentPath unless that path is already the selected volume's root, in which case
     * it only hides itself.
     */
    @OnClick({R.id.rl_open, R.id.bt_upLevel, R.id.rl_exitFromWB})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_open:

                returnResult(openFilePath);
                finish();
                break;
            case R.id.rl_exitFromWB:
                finish();
                break;
            case R.id.bt_upLevel:

                if(rlOpen.isShown())
                    rlOpen.setVisibility(View.GONE);

                File currentFile = new File(currentPath);
                if(currentPath.equals(availableStorageList.get(storageIndex).path)){
                    if(btUpLevel.isShown())
                        btUpLevel.setVisibility(View.INVISIBLE);
                }else{

                    if(currentFile != null && currentFile.exists()){

                        currentPath = currentFile.getParent();
                        listChildFile(storageIndex,currentPath);
                        smallFileListAdapter.setData(fileList);
                        rvFileList.scrollToPosition(0);
                    }
                }
                break;
        }
    }

    /**
     * Back first cancels a pending file selection by hiding the open bar and clearing every row's
     * selected flag. Otherwise it climbs one directory like the up button, and only at a volume
     * root, or when the current path no longer exists, does it fall through to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK ) {

            if(rlOpen.isShown()){

                rlOpen.setVisibility(View.GONE);
                for(int i=0; i<fileList.size(); i++){

                    FileInfo fileInfo = fileList.get(i);
                    if(fileInfo.selected) fileInfo.selected = false;
                }
                smallFileListAdapter.setData(fileList);
                return true;
            }
            File currentFile = new File(currentPath);
            if(currentPath.equals(availableStorageList.get(storageIndex).path)){
                if(btUpLevel.isShown())
                    btUpLevel.setVisibility(View.INVISIBLE);
                return super.onKeyDown(keyCode, event);
            }else{

                if(currentFile != null && currentFile.exists()){

                    currentPath = currentFile.getParent();
                    listChildFile(storageIndex,currentPath);
                    smallFileListAdapter.setData(fileList);
                    rvFileList.scrollToPosition(0);
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
