/*
 * Drives PagesMainPresenter directly to check the names a paste picks when the target already
 * exists, working in the usb folder from WindowTestBase. Each paste first points the presenter at
 * the destination folder. It then copies or moves one item and waits for the progress callback to
 * report 1, so the files are on disk before the next step or assert.
 */
package com.talrarex.filemanager.presenter;

import com.talrarex.filemanager.common.bean.CData;
import com.talrarex.filemanager.common.bean.FileListItemBean;
import com.talrarex.filemanager.contract.PagesMainContract;
import com.talrarex.filemanager.ui.view.WindowTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paste names on a clash: the name, the copy marker and the next free number. */
@RunWith(RobolectricTestRunner.class)
public class CopyNamingTest extends WindowTestBase {
    private PagesMainPresenter<PagesMainContract.PagesMainView> presenter;

    @Before
    public void setUpPresenter() {
        // The view is a dynamic proxy whose handler returns null for every call, so the
        // presenter's view updates have no effect.
        PagesMainContract.PagesMainView view = (PagesMainContract.PagesMainView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PagesMainContract.PagesMainView.class}, (p, m, a) -> null);
        presenter = new PagesMainPresenter<>(view);
        presenter.getDeviceList();
    }

    private void paste(boolean copy, File source, File destination) {
        presenter.getFileListByPath(destination);
        List<Float> progress = new ArrayList<>();
        List<FileListItemBean> items = new ArrayList<>(Collections.singletonList(new FileListItemBean(source)));
        if (copy) {
            presenter.copySelectedFile(items, (CData c) -> progress.add(c.getmFloat()));
        } else {
            presenter.moveSelectedFile(items, (CData c) -> progress.add(c.getmFloat()));
        }
        // Progress arrives as floats and 1 marks the end; waiting for it keeps one paste from
        // overlapping the next.
        waitFor(() -> progress.contains(1f));
    }

    private List<String> names(File dir) {
        // dir.list() has no set order, so the names are sorted before comparing.
        List<String> names = new ArrayList<>(Arrays.asList(dir.list()));
        Collections.sort(names);
        return names;
    }

    @Test
    public void numbersFileCopiesFromTheClashes() throws Exception {
        File docs = new File(usb, "Docs");
        File a = new File(docs, "a.txt");
        // a_copy9.md has another extension, so it is no clash for copies of a.txt and stays as it
        // is.
        write(new File(docs, "a_copy9.md"), 1);
        paste(true, a, docs);
        paste(true, a, docs);
        assertEquals(Arrays.asList("a.txt", "a_copy1.txt", "a_copy2.txt", "a_copy9.md"), names(docs));
        // two clashes make 2 the first try; it is taken, so the last clash's number + 1
        new File(docs, "a_copy1.txt").delete();
        paste(true, a, docs);
        assertEquals(Arrays.asList("a.txt", "a_copy2.txt", "a_copy3.txt", "a_copy9.md"), names(docs));
        // a clash in another folder is numbered too
        paste(true, new File(usb, "report.pdf"), docs);
        // The first paste lands as plain report.pdf because Docs has no file of that name; only
        // this second one clashes and gets _copy1.
        paste(true, new File(usb, "report.pdf"), docs);
        assertTrue(new File(docs, "report_copy1.pdf").exists());
    }

    @Test
    public void numbersFolderCopiesAndLeavesAMoveInPlace() {
        // Docs2_copy1 belongs to another name, so it does not push the copy of Docs to number 2.
        new File(usb, "Docs2_copy1").mkdirs();
        paste(true, new File(usb, "Docs"), usb);
        assertTrue(new File(usb, "Docs_copy1/a.txt").exists());
        // Moving song.mp3 into the folder it is already in neither duplicates nor renames it.
        paste(false, new File(usb, "song.mp3"), usb);
        assertEquals(1, Collections.frequency(names(usb), "song.mp3"));
        assertEquals(0, names(usb).stream().filter(n -> n.startsWith("song_")).count());
    }
}
