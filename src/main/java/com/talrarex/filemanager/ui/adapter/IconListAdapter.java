/*
 * Shows device or category entries as icon-and-title rows and keeps one row marked as selected.
 * Each bind compares the row's position with the stored selected position to set its selected
 * state. It then fills the icon and title according to the bean type of the item. When clicks are
 * enabled, a click on an unselected row moves the selection, redraws every row and reports the
 * item to the listener through the callback for its bean type.
 */
package com.talrarex.filemanager.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.common.bean.CategoryBean;
import com.talrarex.filemanager.common.bean.DeviceBean;
import com.talrarex.filemanager.ui.widget.IconItemView;

import java.util.ArrayList;
import java.util.List;

public class IconListAdapter<T> extends RecyclerView.Adapter<IconListAdapter.ViewHolder> {
    public static final int DEVICE_LIST = 0;
    public static final int CATEGORY_LIST = 1;
    private static final String TAG = "IconListAdapter";
    private Context mContext;
    /**
     * Index of the selected row. It starts at the first row and is not range-checked when set.
     */
    private int mSelectedPosition = 0;
    private int mListType = DEVICE_LIST;
    /**
     * When false, row clicks are ignored entirely, leaving the selection and the listener
     * untouched.
     */
    boolean isClickable = true;

    private List<T> mDatas = new ArrayList<>();
    //点击事件
    private OnItemClickListener onItemClickListener;

    /**
     * Stores the caller's list reference itself and keeps the selected position unchanged, even if
     * it now points past the end.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public int getmSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Unlike setShouldSelectedItem, this does not redraw, so rows keep their old selected state
     * until they are bound again.
     */
    public void setmSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public IconListAdapter(Context context, int type) {
        mContext = context;
        mListType = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_device_menu_item, parent, false);

        return new ViewHolder(view);
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row and its inner icon view both get the same selected state.
        holder.itemView.setSelected(position == mSelectedPosition);
        holder.iconItemView.setSelected(position == mSelectedPosition);
        T item = mDatas.get(position);
        // Items of any other type get no icon or title, so a recycled holder keeps whatever it
        // showed before.
        if (item instanceof DeviceBean) {
            DeviceBean deviceBean = (DeviceBean) item;
            holder.iconItemView.setIcon(deviceBean.getDeviceResId());
            // Device names are shortened to four characters plus an ellipsis, while category names
            // are shown whole.
            holder.iconItemView.setTitle(setStr2Four(deviceBean.getDeviceName()));
            holder.iconItemView.setTitleBold(true);
        } else if (item instanceof CategoryBean) {
            CategoryBean categoryBean = (CategoryBean) item;
            holder.iconItemView.setIcon(categoryBean.getResId());
            holder.iconItemView.setTitle(categoryBean.getCategoryName());
        }
        // A fresh listener is set on every bind, and it captures this bind's position and item.
        holder.itemView.setOnClickListener(v -> {
            if (!isClickable) {
                return;
            }
            // Clicking the row that is already selected does nothing, so the listener fires only
            // when the selection changes.
            if(mSelectedPosition == position){
                return;
            }
            mSelectedPosition = position;
            // Redraws every row so the old selection loses its state and the new one gains it.
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                if (item instanceof DeviceBean) {
                    onItemClickListener.onDeviceClick((DeviceBean) item);
                } else if (item instanceof CategoryBean) {
                    onItemClickListener.onCategoryClick((CategoryBean) item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 设置当前应选中item
     *
     * @param position
     */
    public void setShouldSelectedItem(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public T getSelectedItem() {
        // A selected position at or beyond the list size falls back to the first item. For
        // example, position 3 with two items returns item 0.
        if (mSelectedPosition >= mDatas.size()) {
            return mDatas.get(0);
        }
        return mDatas.get(mSelectedPosition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon_item_view)
        IconItemView iconItemView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    public interface OnItemClickListener {
        void onDeviceClick(DeviceBean deviceBean);

        void onCategoryClick(CategoryBean categoryBean);
    }

    /**
     * Empty implementation of both callbacks, so a caller can override only the one it needs.
     */
    public static class OnItemClickCallBack implements OnItemClickListener {

        @Override
        public void onDeviceClick(DeviceBean deviceBean) {

        }

        @Override
        public void onCategoryClick(CategoryBean categoryBean) {

        }

    }

    /**
     * 超过4位长度显示4位+...当超过5位长度
     *
     * @param name
     * @return
     */
    private static String setStr2Four(String name) {
        // Names of up to four characters pass unchanged. From five characters on, the first four
        // are kept plus "...", so "Downloads" becomes "Down...".
        if (name.length() < 5) {
            return name;
        }
        return name.substring(0, 4) + "...";
    }
}
