/*
 * Tests the category tab of the main screen against a media store that ScanService fills. setUp
 * writes eight files on the internal volume and tune.mp3 on USB, runs a scan for each volume and
 * waits for the table to hold 10 rows before building the activity. The tests click tiles, list
 * rows and bottom buttons. They then check the tile counts, the list shown, dialogs and files on
 * disk. Helpers reach tab 0 through fragment() and its list adapter. waitFor polls for work that
 * ends later, and tearDown takes the activity down after each test.
 */
package com.talrarex.filemanager.view.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.apis.FileViewInteractionHub;
import com.talrarex.filemanager.entity.FileInfo;
import com.talrarex.filemanager.service.ScanService;
import com.talrarex.filemanager.utils.GlobalConsts;
import com.talrarex.filemanager.view.activity.FileManagerMainActivity;
import com.talrarex.host.Host;
import com.talrarex.host.HostStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.talrarex.filemanager.view.ScreenSteps.idle;
import static com.talrarex.filemanager.view.ScreenSteps.startAfresh;
import static com.talrarex.filemanager.view.ScreenSteps.waitFor;
import static com.talrarex.filemanager.view.ScreenSteps.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class FileCategoryFragmentTest {
    private File internal;
    private ActivityController<FileManagerMainActivity> controller;
    private FileManagerMainActivity activity;

    /** Real files on both volumes, scanned into the media store by ScanService. */
    @Before
    public void setUp() throws Exception {
        startAfresh();
        internal = HostStorage.all().get(0).dir;
        File usb = HostStorage.addUsb("sdb1", "USB").dir;
        new File(internal, "Documents").mkdirs();
        for (String name : new String[]{"Documents/notes.txt", "report.pdf", "song.mp3", "photo.png", "clip.mp4",
                "board.wbd", "pack.zip", "app.apk"}) {
            write(new File(internal, name), name);
        }
        write(new File(usb, "tune.mp3"), "tune");
        Application app = RuntimeEnvironment.getApplication();
        // Each scan is started and then run at once by Host.runStartedServices, since started
        // services run only when that is called.
        for (File volume : new File[]{internal, usb}) {
            ScanService.startScanAction(app, volume.getPath());
            Host.runStartedServices(app);
        }
        // Scanning finishes later, so this polls the media store until the query returns 10 rows.
        waitFor(() -> rows() == 10);
        controller = Robolectric.buildActivity(FileManagerMainActivity.class, new Intent()).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void countsCategoriesOpensOneAndAFileFromItThenBackHome() throws Exception {
        // Each tile reads label, newline, count. Documents 2 is notes.txt and report.pdf, and
        // Music 1 is only song.mp3, so tune.mp3 on USB is not counted, and All 8 matches the eight
        // internal files.
        assertEquals(Arrays.asList("All\n8", "Whiteboard\n1", "Pictures\n1", "Documents\n2", "Videos\n1", "Music\n1",
                "Archives\n1", "Apps\n1"), tiles());
        // Installed before the file is opened, so the view intent can resolve to an activity.
        Host.installViewer(activity, "application/pdf");

        activity.findViewById(R.id.category_document).performClick();
        idle();
        assertFalse(fragment().isHomePage());
        assertEquals(Arrays.asList("notes.txt", "report.pdf"), names());
        open("report.pdf");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().toString().endsWith("/report.pdf"));

        // Back from a category list returns to the tile page without finishing the activity.
        activity.onBackPressed();
        idle();
        assertTrue(fragment().isHomePage());
        assertFalse(activity.isFinishing());
        // The All tile switches the pager to page 1, the all-files tab.
        activity.findViewById(R.id.category_all).performClick();
        idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void selectsAllClearsRenamesAndDeletesOnThisTabWithCountsFollowing() throws Exception {
        activity.findViewById(R.id.category_document).performClick();
        idle();
        // Select all checks both documents in the static mCheckedFileNameList that the hub shares,
        // and the next button empties it.
        tap(R.id.file_manager_select_layout);
        assertEquals(2, FileViewInteractionHub.mCheckedFileNameList.size());
        tap(R.id.file_manager_nselect_layout);
        assertEquals(0, FileViewInteractionHub.mCheckedFileNameList.size());

        check("report.pdf");
        tap(R.id.file_manager_rename_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText("paper.pdf");
        // The rename is on disk at once, but the list refreshes later, hence waitFor.
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(new File(internal, "paper.pdf").isFile());
        waitFor(() -> names().equals(Arrays.asList("notes.txt", "paper.pdf")));

        check("paper.pdf");
        tap(R.id.file_manager_delete_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> names().equals(Arrays.asList("notes.txt")));
        // Back on the tile page, the Documents tile, index 3 in tiles(), now counts 1 after the
        // delete.
        activity.onBackPressed();
        idle();
        assertEquals("Documents\n1", tiles().get(3));
    }

    @Test
    public void copiesFromThisTabAndPastesInTheAllFilesTab() throws Exception {
        activity.findViewById(R.id.category_music).performClick();
        idle();
        check("song.mp3");
        // Copy switches the pager to the all-files tab, page 1, where the paste happens.
        tap(R.id.file_manager_copy_layout);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        ListView all = activity.getFragment(1).getView().findViewById(R.id.file_path_list);
        // Row 0 of the all-files list is opened, and the paste target Documents/song.mp3 shows
        // that this row is the Documents folder.
        int documents = 0;
        all.performItemClick(all.getChildAt(documents), documents, documents);
        idle();
        tap(R.id.file_manager_paste_layout);
        waitFor(() -> new File(internal, "Documents/song.mp3").isFile());
    }

    @Test
    public void searchesTheShownVolumeAndLeavesTheResults() throws Exception {
        EditText key = fragment().getView().findViewById(R.id.search_edit);
        // "NOT" finds notes.txt, so the match ignores case.
        key.setText("NOT");
        activity.openSearch(null);
        waitFor(() -> names().equals(Arrays.asList("notes.txt")));
        // SEARCH_KEY_BIAO is 1 while results are shown, and back resets it to 0.
        assertEquals(1, GlobalConsts.SEARCH_KEY_BIAO);
        activity.onBackPressed();
        idle();
        assertTrue(fragment().isHomePage());
        assertEquals(0, GlobalConsts.SEARCH_KEY_BIAO);

        // tune.mp3 exists only on USB, so a search of the internal volume shown finds nothing and
        // shows empty_view.
        key.setText("tune");
        activity.openSearch(null);
        idle();
        waitFor(() -> fragment().getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, names().size());
    }

    @Test
    public void aConfigurationChangeAwayFromHomeRebuildsTheTabOnReturn() throws Exception {
        activity.findViewById(R.id.category_video).performClick();
        idle();
        View before = fragment().getView();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The change is delivered directly while a category list is open: the tab keeps its view
        // then, and rebuilds it on the way back home.
        activity.onConfigurationChanged(config);
        assertSame(before, fragment().getView());
        activity.onBackPressed();
        idle();
        assertNotSame(before, fragment().getView());
        assertTrue(fragment().isHomePage());
        assertEquals("Videos\n1", tiles().get(4));
    }

    private FileCategoryFragment fragment() {
        return (FileCategoryFragment) activity.getFragment(0);
    }

    private List<String> tiles() {
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.category_all, R.id.category_whiteboard, R.id.category_picture,
                R.id.category_document, R.id.category_video, R.id.category_music, R.id.category_archive, R.id.category_apk}) {
            texts.add(((TextView) fragment().getView().findViewById(id)).getText().toString());
        }
        return texts;
    }

    private ListView list() {
        return fragment().getView().findViewById(R.id.file_path_list);
    }

    /**
     * Reads adapter items rather than child views, so rows not laid out are included too.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.add(((FileInfo) list().getAdapter().getItem(i)).fileName);
        }
        return names;
    }

    private void open(String name) {
        int i = names().indexOf(name);
        // The adapter index doubles as the child index, which matches only while the list shows
        // its first item at the top.
        list().performItemClick(list().getChildAt(i), i, i);
        idle();
    }

    private void check(String name) {
        // Idles first so the list has laid out its rows before one is looked up.
        idle();
        list().getChildAt(names().indexOf(name)).findViewById(R.id.fl_checkBox).performClick();
        idle();
    }

    /** Presses a button of the main screen, whose touch handler acts on the press. */
    private void tap(int id) {
        long t = SystemClock.uptimeMillis();
        // A single down event at (1,1) is sent, with the same down time and event time.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }

    private long rows() {
        // The external files URI has no type segment, so HostMediaProvider applies no filter and
        // counts every row.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), null, null, null, null)) {
            return c.getCount();
        }
    }
}
