/*
 * Backs a RecyclerView of file entries shown either as list rows or as thumbnail tiles, chosen by
 * one shared mode, and keeps the selection as two parallel collections: the selected beans and
 * their adapter positions. Data enter through refreshData or setDatas, which reset the selection
 * and usually re-sort with the shared FileSortHelper comparator. onBindViewHolder fills each
 * holder, loads icons asynchronously (Glide for images and videos, an Rx pipeline for APKs and
 * other files) and wires checkbox, tap and long-press listeners; every selection change goes
 * through onSelectedOperate. Selection changes are reported to OnSelectedDataChangedListener, taps
 * to OnItemClickListener and long presses to OnLongClickListener, while the mode, enabled and
 * pick-mode setters each trigger a full rebind.
 */
package com.talrarex.filemanager.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talrarex.filemanager.R;
import com.talrarex.filemanager.common.bean.FileListItemBean;
import com.talrarex.filemanager.common.utils.FileIconUtil;
import com.talrarex.filemanager.common.utils.FileManagerHelper;
import com.talrarex.filemanager.common.utils.FileSortHelper;
import com.talrarex.filemanager.common.utils.RxSchedulersHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holders are created for the current mMode, and getItemViewType returns that mode, so after
 * setMode RecyclerView does not hand a holder of the old layout to onBindViewHolder.
 */
public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "FileListAdapter";
    public static final String MODE_SP_KEY = "mode_sp_key";
    /**
     * When false, taps on an item are ignored entirely; long press and the checkbox still change
     * the selection.
     */
    boolean isClickable = true;

    /**
     * 列表模式
     */
    public static final int MODE_LIST = 0;

    /**
     * 缩略图模式
     */
    public static final int MODE_THUMBNAIL = 1;

    /**
     * 数据源
     */
    private List<FileListItemBean> mDatas = new ArrayList<>();

    /**
     * 选中的条目数据集合
     */
    private ArrayList<FileListItemBean> mSelectedDatas = new ArrayList<>();

    /**
     * 存放选中的条目位置pos的集合
     */
    private List<Integer> mSelectedPos = new ArrayList<Integer>();

    /**
     * 当前的模式
     */
    private int mMode = MODE_LIST;

    /**
     * Used for inflating layouts, reading colors, dimensions and drawables, and starting Glide
     * requests.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private OnSelectedDataChangedListener onSelectedDataChangedListener;
    private OnLongClickListener onLongClickListener;

    /**
     * 为 true 时选择框可用，点击文件条目可打开文件
     */
    private boolean isItemEnabled = true;

    /**
     * 是否为文件选择模式
     */
    private boolean isSelectFileMode = false;

    public FileListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * RecyclerView is not notified and the selection is kept, so rows on screen stay as they were
     * until a later notify call.
     */
    public void clearDatas() {
        mDatas.clear();
    }

    /**
     * 刷新数据集
     */
    public void refreshData(List<FileListItemBean> subGroupList, boolean isNewList, boolean forceRefresh) {
        // With isNewList the list is replaced, otherwise subGroupList is appended. Appended data
        // is always re-sorted, while a new list is sorted only when forceRefresh is true; for
        // example isNewList=true and forceRefresh=false shows the items in the order given.
        if (isNewList) {
            mDatas.clear();
        }
        mDatas.addAll(subGroupList);
        //刷新数据时也要重置选中集合
        mSelectedDatas.clear();
        // Cleared together with mSelectedDatas because both must describe the same items; stored
        // positions would point at other rows once items are added or sorted.
        mSelectedPos.clear();
        if (!isNewList || forceRefresh) {
            Collections.sort(mDatas, FileSortHelper.getInstance().getComparator());
        }
        notifyDataSetChanged();

    }

    /**
     * Unlike refreshData, this copies the items into the adapter's own list and always sorts them.
     */
    public void setDatas(List<FileListItemBean> mDatas) {
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);

        //刷新数据时也要重置选中集合
        mSelectedDatas.clear();
        mSelectedPos.clear();
        Collections.sort(this.mDatas, FileSortHelper.getInstance().getComparator());
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it skip sorting and notification.
     */
    public List<FileListItemBean> getmDatas() {
        return mDatas;
    }

    /**
     * Replaces the list reference without notifying or clearing the selection; the caller's list
     * is then shared, so clearDatas and refreshData modify it directly.
     */
    public void setmDatas(List<FileListItemBean> mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * 设置显示模式
     * 缩略图 or 列表
     */
    public void setMode(int mode) {
        // The full notify rebinds every row; holders for the new layout are created because the
        // view type changes with the mode.
        this.mMode = mode;
        notifyDataSetChanged();
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Returns the live list, so callers see later selection changes without calling again.
     */
    public ArrayList<FileListItemBean> getSelectedDatas() {
        return mSelectedDatas;
    }

    public List<Integer> getSelectedPos() {
        return mSelectedPos;
    }

    /**
     * Compares counts only; with no items both sizes are 0, so an empty list counts as fully
     * selected.
     */
    private boolean isSelectedAll() {
        return mSelectedPos.size() == mDatas.size();
    }

    public boolean isHasSelectedData() {
        return mSelectedPos.size() > 0;
    }

    /**
     * Positions are added in order, so three items give [0, 1, 2]; the listener then receives
     * (true, true, 3), or (true, false, 0) for an empty list.
     */
    public void selectAll() {
        mSelectedDatas.clear();
        mSelectedDatas.addAll(mDatas);
        mSelectedPos.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            mSelectedPos.add(i);
        }
        notifyDataSetChanged();
        if (onSelectedDataChangedListener != null) {
            onSelectedDataChangedListener.onSelectedDataChanged(isSelectedAll(), isHasSelectedData(), mSelectedDatas.size());
        }
    }

    /**
     * The listener receives isSelectedAll, false and 0; isSelectedAll is true only when the data
     * list is also empty.
     */
    public void unSelectAll() {
        mSelectedDatas.clear();
        mSelectedPos.clear();
        notifyDataSetChanged();
        if (onSelectedDataChangedListener != null) {
            onSelectedDataChangedListener.onSelectedDataChanged(isSelectedAll(), isHasSelectedData(), mSelectedDatas.size());
        }
    }

    /**
     * Clears both selection collections without notifying RecyclerView or the selection listener.
     */
    public void clearSelectDates() {

        mSelectedDatas.clear();
        mSelectedPos.clear();
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Branches on mMode rather than viewType; the two are equal because getItemViewType
        // returns mMode. A mode other than the two constants returns null.
        if (mMode == MODE_LIST) {
            //列表模式显示UI布局
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_file_list_item, parent, false);
            // ListViewHolder extends ThumbnailViewHolder, so code that casts to
            // ThumbnailViewHolder accepts holders of both modes.
            return new ListViewHolder(rootView);
        } else if (mMode == MODE_THUMBNAIL) {
            //缩略图模式显示的布局
            View thumbnailView = LayoutInflater.from(mContext).inflate(R.layout.layout_thumbnail_list_item, parent, false);
            return new ThumbnailViewHolder(thumbnailView);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item shares one view type, so a mode change makes RecyclerView create fresh
        // holders for the new layout.
        return mMode;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The bean is captured by the click and load callbacks below, which compare their own path
        // with the holder's tag before touching the view.
        FileListItemBean bean = mDatas.get(position);
        if (mMode == MODE_LIST) {
            ListViewHolder listViewHolder = (ListViewHolder) viewHolder;
            // Alternates row colors by parity: position 4 gets list_double_grey and position 5
            // gets list_single_grey.
            if (position % 2 == 0) {
                listViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_double_grey));
            } else {
                listViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_single_grey));
            }
            listViewHolder.fileIcon.setImageResource(FileIconUtil.getResIcon(mMode, bean.getFile()));
            listViewHolder.fileName.setText(bean.getFileName());
            listViewHolder.fileSize.setText(bean.getFileSize());
            listViewHolder.modifyDate.setText(bean.getLastModifyTime());
            // In pick mode the selection controls are hidden and this bind attaches no listeners
            // to them.
            if (isSelectFileMode) {
                listViewHolder.checkCb.setVisibility(View.GONE);
                listViewHolder.check_liner.setVisibility(View.GONE);
            } else {
                listViewHolder.checkCb.setVisibility(View.VISIBLE);
                listViewHolder.check_liner.setVisibility(View.VISIBLE);
                listViewHolder.checkCb.setEnabled(isItemEnabled);
                listViewHolder.check_liner.setEnabled(isItemEnabled);
                // onSelectedOperate reads this tag to test whether the row is already selected, so
                // it must match the position captured by the listeners.
                listViewHolder.checkCb.setTag(position);
                // Restores the checked look for a recycled holder from mSelectedPos instead of
                // from whatever the view showed before.
                setSelectStatus(listViewHolder, mSelectedPos.contains(position));

                // The closure captures this bind's position; every selection change calls
                // notifyDataSetChanged, which rebinds the rows and replaces these listeners.
                listViewHolder.checkCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new state is the inverse of the current one: a position already in
                        // mSelectedPos is deselected, any other is selected.
                        boolean isSelect = !mSelectedPos.contains(position);
                        onSelectedOperate(viewHolder, isSelect, position);
                    }
                });
                //添加点击选中或取消选中
                listViewHolder.check_liner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isSelect = !mSelectedPos.contains(position);
                        onSelectedOperate(viewHolder, isSelect, position);
                    }
                });
            }

        } else if (mMode == MODE_THUMBNAIL) {

            final ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) viewHolder;
            // The MIME type chooses the loader: image and video files go through Glide, names
            // ending in "apk" get the package icon, and everything else gets a fixed type icon.
            String mimeType = FileManagerHelper.getMimeType(bean.getFile());
            final String url = bean.getFile().getAbsolutePath();
            // The tag records the path this bind wants. Each async callback compares its captured
            // url with the tag, so a holder recycled for another file ignores a late result for
            // the old one.
            thumbnailHolder.fileIcon.setTag(R.id.glide_img_load_url, url);

            //加载图片文件的缩略图
            if (mimeType.startsWith("image")) {
                // thumbnail(0.1f) asks Glide to show a tenth-size version while the full image
                // loads.
                Glide.with(mContext).load(bean.getFile())
                        .thumbnail(0.1f)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Log.d(TAG, "onLoadFailed: ");
                                // Returning false lets Glide handle the failure on the target
                                // itself.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Log.d(TAG, "onResourceReady: ");
                                // GIFs return false so Glide sets the drawable on the target
                                // itself; the path check below is skipped for them.
                                if (bean.getFile().getName().endsWith(".gif")) {
                                    return false;
                                } else {
                                    if (!(thumbnailHolder.fileIcon.getTag(R.id.glide_img_load_url) instanceof String)) {
                                        // Returning true tells Glide the resource was handled, so
                                        // Glide leaves the target alone; the drawable is set by
                                        // hand only when the tag still holds this bind's path.
                                        return true;
                                    }
                                    String getUrl = (String) thumbnailHolder.fileIcon.getTag(R.id.glide_img_load_url);
                                    // A mismatch means the holder was rebound to another file
                                    // while this load ran, so the result is dropped.
                                    if (!TextUtils.isEmpty(getUrl) && !TextUtils.isEmpty(url) && url.equals(getUrl)) {
                                        thumbnailHolder.fileIcon.setImageDrawable(resource);
                                    }
                                    return true;
                                }
                            }
                        }).into(thumbnailHolder.fileIcon);
            } else if (mimeType.startsWith("video")) {
                //加载视频文件的缩略图
                Glide.with(mContext).load(bean.getFile())
                        .thumbnail(0.1f)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Log.d(TAG, "onLoadFailed: ");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Log.d(TAG, "onResourceReady: video ");
                                // Same path check as for images; videos have no GIF case, so every
                                // ready result is set by hand or dropped.
                                if (!(thumbnailHolder.fileIcon.getTag(R.id.glide_img_load_url) instanceof String)) {
                                    return true;
                                }
                                String getUrl = (String) thumbnailHolder.fileIcon.getTag(R.id.glide_img_load_url);
                                if (!TextUtils.isEmpty(getUrl) && !TextUtils.isEmpty(url) && url.equals(getUrl)) {
                                    thumbnailHolder.fileIcon.setImageDrawable(resource);
                                }
                                return true;
                            }
                        }).into(thumbnailHolder.fileIcon);
            } else if (bean.getFile().getName().endsWith("apk")) {
                // The APK icon goes through RxSchedulersHelper.io_main(). onNext changes views, so
                // it must be delivered on the main thread. If the icon is null, the file type's
                // fixed icon is shown instead.
                Observable.create((ObservableOnSubscribe<Drawable>) e -> {

                    // Only onNext is emitted and onComplete is never signalled, so the observer's
                    // onComplete is never reached.
                    Drawable drawable = FileIconUtil.getApkIcon(mContext, url);
                    e.onNext(drawable != null ? drawable : mContext.getDrawable(FileIconUtil.getResIcon(mMode, bean.getFile())));

                }).compose(RxSchedulersHelper.io_main()).subscribe(new Observer<Drawable>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Drawable drawable) {

                        if (!(thumbnailHolder.fileIcon.getTag(R.id.glide_img_load_url) instanceof String)) {
                            return;
                        }
                        String getUrl = (String) thumbnailHolder.fileIcon.getTag(R.id.glide_img_load_url);
                        if (!TextUtils.isEmpty(getUrl) && !TextUtils.isEmpty(url) && url.equals(getUrl)) {
                            thumbnailHolder.fileIcon.setImageDrawable(drawable);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Errors, such as an exception thrown while reading the APK icon, are only
                        // printed, and no icon is set for this bind.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

            } else {

                Observable.create((ObservableOnSubscribe<Drawable>) e -> {
                    // If no drawable is found, nothing is emitted and the view keeps whatever
                    // image it had.
                    Drawable drawable = mContext.getDrawable(FileIconUtil.getResIcon(mMode, bean.getFile()));
                    if (drawable != null) {
                        e.onNext(drawable);
                    }

                }).compose(RxSchedulersHelper.io_main()).subscribe(new Observer<Drawable>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Drawable drawable) {

                        // The same tag check as for the Glide loads guards against a holder that
                        // was rebound before the icon arrived.
                        if (!(thumbnailHolder.fileIcon.getTag(R.id.glide_img_load_url) instanceof String)) {
                            return;
                        }
                        String getUrl = (String) thumbnailHolder.fileIcon.getTag(R.id.glide_img_load_url);
                        if (!TextUtils.isEmpty(getUrl) && !TextUtils.isEmpty(url) && url.equals(getUrl)) {
                            thumbnailHolder.fileIcon.setImageDrawable(drawable);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


            }

            // getDimension returns pixels; this width is what ellipsizeString fits each line of
            // the name into.
            float nameWidth = mContext.getResources().getDimension(R.dimen.x125);

            // The name is pre-broken into at most two lines, with an ellipsis in the middle when
            // it is too long.
            String fileName = ellipsizeString(thumbnailHolder.fileName, bean.getFileName(), (int) nameWidth);
            thumbnailHolder.fileName.setText(fileName);
            // Two lines matches ellipsizeString, which inserts at most one line break.
            thumbnailHolder.fileName.setMaxLines(2);
            thumbnailHolder.fileName.setGravity(Gravity.CENTER);
            if (isSelectFileMode) {
                thumbnailHolder.checkCb.setVisibility(View.GONE);
                thumbnailHolder.check_liner.setVisibility(View.GONE);
            } else {
                thumbnailHolder.checkCb.setVisibility(View.VISIBLE);
                thumbnailHolder.check_liner.setVisibility(View.VISIBLE);
                thumbnailHolder.checkCb.setEnabled(isItemEnabled);
                thumbnailHolder.check_liner.setEnabled(isItemEnabled);
                thumbnailHolder.checkCb.setTag(position);
                setSelectStatus(thumbnailHolder, mSelectedPos.contains(position));

                //添加点击选中或取消选中
                thumbnailHolder.checkCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isSelect = !mSelectedPos.contains(position);
                        onSelectedOperate(viewHolder, isSelect, position);
                    }
                });
                //添加点击选中或取消选中
                thumbnailHolder.check_liner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isSelect = !mSelectedPos.contains(position);
                        onSelectedOperate(viewHolder, isSelect, position);
                    }
                });
            }

        }
        //添加条目点击
        viewHolder.itemView.setOnClickListener(view -> {
            // Directories always go to onDirectoryClick, even in pick mode or when items are
            // disabled. In pick mode files go to onFilePickClick; otherwise onFileClick is called
            // only while isItemEnabled is true.
            if (!isClickable) return;
            if (onItemClickListener != null) {
                if (bean.getFile().isDirectory()) {
                    onItemClickListener.onDirectoryClick(bean);
                } else {
                    if (isSelectFileMode) {
                        onItemClickListener.onFilePickClick(bean);
                    } else {
                        if (isItemEnabled) {
                            onItemClickListener.onFileClick(bean);
                        }
                    }
                }
            }
        });
        //添加长按 选中或取消选中
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press toggles the selection even in pick mode or when isClickable is
                // false, then informs the long-click listener; returning true consumes the event
                // so no tap follows.
                boolean isSelect = !mSelectedPos.contains(position);
                onSelectedOperate(viewHolder, isSelect, position);
                if (onLongClickListener != null) {
                    onLongClickListener.onItemLongClick(view, bean, position);
                }
                return true;
            }
        });
    }

    /**
     * 选中文件集合 和 位置集合 操作
     */
    private void onSelectedOperate(RecyclerView.ViewHolder viewHolder, boolean isSelect, int position) {
        // The cast works for both holder types because ListViewHolder extends ThumbnailViewHolder.
        // The checkbox tag holds the position set at bind time, so the checks below skip a toggle
        // that would change nothing.
        FileListAdapter.ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
        if (isSelect) {
            // Prevents the same position from being added twice when a stale listener fires for a
            // position that is already selected.
            if (mSelectedPos.contains(holder.checkCb.getTag())) return;
            setSelectStatus(viewHolder, true);
            mSelectedDatas.add(mDatas.get(position));
            mSelectedPos.add(position);
        } else {
            if (!mSelectedPos.contains(holder.checkCb.getTag())) return;
            setSelectStatus(viewHolder, false);
            // Removes the first bean in the selection that equals the bean at this position.
            mSelectedDatas.remove(mDatas.get(position));
            // The cast makes this List.remove(Object), which removes the value. With mSelectedPos
            // = [5, 2] and position 2, the result is [5]; remove(2) by index would throw because
            // the size is 2.
            mSelectedPos.remove((Integer) position);
        }
        // The full rebind refreshes the check state and listeners of every visible row; this row
        // was already updated directly above.
        notifyDataSetChanged();
        if (onSelectedDataChangedListener != null) {
            onSelectedDataChangedListener.onSelectedDataChanged(isSelectedAll(), isHasSelectedData(), mSelectedDatas.size());
        }
    }

    /**
     * A disabled checkbox shows the disabled image whatever isSelect is; otherwise it shows the
     * selected or the plain image. setSelected on the icon and text views lets selector-based
     * styles react to the state.
     */
    private void setSelectStatus(RecyclerView.ViewHolder viewHolder, boolean isSelect) {
        // The ListViewHolder test must come first, because a list holder is also a
        // ThumbnailViewHolder and would otherwise miss its size and date views.
        if (viewHolder instanceof ListViewHolder) {
            ListViewHolder listViewHolder = (ListViewHolder) viewHolder;
            if (!listViewHolder.checkCb.isEnabled()) {
                listViewHolder.checkCb.setBackground(mContext.getResources().getDrawable(R.mipmap.default_checkbox_disable));
            } else {
                listViewHolder.checkCb.setBackground(isSelect ? mContext.getResources().getDrawable(R.mipmap.default_checkbox_selected) : mContext.getResources().getDrawable(R.mipmap.default_checkbox));
            }
            listViewHolder.fileIcon.setSelected(isSelect);
            listViewHolder.fileName.setSelected(isSelect);
            listViewHolder.fileSize.setSelected(isSelect);
            listViewHolder.modifyDate.setSelected(isSelect);
            listViewHolder.fileIcon.setSelected(isSelect);
        } else if (viewHolder instanceof ThumbnailViewHolder) {
            ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) viewHolder;
            if (!thumbnailViewHolder.checkCb.isEnabled()) {
                thumbnailViewHolder.checkCb.setBackground(mContext.getResources().getDrawable(R.mipmap.default_checkbox_disable));
            } else {
                thumbnailViewHolder.checkCb.setBackground(isSelect ? mContext.getResources().getDrawable(R.mipmap.default_checkbox_selected) : mContext.getResources().getDrawable(R.mipmap.default_checkbox));
            }
            thumbnailViewHolder.fileIcon.setSelected(isSelect);
            thumbnailViewHolder.fileName.setSelected(isSelect);
        }
    }


    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // Counts every item in the data list, including those not yet sorted after clearDatas or
        // setmDatas.
        return mDatas.size();
    }

    /**
     * 列表视图
     */
    static class ListViewHolder extends ThumbnailViewHolder {
        /**
         * Bound through the ButterKnife.bind call in the parent constructor.
         */
        @BindView(R.id.file_size)
        TextView fileSize;
        @BindView(R.id.modify_date)
        TextView modifyDate;

        /**
         * The parent constructor runs ButterKnife.bind on this object, so the list binding fills
         * these two fields along with the inherited ones.
         */
        ListViewHolder(View itemView) {
            super(itemView);


        }
    }

    /**
     * 缩略图视图
     */
    static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.check_liner)
        LinearLayout check_liner;
        @BindView(R.id.check_cb)
        ImageView checkCb;
        @BindView(R.id.file_icon)
        ImageView fileIcon;
        @BindView(R.id.file_name)
        TextView fileName;

        ThumbnailViewHolder(View itemView) {
            super(itemView);
            // ButterKnife picks the binding for the holder's runtime class, so a ListViewHolder
            // gets the list binding, which also fills these four fields through its parent.
            ButterKnife.bind(this, itemView);

        }

    }

    /**
     * Re-sorts in place and rebinds; the selection collections are left as they are.
     */
    public void refreshCurrentFileList() {
        Collections.sort(mDatas, FileSortHelper.getInstance().getComparator());
        notifyDataSetChanged();
    }

    /**
     * Sets isItemEnabled and rebinds, so check boxes and file clicks take the new state at once.
     */
    public void setOnItemClickEnable(boolean isItemEnabled) {
        // The rebind applies the new state to the checkbox enabled flag and the disabled image,
        // and tap handling reads the field on each click.
        this.isItemEnabled = isItemEnabled;
        notifyDataSetChanged();
    }


    /**
     * 设置为文件选择模式
     */
    public void setSelectFileMode(boolean selectFileMode) {
        // The rebind hides or shows the selection controls; the selection itself is not cleared.
        isSelectFileMode = selectFileMode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnSelectedDataChangedListener(OnSelectedDataChangedListener onSelectedDataChangedListener) {
        this.onSelectedDataChangedListener = onSelectedDataChangedListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Which method is called depends on whether the item is a directory, on pick mode and on
     * isItemEnabled.
     */
    public interface OnItemClickListener {
        /**
         * 文件夹条目点击事件
         */
        void onDirectoryClick(FileListItemBean fileListItemBean);

        /**
         * 文件条目点击事件
         */
        void onFileClick(FileListItemBean fileListItemBean);

        /**
         * 文件条目以选择文件模式点击事件
         */
        void onFilePickClick(FileListItemBean fileListItemBean);
    }

    /**
     * Called after each selection change made through onSelectedOperate, selectAll or unSelectAll.
     */
    public interface OnSelectedDataChangedListener {

        /**
         * @param isSelectAll 是否全选
         * @param isSelected  是否有选中数据
         * @param selectSize  选中的数据的大小
         */
        void onSelectedDataChanged(boolean isSelectAll, boolean isSelected, int selectSize);
    }

    /**
     * Called after a long press has already toggled the selection, with the bean and position of
     * that row.
     */
    public interface OnLongClickListener {

        void onItemLongClick(View v, FileListItemBean fileListItemBean, int position);
    }
    /**
     * Removes surrounding whitespace, including repeated ideographic spaces, which trim alone does
     * not strip, then measures the name with the view's own Paint. A name narrower than width is
     * returned unchanged as one line.
     */
    private String ellipsizeString(TextView edit, String file, int width) {
        file = file.trim();
        while (file.startsWith("\u3000")) {
            file = file.substring(1, file.length()).trim();
        }
        while (file.endsWith("\u3000")) {
            file = file.substring(0, file.length() - 1).trim();
        }
        Paint paint = edit.getPaint();
        float w = paint.measureText(file);
        if (w < width) {
            return file;
        }
        ArrayList<String> list = new ArrayList<>();
        int start = 0, end = 0;
        int len = file.length();
        // Cuts the name into chunks that each fit width. For example, at 10 characters per line a
        // 25-character name gives chunks of 10, 10 and 5. After the last chunk one extra pass
        // starts at len, yields an empty line that is skipped, and ends the loop.
        while (start < len) {
            start = end;
            int next = paint.breakText(file, start, len, true, width, null);
            end = start + next;
            String line = file.substring(start, end);
            if (!TextUtils.isEmpty(line)) {
                list.add(line);
            }
        }
        String filesName = "";
        String firstLines = list.get(0);
        String firstName = firstLines.substring(0, firstLines.length());
        // A name narrower than two lines that makes at most two chunks is split into the first and
        // last chunk; 15 characters at 10 per line gives "first ten\nlast five".
        if (w < 2 * width && list.size() < 3) {
            filesName = firstName + "\n";
            filesName += list.get(list.size() - 1);
        } else {
            // For a longer name, the first line keeps its chunk minus its last 3 characters plus
            // "...". The second line is the last chunk preceded by as many characters from the end
            // of the chunk before it as fit into width minus the last chunk's width minus 6
            // pixels.
            firstName = firstLines.substring(0, firstLines.length() - 3);
            filesName = firstName + "..." + "\n";
            String secondLines = list.get(list.size() - 1);
            int indentWidth = (int) paint.measureText(secondLines);
            String thirdLines = list.get(list.size() - 2);
            int cut = paint.breakText(thirdLines, 0, thirdLines.length(), true, width - indentWidth - 6, null);
            String lastName = thirdLines.substring(thirdLines.length() - cut, thirdLines.length());
            filesName += lastName + secondLines;
        }
        return filesName;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever sorting moves it.
        return position;
    }
}
