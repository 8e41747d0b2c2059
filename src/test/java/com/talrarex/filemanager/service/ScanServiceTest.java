/*
 * Runs ScanService over the usb folder from WindowTestBase and reads its rows back through
 * ScanService.uri. The scan completes in the background, so each test waits until the rows it
 * needs appear before asserting on them.
 */
package com.talrarex.filemanager.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.talrarex.filemanager.ui.view.WindowTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanServiceTest extends WindowTestBase {

    /**
     * Returns mime_type, title and _size for the row whose _data is the file's path, or null when
     * there is none; _size comes back as text.
     */
    private String[] row(File file) {
        try (Cursor c = app.getContentResolver().query(ScanService.uri, new String[]{"mime_type", "title", "_size"},
                "_data = ?", new String[]{file.getPath()}, null)) {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2)} : null;
        }
    }

    /** A device's files and folders go into the files table; rows of files gone are dropped. */
    @Test
    public void scansPathAndDropsRowsOfGoneFiles() throws Exception {
        write(new File(usb, "Docs/deep/clip.ts"), 7);
        File gone = new File(usb, "gone.mp3");
        // A row for a file that does not exist, added before the scan so the scan has to remove
        // it.
        ContentValues values = new ContentValues();
        values.put("_data", gone.getPath());
        app.getContentResolver().insert(ScanService.uri, values);

        ScanService.startScanAction(app, usb.getPath());
        File clip = new File(usb, "Docs/deep/clip.ts");
        // Waits on two files in different folders, so both the deep path and the root have been
        // reached.
        waitFor(() -> row(clip) != null && row(new File(usb, "song.mp3")) != null);

        assertEquals("video/ts", row(clip)[0]);
        assertEquals("clip.ts", row(clip)[1]);
        // The 7 bytes written above.
        assertEquals("7", row(clip)[2]);
        assertEquals("audio/mpeg", row(new File(usb, "song.mp3"))[0]);
        // Folders get rows too, titled by their name.
        assertEquals("Docs", row(new File(usb, "Docs"))[1]);
        assertNull(row(gone));
        // Files under internal stay out, since only the usb path was scanned.
        assertNull(row(new File(internal, "notes.txt")));
    }

    /** A service started again for another scan adds no threads beyond one pool's four. */
    @Test
    public void scansAgainOnTheSameThreads() {
        long before = poolThreads();
        File a = new File(usb, "Docs/a.txt");
        for (int i = 0; i < 3; i++) {
            // Emptying the table each round makes the wait below depend on this round's scan, not
            // an earlier one.
            app.getContentResolver().delete(ScanService.uri, null, null);
            ScanService.startScanAction(app, usb.getPath());
            waitFor(() -> row(a) != null);
        }
        // Threads from the default factory of Executors are named pool-N-thread-M, hence the
        // prefix; three scans may add at most one pool's four.
        assertTrue(poolThreads() - before <= 4);
    }

    private static long poolThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
    }
}
