/*
 * Turns a CategoryBean into a MediaStore query: its category tag picks the content URI, and a SQL
 * selection and sort clause are built from the tag, the device path and the SortBean. Each
 * selection joins a MIME type or extension test with a substring match on the file path, which
 * keeps only rows whose path contains the device path. A second part works on single paths
 * instead: setCustomCategory builds an extension filter, kept in mFilter, for folder listings, and
 * getCategoryFromPath classifies a path with the same FileConstants type sets.
 */
package com.talrarex.filemanager.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.talrarex.filemanager.common.bean.CategoryBean;
import com.talrarex.filemanager.common.bean.SortBean;
import com.talrarex.filemanager.common.constant.FileConstants;

public class FileCategoryHelper {

    /**
     * Used only for its ContentResolver.
     */
    private Context mContext;

    public FileCategoryHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns null for ALL and for any unknown tag, because no content URI is chosen for them;
     * otherwise it returns the provider's cursor, which the caller must close. The selection and
     * sort are built before that check, and a null tag or sort key throws NullPointerException in
     * their string switches.
     */
    public Cursor query(CategoryBean categoryBean) {
        Uri uri = getContentUriByCategory(categoryBean.getSuffixTag());
        String selection = buildSelectionByCategory(categoryBean);
        String sortOrder = buildSortOrder(categoryBean.getSortBean());
        if (uri == null) return null;

        ContentResolver cr = mContext.getContentResolver();
        // Only these five columns come back; TITLE and MIME_TYPE, which the sort may use, can
        // still order rows without being returned.
        String[] mColums = {MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED};
        return cr.query(uri, mColums, selection, null, sortOrder);
    }

    /**
     * 获取Uri
     *
     * @param suffixTag
     * @return
     */
    private Uri getContentUriByCategory(String suffixTag) {
        // PIC queries the Images table; every other known tag queries the Files table and relies
        // on the selection to filter by type.
        Uri uri = null;
        switch (suffixTag) {
            case FileConstants.CATEGORY_ALL:
                break;
            case FileConstants.CATEGORY_PIC:
                uri = MediaStore.Images.Media.getContentUri("external");
                break;
            case FileConstants.CATEGORY_VID:
                uri = MediaStore.Files.getContentUri("external");
                break;
            case FileConstants.CATEGORY_ZIP:
            case FileConstants.CATEGORY_DOC:
            case FileConstants.CATEGORY_WBD:
            case FileConstants.CATEGORY_APK:
                uri = MediaStore.Files.getContentUri("external");
                break;
            case FileConstants.CATEGORY_MUSIC:
                uri = MediaStore.Files.getContentUri("external");
                break;
        }
        return uri;
    }

    private String buildSelectionByCategory(CategoryBean categoryBean) {
        String selection = null;
        String devicePath = categoryBean.getDevicePath();
        String suffixTag = categoryBean.getSuffixTag();
        String deviceSelectionString = createSelection(devicePath, false);

        // The tag is first mapped to a local code and then to a clause; ALL and unknown tags map
        // to -1, which no case matches, so the selection stays null.
        int whichCategory = 0;
        switch (suffixTag) {
            case FileConstants.CATEGORY_ALL:
                whichCategory = -1;
                break;
            case FileConstants.CATEGORY_PIC:
                whichCategory = 6;
                break;
            case FileConstants.CATEGORY_VID:
                whichCategory = 5;
                break;
            case FileConstants.CATEGORY_ZIP:
                whichCategory = 1;
                break;
            case FileConstants.CATEGORY_DOC:
                whichCategory = 0;
                break;
            case FileConstants.CATEGORY_WBD:
                whichCategory = 3;
                break;
            case FileConstants.CATEGORY_MUSIC:
                whichCategory = 4;
                break;
            case FileConstants.CATEGORY_APK:
                whichCategory = 2;
                break;
            default:
                whichCategory = -1;
                break;
        }

        switch (whichCategory) {
            case 6:
                // Images need only the path test, since the Images URI already limits rows to
                // images.
                selection = MediaStore.Files.FileColumns.DATA + deviceSelectionString;
                break;
            case 5:
                // Example for device path /mnt/usb: ((mime_type=='video/mp4') OR ...) AND _data
                // LIKE '%/mnt/usb%'.
                selection = "(" + buildVideoSelection() + ")" + " AND " + MediaStore.Files.FileColumns.DATA + deviceSelectionString;
                break;
            case 1:
                selection = "(" + buildZipSelection() + ")" + " AND " + MediaStore.Files.FileColumns.DATA + deviceSelectionString;
                break;
            case 0:
                selection = "(" + buildDocSelection() + ")" + " AND " + MediaStore.Files.FileColumns.DATA + deviceSelectionString;
                break;
            case 4:
                selection = "(" + buildAudioSelection() + ")" + " AND " + MediaStore.Files.FileColumns.DATA + deviceSelectionString;
                break;
            case 2:
                // SQLite's LIKE ignores ASCII case by default, so .APK matches too.
                selection = MediaStore.Files.FileColumns.DATA
                        + " LIKE '%.apk'" + " AND " + MediaStore.Files.FileColumns.DATA + deviceSelectionString;
                break;
            case 3:
                // Matches paths ending in wbd with a dot somewhere before it, such as notes.wbd.
                selection = MediaStore.Files.FileColumns.DATA
                        + " LIKE '%.%wbd'" + " AND " + MediaStore.Files.FileColumns.DATA + deviceSelectionString;
                break;
        }
        return selection;
    }

    /**
     * The SortBean's direction text follows the column as is, so it must be a SQL keyword such as
     * asc or desc. TYPE sorts by MIME type, then by title in the same direction. An unknown key
     * returns null, which leaves the order to the provider's default.
     */
    private String buildSortOrder(SortBean sortBean) {
        String sortKey = sortBean.getSortKey();
        String condition = null;
        switch (sortKey) {
            case FileConstants.SORT_NAME:
                condition = MediaStore.Files.FileColumns.TITLE + " " + sortBean.getSortOder();
                break;
            case FileConstants.SORT_SIZE:
                condition = MediaStore.Files.FileColumns.SIZE + " " + sortBean.getSortOder();
                break;
            case FileConstants.SORT_DATE:
                condition = MediaStore.Files.FileColumns.DATE_MODIFIED + " " + sortBean.getSortOder();
                break;
            case FileConstants.SORT_TYPE:
                condition = MediaStore.Files.FileColumns.MIME_TYPE + " " + sortBean.getSortOder() + ", " + MediaStore.Files.FileColumns.TITLE + " " + sortBean.getSortOder();
                break;
        }
        return condition;
    }

    /**
     * isInternal also excludes paths under /storage/emulated; the one call here passes false. The
     * path is matched as a substring, so a % or _ inside it acts as a LIKE wildcard, and a null
     * path is concatenated as the text null. Example: /mnt/it's becomes /mnt/it''s.
     */
    private String createSelection(String devicePath, boolean isInternal) {
        // escape single quotes so the path stays inside the SQL literal
        String escapedPath = devicePath == null ? null : devicePath.replace("'", "''");
        if (isInternal) {
            return " LIKE '%" + escapedPath + "%' AND " + MediaStore.Files.FileColumns.DATA
                    + " NOT LIKE '%/storage/emulated%'";
        } else {
            return " LIKE '%" + escapedPath + "%'";
        }
    }

    /**
     * <h1>添加到总的查询条件</h1>
     * <p>multi filetype split with 'OR'</p>
     */
    private String buildVideoSelection() {
        // Builds (mime_type=='video/mp4') OR (mime_type=='video/webm') OR ... in HashSet iteration
        // order, which OR makes irrelevant; cutting after the last ')' drops the trailing " OR ".
        StringBuilder selection = new StringBuilder();
        for (String temp : FileConstants.videoMimeTypeSet) {
            selection.append("(");
            selection.append(MediaStore.Files.FileColumns.MIME_TYPE).append("=='").append(temp).append("'");
            selection.append(") OR ");
        }
        return selection.substring(0, selection.lastIndexOf(")") + 1);
    }


    private String buildDocSelection() {
        // Same construction over the document MIME types.
        StringBuilder selection = new StringBuilder();
        for (String temp : FileConstants.docMimeTypeSet) {
            selection.append("(");
            selection.append(MediaStore.Files.FileColumns.MIME_TYPE).append("=='").append(temp).append("'");
            selection.append(") OR ");
        }
        return selection.substring(0, selection.lastIndexOf(")") + 1);
    }


    private String buildZipSelection() {
        StringBuilder selection = new StringBuilder();
        for (String temp : FileConstants.zipFileMimeType) {
            selection.append("(");
            selection.append(MediaStore.Files.FileColumns.MIME_TYPE).append("=='").append(temp).append("'");
            selection.append(") OR ");
        }
        // The .rar path test comes after the MIME terms, so the string already ends in ')' and the
        // substring keeps it whole: (mime_type=='application/zip') OR (_data LIKE '%.rar').
        selection.append("(");
        selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE '%.rar'");
        selection.append(")");
        return selection.substring(0, selection.lastIndexOf(")") + 1);
    }


    private String buildAudioSelection() {
        // Same construction over the audio MIME types.
        StringBuilder selection = new StringBuilder();
        for (String temp : FileConstants.audioMimeTypeSet) {
            selection.append("(");
            selection.append(MediaStore.Files.FileColumns.MIME_TYPE).append("=='").append(temp).append("'");
            selection.append(") OR ");
        }
        return selection.substring(0, selection.lastIndexOf(")") + 1);
    }

    // Older screens (view/, apis/): the filter of a folder listing and the category of a path.

    public enum FileCategory {
        /**
         * The categories getCategoryFromPath returns; Other covers unknown or unmatched types.
         */
        Music, Video, Picture, Doc, Zip, Apk, Wbd, Other
    }

    /**
     * Null lists everything, until setCustomCategory narrows it.
     */
    private java.io.FilenameFilter mFilter = null;

    public java.io.FilenameFilter getFilter() {
        return mFilter;
    }

    /**
     * Folders plus the files with one of the extensions (case ignored); no extension leaves only
     * folders.
     */
    public void setCustomCategory(String[] exts) {
        // Extensions are copied into a lowercased set here, so later changes to exts don't reach
        // the filter. They are compared without the dot, so pass "mp3", not ".mp3". A null array
        // throws NullPointerException.
        final java.util.HashSet<String> extSet = new java.util.HashSet<>();
        for (String ext : exts) {
            extSet.add(ext.toLowerCase(java.util.Locale.ROOT));
        }
        mFilter = new java.io.FilenameFilter() {
            @Override
            public boolean accept(java.io.File dir, String name) {
                // Each call checks the disk, so folders stay visible whatever their name.
                if (new java.io.File(dir, name).isDirectory()) {
                    return true;
                }
                int dot = name.lastIndexOf('.');
                // A name without a dot, such as README, is rejected, and one ending in a dot has
                // an empty extension. Example: {"MP3"} accepts Song.mp3, since both sides are
                // lowercased.
                return dot != -1 && extSet.contains(name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT));
            }
        };
    }

    /**
     * By the MIME type of the extension, with the same type sets as the category queries;
     * .apk, .rar and .wbd by extension.
     */
    public static FileCategory getCategoryFromPath(String path) {
        // Locale.ROOT keeps lowercasing independent of the device language, for example the
        // Turkish dotted and dotless i. A null path throws NullPointerException.
        String lowerPath = path.toLowerCase(java.util.Locale.ROOT);
        if (lowerPath.endsWith(".apk")) {
            return FileCategory.Apk;
        }
        if (lowerPath.endsWith(".wbd")) {
            return FileCategory.Wbd;
        }
        if (lowerPath.endsWith(".rar")) {
            return FileCategory.Zip;
        }
        // Only paths past the three suffix checks reach MimeUtils, and a null result ends as
        // Other.
        String mimeType = com.talrarex.filemanager.common.utils.viewfile.MimeUtils.getMimeType(path);
        if (mimeType == null) {
            return FileCategory.Other;
        }
        // The checks run in this order and the first match wins; images match on any image/ prefix
        // rather than on a set.
        if (FileConstants.audioMimeTypeSet.contains(mimeType)) {
            return FileCategory.Music;
        }
        if (FileConstants.videoMimeTypeSet.contains(mimeType)) {
            return FileCategory.Video;
        }
        if (mimeType.startsWith("image/")) {
            return FileCategory.Picture;
        }
        if (FileConstants.docMimeTypeSet.contains(mimeType)) {
            return FileCategory.Doc;
        }
        if (FileConstants.zipFileMimeType.contains(mimeType)) {
            return FileCategory.Zip;
        }
        return FileCategory.Other;
    }
}
