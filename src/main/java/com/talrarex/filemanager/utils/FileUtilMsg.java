/*
 * Reads a file's MIME type from its media metadata with MediaMetadataRetriever.
 */
package com.talrarex.filemanager.utils;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileUtilMsg {

    public static final String TAG = "FileUtilMsg";

    public static String getMimeType(File f) {
        // This fallback survives only when setDataSource or extraction throws; otherwise the
        // extracted value is returned, which can be null when the file has no MIME metadata.
        String type = "text/plain" ;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever() ;
        String filePath = f.getAbsolutePath() ;
        Log.d(TAG,"getMimeType: filePath" + filePath) ;
        if (filePath == null) {
            return type ;
        }
        try {
            mmr.setDataSource(filePath) ;
            type = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ;
        } catch (IllegalStateException | IllegalArgumentException ignored) {
        } catch (RuntimeException ignored) {
        } finally {
            // Released in finally, so the retriever is freed whether or not extraction succeeded.
            try {
                mmr.release() ;
            } catch (IOException ignored) {
            }
        }
        return type ;
    }
}
