/*
 * Drives the picker activity under Robolectric the way another app would start it. setUp builds a
 * fresh host with a known tree on two volumes. start() then launches the activity with one value
 * of the XBHFM extra. The tests tap rows, buttons and the back key, then check the path label,
 * each row's check image and the result the activity finishes with. Every helper reads the
 * activity field that start() sets, so start() must come first, and every action ends with idle()
 * so work the activity posts has run before the next assertion.
 */
package com.talrarex.filemanager.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarex.filemanager.R;
import com.talrarex.host.Host;
import com.talrarex.host.HostStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picker started by component with the XBHFM string extra, as another app starts it, on
 * the host's internal storage and a "USB" volume, on a panel-sized display.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FileManagerSmallActivityTest {

    private File internal;
    private File usb;
    /**
     * Set by start(), which later calls replace along with controller.
     */
    private FileManagerSmallActivity activity;
    private ActivityController<FileManagerSmallActivity> controller;

    @Before
    public void setUp() throws IOException {
        // Runs first so that HostStorage.all() and addUsb below work on a freshly reset store with
        // the media provider registered.
        Host.install();
        internal = HostStorage.all().get(0).dir;
        usb = HostStorage.addUsb("sdb1", "USB").dir;
        // The tests check their listings against this tree: the internal root holds Documents,
        // whiteboard and report.pdf, and the USB root holds an empty folder and song.mp3.
        write(new File(internal, "whiteboard/board1.wbd"));
        write(new File(internal, "Documents/notes.txt"));
        write(new File(internal, "report.pdf"));
        // Made with mkdirs and not write, so the folder has no entries and the empty-view check
        // can hold.
        new File(usb, "empty").mkdirs();
        write(new File(usb, "song.mp3"));
    }

    @Test
    public void xbhfmOpensTheWhiteboardFolderAndOpenReturnsTheSelectedFile() {
        start("XBHFM");
        assertEquals("Open whiteboard file", text(R.id.tv_SelectType));
        assertEquals("Open", text(R.id.tv_select));
        assertEquals("Internal storage-1/whiteboard/", text(R.id.tv_currentPath));
        assertTrue(view(R.id.bt_upLevel).isShown());

        // A tap toggles the row: the check image turns on, the path label gains the file name and
        // the open button shows, and a second tap on the same row undoes all three.
        tap("board1.wbd");
        assertTrue(checked("board1.wbd"));
        assertTrue(view(R.id.rl_open).isShown());
        assertEquals("Internal storage-1/whiteboard/board1.wbd", text(R.id.tv_currentPath));
        tap("board1.wbd");
        assertFalse(checked("board1.wbd"));
        assertFalse(view(R.id.rl_open).isShown());
        // Selected again so that rl_open is shown and has a file to return.
        tap("board1.wbd");
        click(R.id.rl_open);

        // The chosen file comes back as a file Uri in the result intent, together with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(new File(internal, "whiteboard/board1.wbd")),
                shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void eachExtraGivesItsTitleAndOnlyXbhfmStartsInTheWhiteboardFolder() {
        String[][] titles = {{"XBHWB_SELECT_BG", "Set whiteboard background"},
                {"XBHSS_SELECT_WP", "Select wallpaper"}, {"XBHSS_SELECT_LP", "Select lock screen picture"}};
        // Each round calls start() again, which builds a new activity, so the checks always read
        // the newest instance.
        for (String[] title : titles) {
            start(title[0]);
            assertEquals(title[1], text(R.id.tv_SelectType));
            assertEquals("Select", text(R.id.tv_select));
            assertEquals("Internal storage-1/", text(R.id.tv_currentPath));
            assertFalse(view(R.id.bt_upLevel).isShown());
        }
    }

    @Test
    public void intoAFolderAndBackUpByButtonAndBackKey() {
        start("XBHWB_SELECT_BG");
        // Folders first, then files by name.
        assertEquals("[Documents, whiteboard, report.pdf]", names().toString());
        tap("Documents");
        assertEquals("Internal storage-1/Documents/", text(R.id.tv_currentPath));
        assertEquals("[notes.txt]", names().toString());
        // The up button moves to the parent and hides itself once the volume root is reached.
        click(R.id.bt_upLevel);
        assertEquals("Internal storage-1/", text(R.id.tv_currentPath));
        assertFalse(view(R.id.bt_upLevel).isShown());

        // A file is selected inside a subfolder so the first back has a selection to clear before
        // any level change.
        tap("Documents");
        tap("notes.txt");
        // The first back clears the selection, the next goes up, the last closes at the root.
        back();
        assertFalse(view(R.id.rl_open).isShown());
        assertFalse(checked("notes.txt"));
        assertEquals("[notes.txt]", names().toString());
        back();
        assertEquals("[Documents, whiteboard, report.pdf]", names().toString());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
        // No file was chosen, so closing by back gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void switchVolumeEmptyFolderAndExitReturnsNothing() {
        start("XBHFM");
        // Rows follow volume order: 0 is the internal volume and 1 is USB, and only one row is
        // selected at a time.
        RecyclerView devices = (RecyclerView) view(R.id.rv_storageList);
        assertTrue(devices.getChildAt(0).isSelected());
        devices.getChildAt(1).performClick();
        idle();
        // The path label starts from the volume's label, here "USB/".
        assertEquals("USB/", text(R.id.tv_currentPath));
        assertTrue(devices.getChildAt(1).isSelected());
        assertFalse(devices.getChildAt(0).isSelected());
        assertEquals("[empty, song.mp3]", names().toString());

        tap("empty");
        // An empty folder swaps the file list for ll_empty.
        assertTrue(view(R.id.ll_empty).isShown());
        assertFalse(view(R.id.rv_fileList).isShown());
        click(R.id.bt_upLevel);
        // A file is selected before exit to show that rl_exitFromWB still cancels, with no result
        // intent at all.
        tap("song.mp3");
        click(R.id.rl_exitFromWB);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void mediaBroadcastReloadsTheVolumes() {
        start("XBHFM");
        // Selected first so the reload can be seen to clear it.
        tap("board1.wbd");
        HostStorage.Volume stick = HostStorage.addUsb("sdc1", "STICK");
        send(Intent.ACTION_MEDIA_MOUNTED, stick.dir);
        RecyclerView devices = (RecyclerView) view(R.id.rv_storageList);
        // Internal, USB and the new STICK volume give 3 rows.
        assertEquals(3, devices.getAdapter().getItemCount());
        assertEquals("STICK", ((TextView) devices.getChildAt(2).findViewById(R.id.tv_deviceName)).getText());
        // The selection is dropped and the first volume's root is listed.
        assertFalse(view(R.id.rl_open).isShown());
        assertEquals("Internal storage-1/", text(R.id.tv_currentPath));

        // mounted is cleared before the unmount broadcast, so the reloaded list leaves STICK out
        // and 3 rows become 2.
        stick.mounted = false;
        send(Intent.ACTION_MEDIA_UNMOUNTED, stick.dir);
        assertEquals(2, devices.getAdapter().getItemCount());
    }

    @Test
    public void aVolumeWithoutBlocksIsListedAndBackAfterTheBackgroundCancels() {
        // Zero blocks are registered for the new volume before the start, and the volume is still
        // counted among the 3 rows.
        ShadowStatFs.registerStats(HostStorage.addUsb("sdc1", "NEW").dir, 0, 0, 0);
        start("XBHWB_SELECT_BG");
        assertEquals(3, ((RecyclerView) view(R.id.rv_storageList)).getAdapter().getItemCount());
        // Takes the activity through background and return, so back is checked after onRestart and
        // onResume have run.
        controller.pause().stop().restart().start().resume();
        back();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private void start(String extra) {
        Context context = RuntimeEnvironment.getApplication();
        // Only the component is set and the extra key is always XBHFM; only its value changes
        // between tests.
        Intent intent = new Intent().setClassName(context.getPackageName(), FileManagerSmallActivity.class.getName())
                .putExtra("XBHFM", extra);
        // Another app reaches it by component only: it must be exported.
        assertTrue(context.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(FileManagerSmallActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Runs what is queued on the main looper, including posted work such as the first listing.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        // performClick returns true only when a click listener is attached, so a button with no
        // listener fails here.
        assertTrue(view(id).performClick());
        idle();
    }

    private void back() {
        // Both down and up are sent, as a real key press delivers them, so the handling works
        // whether the activity acts on the down event or the up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void send(String action, File volume) {
        // The broadcast comes from the activity's own context, carrying a file Uri of the volume
        // folder, and idle() lets the receiver run.
        activity.sendBroadcast(new Intent(action, Uri.fromFile(volume)));
        idle();
    }

    private List<String> names() {
        // Reads only the rows laid out as children, in display order, so the order it returns is
        // the order on screen.
        RecyclerView files = (RecyclerView) view(R.id.rv_fileList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < files.getChildCount(); i++) {
            names.add(((TextView) files.getChildAt(i).findViewById(R.id.tv_fileName)).getText().toString());
        }
        return names;
    }

    private void tap(String name) {
        row(name).performClick();
        idle();
    }

    private boolean checked(String name) {
        ImageView checkBox = (ImageView) row(name).findViewById(R.id.iv_checkBox);
        // A row counts as checked only when its check image was inflated from
        // btn_check_on_holo_light.
        return shadowOf(checkBox.getDrawable()).getCreatedFromResId() == R.drawable.btn_check_on_holo_light;
    }

    private View row(String name) {
        RecyclerView files = (RecyclerView) view(R.id.rv_fileList);
        for (int i = 0; i < files.getChildCount(); i++) {
            View row = files.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_fileName)).getText().toString())) {
                return row;
            }
        }
        // Fails the test with the missing name when no laid-out row matches.
        throw new AssertionError("no row " + name);
    }

    private static void write(File file) throws IOException {
        // Parents are created first, and each file holds its own name's bytes, so no file is
        // empty.
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(file.getName().getBytes());
        }
    }
}
