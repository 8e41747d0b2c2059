/*
 * Sort keys, sort directions, category tags and MIME type sets shared by the category queries in
 * FileCategoryHelper. buildSortOrder switches on the sort keys, the category tags choose the
 * content URI and selection, and each MIME set becomes an OR of exact mime_type matches.
 * getCategoryFromPath checks a single file's type against the same sets, so editing a set changes
 * both the query results and the category of each file.
 */
package com.talrarex.filemanager.common.constant;

import java.util.HashSet;

public class FileConstants {
    /**
     * Matched by buildSortOrder against the SortBean's key; any other value yields no sort clause.
     */
    public static final String SORT_NAME = "NAME";
    public static final String SORT_SIZE = "SIZE";
    public static final String SORT_DATE = "DATE";
    public static final String SORT_TYPE = "TYPE";

    /**
     * Plain SQL keywords, so they can follow a column name directly in an ORDER BY clause.
     */
    public static final String SORT_ASC = "asc";
    public static final String SORT_DESC = "desc";

    /**
     * ALL gets no content URI, so a query for it returns null rather than a cursor.
     */
    public static final String CATEGORY_ALL = "ALL";
    public static final String CATEGORY_PIC = "PIC";
    public static final String CATEGORY_VID = "VID";
    public static final String CATEGORY_ZIP = "ZIP";
    public static final String CATEGORY_MUSIC = "MUSIC";
    public static final String CATEGORY_APK = "APK";
    public static final String CATEGORY_DOC = "DOC";
    public static final String CATEGORY_WBD = "WBD";

    /**
     * Double-brace initialization: an anonymous HashSet subclass whose initializer block runs the
     * adds once when the class loads; a repeated add leaves a single entry.
     */
    public static HashSet<String> videoMimeTypeSet = new HashSet<String>(){
        {
            add("video/3gpp");
            add("video/dl");
            add("video/dv");
            add("video/fli");
            add("video/m4v");
            add("video/mpeg");
            add("video/mp4");
            add("video/quicktime");
            add("video/vnd.mpegurl");
            add("video/webm");
            add("video/x-la-asf");
            add("video/x-mng");
            add("video/x-ms-asf");
            add("video/x-ms-wm");
            add("video/x-ms-wmv");
            add("video/x-ms-wmx");
            add("video/x-ms-wvx");
            add("video/x-msvideo");
            add("video/x-sgi-movie");

            add("video/ts");
            add("video/rm");
            add("video/flv");
            add("video/f4v");
            add("video/f4v");
        }
    };

    /**
     * 添加DocMimeType ...
     */
    public static HashSet<String> docMimeTypeSet = new HashSet<String>() {
        {
            // Plain text, PDF, PowerPoint, Excel and Word (old and OpenXML formats) and XML all
            // count as documents for the DOC category.
            add("text/plain");

            add("application/pdf");

            add("application/mspowerpoint");
            add("application/vnd.openxmlformats-officedocument.presentationml.presentation");

            add("application/vnd.ms-powerpoint");
            add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            add("application/vnd.openxmlformats-officedocument.spreadsheetml.template");

            add("application/vnd.ms-excel");
            add("application/msword");
            add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            add("application/vnd.openxmlformats-officedocument.wordprocessingml.template");

            add("text/xml");


        }
    };

    /**
     * 添加ZipMimeType ...
     */
    public static HashSet<String> zipFileMimeType = new HashSet<String>() {{
        // The only MIME entry; RAR files join the ZIP category by path suffix instead, in
        // buildZipSelection and getCategoryFromPath.
        add("application/zip");
    }};


    /**
     * 添加AudioMimeType ...
     */
    public static HashSet<String> audioMimeTypeSet = new HashSet<String>() {
        {
            // Types that both the MUSIC query and getCategoryFromPath treat as audio; matches are
            // exact, so a type not listed here is not found as music.
            add("audio/3gpp");
            add("audio/amr");
            add("audio/basic");
            add("audio/flac");
            add("audio/midi");
            add("audio/midi");
            add("audio/midi");
            add("audio/midi");
            add("audio/mobile-xmf");
            add("audio/mpeg");
            add("audio/mpeg");
            add("audio/mpeg");
            add("audio/mpeg");
            add("audio/mpeg");
            add("audio/mpegurl");
            add("audio/prs.sid");
            add("audio/x-aiff");
            add("audio/x-aiff");
            add("audio/ape");
            add("audio/x-gsm");
            add("audio/x-mpegurl");
            add("audio/x-ms-wma");
            add("audio/x-ms-wax");
            add("audio/x-pn-realaudio");
            add("audio/x-pn-realaudio");
            add("audio/x-pn-realaudio");
            add("audio/x-realaudio");
            add("audio/x-scpls");
            add("audio/x-sd2");
            add("audio/x-wav");
            add("audio/x-qcp");
            add("audio/ogg");
        }
    };

}
