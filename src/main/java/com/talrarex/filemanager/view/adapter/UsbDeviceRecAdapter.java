/*
 * Lists USB devices in a RecyclerView, each row built from a map of loosely typed values: an icon
 * resource, a name, a display name, free and total sizes, and a ready-made size text.
 * onCreateViewHolder inflates usb_device_list_item, and MyViewHolder looks up its five views once.
 * onBindViewHolder copies the map for that position into those views and sizes a usage bar. A
 * registered OnItemClickListener receives both clicks and long clicks, and setData replaces the
 * list and refreshes every row.
 */
package com.talrarex.filemanager.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.utils.CommonUtil;

import java.util.List;
import java.util.Map;

public class UsbDeviceRecAdapter extends RecyclerView.Adapter<UsbDeviceRecAdapter.MyViewHolder> {

    private static final String TAG = "UsbDeviceRecAdapter";
    private Context mContext;
    private List<Map<String, Object>> mData;
    private OnItemClickListener mOnItemClickListener;

    public UsbDeviceRecAdapter(List<Map<String, Object>> datas, Context context) {
        mData = datas;
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 创建ViewHolder
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView usb_device_image;
        public TextView usb_device_name;
        public TextView usb_device_show_name;
        public ImageView usb_free_view;
        public TextView usb_size_text_view;

        public MyViewHolder(View view) {
            super(view);
            usb_device_image = (ImageView) view.findViewById(R.id.iv_deviceIcon);
            // tv_devicePath receives the map's "name" value and tv_deviceName its "showname"
            // value.
            usb_device_name = (TextView) view.findViewById(R.id.tv_devicePath);
            usb_device_show_name = (TextView) view.findViewById(R.id.tv_deviceName);
            usb_free_view = (ImageView) view.findViewById(R.id.iv_freeSize);
            usb_size_text_view = (TextView) view.findViewById(R.id.tv_usedSpace);
        }

        @Override
        public void onClick(View v) {


        }
    }

    @Override
    public UsbDeviceRecAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.usb_device_list_item, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    /**
     * 数据的绑定显示
     */

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each row map must hold "image" as Integer, "name", "showname" and "sizetext" as String,
        // and "freeSize" and "allSize" as Long; a missing size key fails on unboxing with a
        // NullPointerException, and a wrong type throws ClassCastException.
        holder.usb_device_image.setImageResource((Integer) mData.get(position).get("image"));
        holder.usb_device_name.setText((String) mData.get(position).get("name"));
        holder.usb_device_show_name.setText((String) mData.get(position).get("showname"));
        // The cast requires the bar's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.usb_free_view.getLayoutParams();

        long freeSize = (Long) mData.get(position).get("freeSize");
        long allSize = (Long) mData.get(position).get("allSize");
        // The bar is the full width dimension times the used fraction: 200px with allSize 100 and
        // freeSize 25 gives 200 * 75 / 100 = 150px. The height is fixed at 4dp.
        params.width = (int) (mContext.getResources().getDimension(R.dimen.usb_all_size_view_width) *
                ((float) (allSize - freeSize) / allSize));
        params.height = CommonUtil.dip2px(mContext, 4.0F);
        holder.usb_free_view.setLayoutParams(params);
        holder.usb_size_text_view.setText((String) mData.get(position).get("sizetext"));

        // Listeners are attached only when one is set before binding; each passes the position
        // captured when the row was bound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position, holder.itemView);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position, holder.itemView);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    public interface OnItemClickListener {
        public void onClick(int position, View view);

        public void onLongClick(int position, View view);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<Map<String, Object>> data) {
        this.mData = data;
        notifyDataSetChanged();
    }
}
