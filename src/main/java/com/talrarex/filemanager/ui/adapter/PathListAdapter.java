/*
 * Shows a list of file entries as directory-name rows, each followed by an arrow except the last.
 * When clicks are enabled, a tap hands the listener the absolute path of that entry's file
 * together with its position.
 */
package com.talrarex.filemanager.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.common.bean.FileListItemBean;

import java.util.List;

public class PathListAdapter extends RecyclerView.Adapter<PathListAdapter.ViewHolder> {
    private Context mContext;
    private List<FileListItemBean> mData;
    private OnItemClickListener onItemClickListener;
    /**
     * When false, taps on rows are ignored.
     */
    boolean isClickable = true;

    public PathListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<FileListItemBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.filepath_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvDirName.setText(mData.get(position).getFileName());
        // Only the last entry hides its arrow. With three entries, positions 0 and 1 show an arrow
        // and position 2 does not.
        if (position == mData.size() - 1) {
            holder.tvArrow.setVisibility(View.GONE);
        } else {
            holder.tvArrow.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(view -> {
            if (!isClickable) {
                return;
            }
            // The path is read at click time, using the position captured when the row was bound.
            // A listener must be set before any row is tapped.
            onItemClickListener.onDirClick(mData.get(position).getFile().getAbsolutePath(), position);
        });

    }

    @Override
    public int getItemCount() {
        // With no data set yet, the list shows no rows rather than failing.
        return mData != null ? mData.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvDirName)
        TextView tvDirName;
        @BindView(R.id.tvArrow)
        TextView tvArrow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onDirClick(String path, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
