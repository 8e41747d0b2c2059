/*
 * Maps file extensions to MIME types through one HashMap, filled once in the static initializer
 * and only read afterwards. guessMimeTypeFromExtension is a plain lookup; getMimeType cuts the
 * extension from a path, lower-cases it and delegates. Unknown or missing extensions give null,
 * which callers such as FileManagerHelper turn into a wildcard.
 */
package com.talrarex.filemanager.common.utils.viewfile;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File extension to MIME type, from the app's own table: the types are the ones that
 * {@link com.talrarex.filemanager.common.constant.FileConstants}' category sets list, so scanned
 * files land in their categories.
 */
public final class MimeUtils {
    /**
     * Keys are lower-case extensions without the dot; several extensions may share one type.
     */
    private static final Map<String, String> EXTENSION_TO_MIME = new HashMap<>();

    static {
        // video
        add("video/3gpp", "3gp", "3gpp", "3g2");
        add("video/dl", "dl");
        add("video/dv", "dif", "dv");
        add("video/fli", "fli");
        add("video/m4v", "m4v");
        add("video/mpeg", "mpeg", "mpg", "mpe", "vob");
        add("video/mp4", "mp4");
        add("video/quicktime", "qt", "mov");
        add("video/vnd.mpegurl", "mxu");
        add("video/webm", "webm");
        add("video/x-la-asf", "lsf", "lsx");
        add("video/x-mng", "mng");
        add("video/x-ms-asf", "asf", "asx");
        add("video/x-ms-wm", "wm");
        add("video/x-ms-wmv", "wmv");
        add("video/x-ms-wmx", "wmx");
        add("video/x-ms-wvx", "wvx");
        add("video/x-msvideo", "avi");
        add("video/x-sgi-movie", "movie");
        add("video/ts", "ts");
        add("video/rm", "rm", "rmvb");
        add("video/flv", "flv");
        add("video/f4v", "f4v");
        // audio
        add("audio/amr", "amr");
        add("audio/basic", "snd");
        add("audio/flac", "flac");
        add("audio/midi", "mid", "midi", "kar", "rtttl", "xmf");
        add("audio/mobile-xmf", "mxmf");
        // m4a shares audio/mpeg with the MP3 extensions, so it is typed the same as them.
        add("audio/mpeg", "mp3", "mpga", "mp2", "m4a");
        add("audio/mpegurl", "m3u");
        add("audio/prs.sid", "sid");
        add("audio/x-aiff", "aif", "aiff", "aifc");
        add("audio/ape", "ape");
        add("audio/x-gsm", "gsm");
        add("audio/x-ms-wma", "wma");
        add("audio/x-ms-wax", "wax");
        add("audio/x-pn-realaudio", "ra", "ram");
        add("audio/x-scpls", "pls");
        add("audio/x-sd2", "sd2");
        add("audio/x-wav", "wav");
        add("audio/x-qcp", "qcp");
        add("audio/ogg", "ogg", "oga");
        // images
        add("image/jpeg", "jpg", "jpeg", "jpe");
        add("image/png", "png");
        add("image/gif", "gif");
        // The BMP type comes from IntentBuilder's constant, so both places use the same string.
        add(IntentBuilder.FILE_TYPE_BMP, "bmp");
        add("image/webp", "webp");
        add("image/x-icon", "ico");
        // documents
        add("text/plain", "txt", "text", "log");
        add("text/xml", "xml");
        add("text/html", "html", "htm");
        add("application/pdf", "pdf");
        add("application/msword", "doc");
        add("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        add("application/vnd.openxmlformats-officedocument.wordprocessingml.template", "dotx");
        add("application/vnd.ms-excel", "xls");
        add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
        add("application/vnd.openxmlformats-officedocument.spreadsheetml.template", "xltx");
        add("application/vnd.ms-powerpoint", "ppt", "pps");
        add("application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
        // archives and packages
        add("application/zip", "zip");
        add("application/rar", "rar");
        add("application/vnd.android.package-archive", "apk");
    }

    private MimeUtils() {
    }

    private static void add(String mimeType, String... extensions) {
        for (String extension : extensions) {
            // A later add of the same extension replaces the earlier type, so each extension
            // belongs in only one call.
            EXTENSION_TO_MIME.put(extension, mimeType);
        }
    }

    /**
     * The MIME type of a lower-case extension without its dot, or null when it is not known.
     */
    public static String guessMimeTypeFromExtension(String extension) {
        // Null and empty both return null before the map is touched. Case is not folded here, so
        // "MP4" gives null.
        if (extension == null || extension.isEmpty()) {
            return null;
        }
        return EXTENSION_TO_MIME.get(extension);
    }

    /**
     * The MIME type of a path by its extension in any case, or null when it has none or it is not
     * known.
     */
    public static String getMimeType(String path) {
        // Example: for "/mnt/usb/Movie.MP4" the dot follows the last '/', "MP4" becomes "mp4", and
        // the result is "video/mp4".
        int dot = path.lastIndexOf('.');
        // A dot only inside a folder name, as in "/mnt/a.b/file", lies before the last '/' and is
        // not an extension.
        if (dot == -1 || dot < path.lastIndexOf('/')) {
            return null;
        }
        // Locale.ROOT keeps lower-casing independent of the device language. A name ending in a
        // dot passes "" on and gets null.
        return guessMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
