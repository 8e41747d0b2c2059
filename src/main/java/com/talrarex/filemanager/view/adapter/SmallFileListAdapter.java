/*
 * Shows FileInfo items in a RecyclerView as small_file_list_item rows. onCreateViewHolder inflates
 * a row, and its holder binds six views through ButterKnife. onBindViewHolder fills the name,
 * date, size and icon, then sets the checkbox image and background from the item's selected flag.
 * setData swaps the list and redraws every row. An optional OnItemClickListener receives clicks
 * along with the row's position at click time.
 */
package com.talrarex.filemanager.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrarex.filemanager.R;
import com.talrarex.filemanager.entity.FileInfo;
import com.talrarex.filemanager.utils.CommonUtil;

import java.util.List;

public class SmallFileListAdapter extends RecyclerView.Adapter<SmallFileListAdapter.SmallFileListViewHolder> {
    protected Context mContext;
    /**
     * May be null; getItemCount then reports zero, so no row is ever bound against it.
     */
    protected List<FileInfo> mData;
    protected LayoutInflater mInflater;
    private static final String TAG = "SmallFileListAdapter";

    public SmallFileListAdapter(Context context, List<FileInfo> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public SmallFileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row its layout params without attaching it, since
        // RecyclerView attaches rows itself.
        SmallFileListViewHolder viewHolder = new SmallFileListViewHolder(mInflater.inflate(
                R.layout.small_file_list_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SmallFileListViewHolder holder, int position) {
        FileInfo lFileInfo = mData.get(position);
        // Directories get the folder icon and a dash in place of a size; files get an
        // extension-based icon and a size formatted from fileSize by CommonUtil.convertStorage.
        if (lFileInfo.isDir) {
            holder.ivFileIcon.setImageResource(R.drawable.folder);
            holder.tvFileSize.setText("——");
        } else {
            setIcon(holder.ivFileIcon, lFileInfo.filePath);
            holder.tvFileSize.setText(CommonUtil.convertStorage(lFileInfo.fileSize));
        }
        holder.tvFileName.setText(lFileInfo.fileName);
        holder.tvFileModifiedTime.setText(CommonUtil.formatDateString(mContext, lFileInfo.modifiedDate));

        // The checkbox is an ImageView whose on or off drawable mirrors selected; it has no click
        // handling of its own here.
        if (lFileInfo.selected) {
            holder.ivCheckBox.setImageResource(R.drawable.btn_check_on_holo_light);
        } else {
            holder.ivCheckBox.setImageResource(R.drawable.btn_check_off_holo_light);
        }

        // Selection wins over striping: a selected row takes the press color; otherwise position+1
        // picks the stripe. For example, position 3 tests 4, which ends in '4', so it gets the se
        // color.
        if (lFileInfo.selected) {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.file_list_press_color));
        } else {
            if (isEven(position + 1)) {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.file_list_bg_color_se));
            } else {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.file_list_bg_color_un));
            }

            // The first row is pinned to the un color after striping.
            if (position == 0) {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.file_list_bg_color_un));
            }
        }

        // Rows bound before a listener is set get no click handler until they are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the click happens, so a row that has moved
                    // since binding reports its current place rather than the position it was
                    // bound at.
                    listener.onClick(v, holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    /**
     * ButterKnife.bind in the constructor fills each annotated field from itemView by its id.
     */
    static class SmallFileListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_fileItem)
        LinearLayout llFileItem;
        @BindView(R.id.iv_checkBox)
        ImageView ivCheckBox;
        @BindView(R.id.iv_fileIcon)
        ImageView ivFileIcon;
        @BindView(R.id.tv_fileName)
        TextView tvFileName;
        @BindView(R.id.tv_fileModifiedTime)
        TextView tvFileModifiedTime;
        @BindView(R.id.tv_fileSize)
        TextView tvFileSize;

        public SmallFileListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the clicked row view and its layout position.
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Each adapter keeps its own listener, which goes with the adapter.
     */
    private OnItemClickListener listener;

    /**
     * Replaces any earlier listener; rows already given a handler call whichever listener is
     * stored at the moment they are clicked, because the handler reads this field then.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Same last-digit test as in FileListAdapter, exposed as public static; the sign is ignored,
     * so isEven(-4) is true and isEven(15) is false.
     */
    public static boolean isEven(int num) {
        String numStr = Integer.toString(num);// 将数字转换为字符串。
        // 取得字符串中的最后一位字符
        char lastNumChar = numStr.charAt(numStr.length() - 1);
        switch (lastNumChar) {
            case '0':
            case '2':
            case '4':
            case '6':
            case '8':
                return true;
            default:
                return false;
        }
    }

    /**
     * Picks a drawable by the lowercased extension, so "PHOTO.JPG" lands in the picture branch.
     * Every branch except apk loads a resource drawable through Glide, with folder_empty as the
     * placeholder and animation turned off.
     */
    private void setIcon(ImageView icon, String filePath) {
        String ext = CommonUtil.getExtFromFilename(filePath).toLowerCase();

        if (ext != null) {
            if (ext.equals("mp3") || ext.equals("flac") || ext.equals("ape") || ext.equals("ogg")
                    || ext.equals("wma") || ext.equals("wav") || ext.equals("mid")) {
                // The audio branch caches the source data (DATA). All the other branches use
                // NONE.
                Glide.with(mContext)
                        .load(R.drawable.file_icon_mp3)
                        .placeholder(R.drawable.folder_empty)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate()
                        .into(icon);
            } else if (ext.equals("mp4") || ext.equals("wmv") || ext.equals("mpeg") || ext.equals("m4v")
                    || ext.equals("3gp") || ext.equals("3gpp") || ext.equals("3g2") || ext.equals("3gpp2")
                    || ext.equals("asf") || ext.equals("ts") || ext.equals("rm") || ext.equals("avi")
                    || ext.equals("flv") || ext.equals("f4v")) {
                // Video extensions, including both the 3gp and 3gpp spellings, map to the video
                // icon.
                Glide.with(mContext)
                        .load(R.drawable.file_icon_video)
                        .placeholder(R.drawable.folder_empty)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .into(icon);
            } else if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif") || ext.equals("png")
                    || ext.equals("bmp") || ext.equals("wbmp")) {
                // Common image extensions map to the picture icon, not to a thumbnail of the file
                // itself.
                Glide.with(mContext)
                        .load(R.drawable.file_icon_picture)
                        .placeholder(R.drawable.folder_empty)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .into(icon);
            } else if (ext.equals("txt") || ext.equals("log") || ext.equals("xml") || ext.equals("ini") || ext.equals("lrc")) {
                Glide.with(mContext)
                        .load(R.drawable.file_icon_txt_y)
                        .placeholder(R.drawable.folder_empty)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .into(icon);
            } else if (ext.equals("doc") || ext.equals("ppt") || ext.equals("docx") || ext.equals("pptx")
                    || ext.equals("xls") || ext.equals("xlsx")) {
                Glide.with(mContext)
                        .load(R.drawable.file_icon_office)
                        .placeholder(R.drawable.folder_empty)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .into(icon);
            } else if (ext.equals("pdf")) {
                Glide.with(mContext)
                        .load(R.drawable.file_icon_pdf)
                        .placeholder(R.drawable.folder_empty)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .into(icon);
            } else if (ext.equals("zip") || ext.equals("rar")) {
                Glide.with(mContext)
                        .load(R.drawable.file_icon_zip)
                        .placeholder(R.drawable.folder_empty)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .into(icon);
            } else if (ext.equals("mtz")) {
                Glide.with(mContext)
                        .load(R.drawable.file_icon_theme)
                        .placeholder(R.drawable.folder_empty)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .into(icon);
            } else if (ext.equals("apk")) {
                // APK files show the drawable that CommonUtil.getApkIcon returns for this path,
                // set as the placeholder.
                Glide.with(mContext)
                        .load("")
                        .placeholder(CommonUtil.getApkIcon(mContext, filePath))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate().into(icon);
            } else {
                // Any extension not listed above falls through to file_icon_default.
                Glide.with(mContext)
                        .load(R.drawable.file_icon_default)
                        .placeholder(R.drawable.folder_empty)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .into(icon);
            }
        }
    }

    /**
     * Keeps the given list by reference and redraws every row; passing null empties the view
     * through getItemCount.
     */
    public void setData(List<FileInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }
}
