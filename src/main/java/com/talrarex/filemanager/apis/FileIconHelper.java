/*
 * Maps file extensions to icon drawables and puts either a type icon or a picture thumbnail into a
 * list row. The static block fills one shared table before any instance exists. getFileIcon
 * lowercases the extension and looks it up, falling back to the default icon. setIcon reuses that
 * lookup to decide whether the file is a picture. Only in that case does it show the frame and
 * have Glide load the file itself, using the instance's Context.
 */
package com.talrarex.filemanager.apis;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrarex.filemanager.R;
import com.talrarex.filemanager.entity.FileInfo;
import com.talrarex.filemanager.utils.CommonUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 文件图标：按扩展名取图标，图片文件显示缩略图
 */
public class FileIconHelper {

    /**
     * Keys are always stored lowercase by addItem, so a lookup only matches after lowercasing too;
     * a later addItem call for the same extension would overwrite the earlier icon.
     */
    private static HashMap<String, Integer> fileExtToIcons = new HashMap<String, Integer>();

    static {
        addItem(new String[]{"mp3", "flac", "ape", "ogg", "wma", "wav", "mid"}, R.drawable.file_icon_mp3);
        addItem(new String[]{"mp4", "wmv", "mpeg", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "asf", "ts",
                "rm", "avi", "flv", "f4v"}, R.drawable.file_icon_video);
        addItem(new String[]{"jpg", "jpeg", "gif", "png", "bmp", "wbmp"}, R.drawable.file_icon_picture);
        addItem(new String[]{"txt", "log", "xml", "ini", "lrc"}, R.drawable.file_icon_txt_y);
        addItem(new String[]{"doc", "ppt", "docx", "pptx", "xls", "xlsx"}, R.drawable.file_icon_office);
        addItem(new String[]{"pdf"}, R.drawable.file_icon_pdf);
        addItem(new String[]{"zip", "rar"}, R.drawable.file_icon_zip);
        addItem(new String[]{"mtz"}, R.drawable.file_icon_theme);
        addItem(new String[]{"apk"}, R.drawable.file_icon_apk_y);
    }

    private Context mContext;

    public FileIconHelper(Context context) {
        mContext = context;
    }

    private static void addItem(String[] exts, int resId) {
        for (String ext : exts) {
            // Lowercasing here lets the table be written in any case and still match what
            // getFileIcon looks up.
            fileExtToIcons.put(ext.toLowerCase(), resId);
        }
    }

    /**
     * 按扩展名（不区分大小写）取图标，未知扩展名给默认图标
     */
    public static int getFileIcon(String ext) {
        // ext must not be null, since toLowerCase is called on it; "JPG" becomes "jpg" and finds
        // the picture icon.
        Integer i = fileExtToIcons.get(ext.toLowerCase());
        return i != null ? i : R.drawable.file_icon_default;
    }

    /**
     * Pictures show their own thumbnail inside the frame, with the type icon until it loads;
     * other files show the type icon alone.
     */
    public void setIcon(FileInfo fileInfo, ImageView fileImage, ImageView fileImageFrame) {
        String ext = CommonUtil.getExtFromFilename(fileInfo.filePath);
        int id = getFileIcon(ext);
        // The thumbnail case is chosen by icon id, so every extension mapped to file_icon_picture,
        // in any case, gets a thumbnail.
        if (id == R.drawable.file_icon_picture) {
            fileImageFrame.setVisibility(View.VISIBLE);
            // The type icon is the placeholder until the file decodes, and DiskCacheStrategy.NONE
            // makes each load read the file rather than a disk-cached copy.
            Glide.with(mContext)
                    .load(new File(fileInfo.filePath))
                    .placeholder(mContext.getResources().getDrawable(id))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(fileImage);
        } else {
            // Hiding the frame here also undoes a VISIBLE left on the same views by an earlier
            // picture.
            fileImageFrame.setVisibility(View.GONE);
            fileImage.setImageResource(id);
        }
    }
}
