/*
 * Shows storage devices from a list of StorageBean in a RecyclerView, one row per bean with an
 * icon, the storage name, a bar whose width reflects used space, and a free/total size text.
 * onCreateViewHolder inflates the row, and the holder binds its views through Butter Knife;
 * onBindViewHolder then fills them from the bean at that position. setData swaps the list and
 * redraws every row. A click listener, if set, receives the clicked view and its position.
 */
package com.talrarex.filemanager.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.entity.StorageBean;

import java.util.List;

public class SmallStorageAdapter extends RecyclerView.Adapter<SmallStorageAdapter.SmallDeviceViewHolder>{
    private static final String TAG = "SmallStorageAdapter";

    protected LayoutInflater mInflater;
    private Context mContext;
    private List<StorageBean> mData;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public SmallStorageAdapter(Context context, List<StorageBean> storageBeanList) {
        mContext = context;
        mData = storageBeanList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public SmallDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SmallDeviceViewHolder holder = new SmallDeviceViewHolder(mInflater.inflate(R.layout.small_device_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final SmallDeviceViewHolder holder, int position) {
        StorageBean storageBean = mData.get(position);
        holder.ivDeviceIcon.setImageResource(R.drawable.external_storage);
        holder.tvDeviceName.setText(storageBean.StorageName);
        // The cast requires the usage bar to sit inside a FrameLayout in small_device_item.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.ivFreeSize.getLayoutParams();
        // Bar width is the full bar dimension scaled by the used fraction: with a 100px dimension,
        // 64 GB total and 16 GB free, (64 - 16) / 64 = 0.75 gives 75px.
        params.width = (int)(mContext.getResources().getDimension(R.dimen.small_device_free_size_width) * ((storageBean.allSize -
                storageBean.freeSize) / (float)storageBean.allSize));
        params.height = mContext.getResources().getDimensionPixelSize(R.dimen.small_device_free_size_height);
        holder.ivFreeSize.setLayoutParams(params);
        String totalSize = Formatter.formatFileSize(mContext, storageBean.allSize);
        String freeSize = Formatter.formatFileSize(mContext, storageBean.freeSize);
        // Free size comes first, so the text reads like "16 GB/64 GB", meaning free of total.
        holder.tvUsedSpace.setText(freeSize + "/" + totalSize);

        // The listener is attached only to rows bound while it is set, so setOnItemClickListener
        // must be called before rows are bound for every row to respond.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time.
                    onItemClickListener.onClick(v, holder.getPosition());//Here use holder.getPosition()
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData != null ? mData.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<StorageBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    static class SmallDeviceViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_deviceIcon)
        ImageView ivDeviceIcon;
        @BindView(R.id.tv_deviceName)
        TextView tvDeviceName;
        @BindView(R.id.iv_freeSize)
        ImageView ivFreeSize;
        @BindView(R.id.tv_usedSpace)
        TextView tvUsedSpace;

        public SmallDeviceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
