/*
 * Checks three file rules without a device. The first is the FileSortHelper comparator, run over
 * real temporary files. The second is the MimeUtils extension lookup, measured against the
 * category sets in FileConstants. The third is the MediaStore selection that FileCategoryHelper
 * builds for each category tag. Sorting goes through the FileSortHelper singleton, so each
 * sorted() call sets its own SortBean first and no order carries over between calls or tests. The
 * category test fills Robolectric's media table through insert() and reads it back through
 * query(), which closes each cursor it opens.
 */
package com.talrarex.filemanager.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;

import com.talrarex.filemanager.common.bean.CategoryBean;
import com.talrarex.filemanager.common.bean.FileListItemBean;
import com.talrarex.filemanager.common.bean.SortBean;
import com.talrarex.filemanager.common.constant.FileConstants;
import com.talrarex.filemanager.common.utils.viewfile.IntentBuilder;
import com.talrarex.filemanager.common.utils.viewfile.MimeUtils;
import com.talrarex.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Sets the key and order on the shared singleton, then sorts a copy so the caller's list keeps
     * its order for the next call; returns only the names, for a compact assert.
     */
    private List<String> sorted(List<FileListItemBean> beans, String key, String order) {
        SortBean sortBean = new SortBean();
        sortBean.setSortKey(key);
        sortBean.setSortOder(order);
        FileSortHelper.getInstance().setSortBean(sortBean);
        List<FileListItemBean> list = new ArrayList<>(beans);
        list.sort(FileSortHelper.getInstance().getComparator());
        List<String> names = new ArrayList<>();
        for (FileListItemBean bean : list) names.add(bean.getFileName());
        return names;
    }

    /**
     * Writes size zero bytes so the SIZE key has real lengths to compare, and sets the
     * modification time only after the write, which would otherwise replace it.
     */
    private File file(String name, int size, long modified) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Folders first in either order; then by the key, ties and names without case. */
    @Test
    public void comparatorSortsFoldersFirstThenByKey() throws Exception {
        List<FileListItemBean> beans = new ArrayList<>();
        beans.add(new FileListItemBean(folder.newFolder("b")));
        beans.add(new FileListItemBean(folder.newFolder("A")));
        beans.add(new FileListItemBean(file("c.txt", 30, 1_000_000_000_000L)));
        beans.add(new FileListItemBean(file("B.txt", 10, 1_300_000_000_000L)));
        beans.add(new FileListItemBean(file("d.txt", 10, 1_200_000_000_000L)));
        // Names compare without case: ascending gives A before b and B.txt before c.txt;
        // descending reverses folders and files each in their own group, so folders stay on top.
        assertEquals(Arrays.asList("A", "b", "B.txt", "c.txt", "d.txt"), sorted(beans, "NAME", "asc"));
        assertEquals(Arrays.asList("b", "A", "d.txt", "c.txt", "B.txt"), sorted(beans, "NAME", "desc"));
        // For SIZE, B.txt and d.txt are both 10 bytes, so the tie falls back to the name (B before
        // d) and c.txt at 30 comes last; descending reverses the tie as well.
        assertEquals(Arrays.asList("A", "b", "B.txt", "d.txt", "c.txt"), sorted(beans, "SIZE", "asc"));
        assertEquals(Arrays.asList("b", "A", "c.txt", "d.txt", "B.txt"), sorted(beans, "SIZE", "desc"));
        // Folder times are whatever their creation left, so only the three files at positions 2 to
        // 4 are checked: 1.0e12, 1.2e12 and 1.3e12 ms give c, d, B.
        assertEquals(Arrays.asList("c.txt", "d.txt", "B.txt"), sorted(beans, "DATE", "asc").subList(2, 5));
        // sorted() sets a fresh SortBean again, so this checks that the helper still sorts after a
        // restore, not what the restored default is.
        FileSortHelper.getInstance().restoreDefaultSort();
        assertEquals(Arrays.asList("A", "b", "B.txt", "c.txt", "d.txt"), sorted(beans, "NAME", "asc"));
    }

    /** Each extension maps to the MIME type its category set lists; unknown names have none. */
    @Test
    public void mimeTypesLandInTheirCategorySets() {
        // Row i of sets pairs with entry i of categories; every extension, looked up from a full
        // path, must land in that set.
        String[][] sets = {{"ts", "rm", "flv", "f4v", "mp4", "3gp", "avi"}, {"ape", "mp3", "wav", "flac", "ogg", "amr"},
                {"txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "xml"}, {"zip"}};
        List<Set<String>> categories = Arrays.asList(FileConstants.videoMimeTypeSet, FileConstants.audioMimeTypeSet,
                FileConstants.docMimeTypeSet, FileConstants.zipFileMimeType);
        for (int i = 0; i < sets.length; i++) {
            for (String extension : sets[i]) {
                assertTrue(extension, categories.get(i).contains(MimeUtils.getMimeType("/storage/sdb1/a." + extension)));
            }
        }
        // The extension is matched without case, since CLIP.TS still gives video/ts.
        assertEquals("video/ts", MimeUtils.getMimeType("/storage/CLIP.TS"));
        assertEquals(IntentBuilder.FILE_TYPE_BMP, MimeUtils.guessMimeTypeFromExtension("bmp"));
        // Only the last path segment counts: the dot in the folder name a.b gives readme no
        // extension.
        assertNull(MimeUtils.getMimeType("/storage/a.b/readme"));
        assertEquals("*/*", FileManagerHelper.getMimeType(new File("/storage/a.xyz")));
    }

    /**
     * Adds one row to Robolectric's media files table with the columns the category selections
     * read; the title is the bare file name.
     */
    private void insert(String path, String mimeType, long size) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("mime_type", mimeType);
        values.put("title", new File(path).getName());
        values.put("_size", size);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    /**
     * Runs a category query rooted at /storage/sdb1 with the given sort, collects the display
     * names and closes the cursor.
     */
    private List<String> query(String tag, SortBean sortBean) {
        CategoryBean bean = new CategoryBean(0, tag, "/storage/sdb1", tag);
        bean.setSortBean(sortBean);
        List<String> names = new ArrayList<>();
        try (Cursor c = new FileCategoryHelper(RuntimeEnvironment.getApplication()).query(bean)) {
            while (c.moveToNext()) names.add(c.getString(c.getColumnIndex("_display_name")));
        }
        return names;
    }

    /** A category selects its kind of file on the device only, in the SortBean's order. */
    @Test
    public void categorySelectionsPickTheirFilesOnTheDevice() {
        Host.install();
        String[][] rows = {{"a.wbd", null}, {"b.png", "image/png"}, {"c.pdf", "application/pdf"}, {"d.txt", "text/plain"},
                {"e.mp4", "video/mp4"}, {"f.mp3", "audio/mpeg"}, {"g.zip", "application/zip"}, {"h.rar", "application/rar"},
                {"i.apk", "application/vnd.android.package-archive"}, {"j.html", "text/html"}, {"k.flv", "video/flv"}};
        // Each name goes in twice, under /storage/sdb1 and under /storage/emulated/0, yet each
        // query below returns it once, so the selection is bounded by the device path. Sizes fall
        // by one per row: a.wbd is 100, e.mp4 96, k.flv 90.
        for (int i = 0; i < rows.length; i++) {
            insert("/storage/sdb1/" + rows[i][0], rows[i][1], 100 - i);
            insert("/storage/emulated/0/" + rows[i][0], rows[i][1], 100 - i);
        }
        // A fresh SortBean orders by name ascending, as e.mp4 before k.flv shows.
        SortBean byName = new SortBean();
        // a.wbd has a null MIME type yet WBD still finds it. DOC takes pdf and plain text but not
        // j.html, and ZIP takes rar as well as zip.
        assertEquals(Arrays.asList("a.wbd"), query("WBD", byName));
        assertEquals(Arrays.asList("b.png"), query("PIC", byName));
        assertEquals(Arrays.asList("c.pdf", "d.txt"), query("DOC", byName));
        assertEquals(Arrays.asList("e.mp4", "k.flv"), query("VID", byName));
        assertEquals(Arrays.asList("f.mp3"), query("MUSIC", byName));
        assertEquals(Arrays.asList("g.zip", "h.rar"), query("ZIP", byName));
        assertEquals(Arrays.asList("i.apk"), query("APK", byName));
        SortBean bySizeAsc = new SortBean();
        // Only the key changes; k.flv at 90 bytes before e.mp4 at 96 shows the untouched order is
        // ascending.
        bySizeAsc.setSortKey("SIZE");
        assertEquals(Arrays.asList("k.flv", "e.mp4"), query("VID", bySizeAsc));
        // The ALL tag yields no cursor at all, so it is called directly rather than through
        // query(), which reads from the cursor.
        assertNull(new FileCategoryHelper(RuntimeEnvironment.getApplication()).query(new CategoryBean(0, "", "/storage/sdb1", "ALL")));
    }
}
