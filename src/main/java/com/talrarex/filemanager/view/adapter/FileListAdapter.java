/*
 * Feeds FileInfo rows into a list as file_list_item views. Each getView call reuses or inflates a
 * row and paints a two-color stripe. It switches to the press color when the hub's static checked
 * list holds an entry at the same position. FileListItem.setupFileListItemInfo then fills the row,
 * and a fresh checkbox listener is attached. Row data comes from FileViewInteractionHub.getItem,
 * not from the list passed to the constructor.
 */
package com.talrarex.filemanager.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.apis.FileIconHelper;
import com.talrarex.filemanager.apis.FileListItem;
import com.talrarex.filemanager.apis.FileViewInteractionHub;
import com.talrarex.filemanager.entity.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends ArrayAdapter<FileInfo> {
    private LayoutInflater mInflater;
    private ArrayList<FileInfo> mFileNameList;
    private FileViewInteractionHub mFileViewInteractionHub;
    private FileIconHelper mFileIcon;
    private Context mContext;

    public FileListAdapter(Context context, int textViewResourceId,
                           List<FileInfo> objects, FileViewInteractionHub fileViewInteractionHub, FileIconHelper fileIcon) {
        super(context, textViewResourceId, objects);
        mInflater = LayoutInflater.from(context);
        mFileViewInteractionHub = fileViewInteractionHub;
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        mFileNameList = (ArrayList<FileInfo>) objects;
        mFileIcon = fileIcon;
        mContext = context;
    }

    /**
     * Stored as the row's tag so that a recycled convertView skips inflation and lookup.
     */
    static class ViewHolder {
        View view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.file_list_item, parent, false);
            holder.view = convertView;
            convertView.setTag(holder);
        }

        // position+1 is tested, so rows 1, 3 and 5 take the se color and rows 0, 2 and 4 take the
        // un color.
        if (isEven(position+1)) {
            holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.file_list_bg_color_se));
        } else {
            holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.file_list_bg_color_un));
        }

        if (position == 0) {
            holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.file_list_bg_color_un));
        }

        // Matches against the position stamped on each checked FileInfo below, so a checked row
        // takes the press color over whichever stripe was set.
        for (FileInfo f : FileViewInteractionHub.mCheckedFileNameList) {
            if (f.position == position) {
                holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.file_list_press_color));
            }
        }

        FileInfo lFileInfo = mFileViewInteractionHub.getItem(position);
        // Stamping the position here is what lets the checked-list test above match this item on
        // later draws.
        lFileInfo.position = position;

        FileListItem.setupFileListItemInfo(mContext, holder.view, lFileInfo, mFileIcon,
                mFileViewInteractionHub);

        // Built anew on each call so the reused checkbox reports the current position, replacing
        // the listener left from the row's earlier use.
        FileListItem.FileItemOnClickListener mOnCheckListener = new FileListItem.FileItemOnClickListener(mContext, position, holder.view, mFileViewInteractionHub);
        holder.view.findViewById(R.id.fl_checkBox).setOnClickListener(mOnCheckListener);

        return convertView;
    }

    /**
     * Tests the last decimal digit of the string form; for example, 12 gives '2' and true, and -7
     * gives '7' and false.
     */
    private boolean isEven(int num) {
        String numStr = Integer.toString(num);// 将数字转换为字符串。
        // 取得字符串中的最后一位字符
        char lastNumChar = numStr.charAt(numStr.length()- 1);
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
}
