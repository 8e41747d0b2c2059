// Host stand-in for the system's media store (authority "media"), which Robolectric lacks: one
// SQLite files table with the columns the app reads and writes, and the images, audio and video
// URIs as filtered views of it by MIME type, for query, insert, update and delete.
package com.talrarex.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

public class HostMediaProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                        + " mime_type TEXT, title TEXT, _display_name TEXT, _size INTEGER,"
                        + " date_modified INTEGER, description TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The files table, or the images/audio/video view that the URI names. */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        // The volume segment is ignored, so every volume shares one table, unlike the Android
        // media store, which keeps volumes apart.
        String kind = segments.size() > 1 ? segments.get(1) : "file";
        String filter;
        switch (kind) {
            case "images":
                filter = "mime_type LIKE 'image/%'";
                break;
            case "audio":
                filter = "mime_type LIKE 'audio/%'";
                break;
            case "video":
                filter = "mime_type LIKE 'video/%'";
                break;
            default:
                filter = null;
        }
        if (filter == null) return selection;
        return selection == null ? filter : filter + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query("files", projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insertWithOnConflict("files", null, complete(values),
                SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, unlike the Android media store, which returns MIME types for its URIs.
        return null;
    }

    /** Fills the name and date from the file, as the media store does. */
    private static ContentValues complete(ContentValues values) {
        String path = values.getAsString(MediaStore.Files.FileColumns.DATA);
        if (path != null) {
            File file = new File(path);
            if (!values.containsKey(MediaStore.Files.FileColumns.DISPLAY_NAME)) {
                values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, file.getName());
            }
            if (!values.containsKey(MediaStore.Files.FileColumns.DATE_MODIFIED)) {
                values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
            }
        }
        return values;
    }
}
