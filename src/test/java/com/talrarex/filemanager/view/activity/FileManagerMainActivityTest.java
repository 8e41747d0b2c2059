/*
 * Drives the file manager main activity on a wide landscape screen through browsing, previewing,
 * selecting, file operations, sorting, search, pick mode, mount broadcasts and key presses. Each
 * test checks both the shown list and the files on disk. Every test starts from setUp's two
 * volumes: internal storage with Documents/notes.txt and report.pdf, and a USB volume with
 * song.mp3. start builds the activity, and most tests then open the all-files page, the fragment
 * at index 1, whose ListView names() reads. Taps go through real touch events and each step idles
 * the main looper; work that finishes off the main thread is awaited with waitFor.
 */
package com.talrarex.filemanager.view.activity;

import android.app.Dialog;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.apis.FileViewInteractionHub;
import com.talrarex.filemanager.entity.FileInfo;
import com.talrarex.filemanager.utils.GlobalConsts;
import com.talrarex.filemanager.utils.ThreadUtil;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.talrarex.filemanager.view.ScreenSteps.idle;
import static com.talrarex.filemanager.view.ScreenSteps.startAfresh;
import static com.talrarex.filemanager.view.ScreenSteps.waitFor;
import static com.talrarex.filemanager.view.ScreenSteps.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers give a 1280 by 720 dp landscape screen, so the device list, file list and preview
 * are laid out together.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class FileManagerMainActivityTest {
    private File internal, usb;
    private ActivityController<FileManagerMainActivity> controller;
    /**
     * Replaced on each start, so a test that restarts the screen reads the new instance.
     */
    private FileManagerMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before any storage call, so the volumes and files below land on a fresh host and a
        // fresh event bus.
        startAfresh();
        internal = HostStorage.all().get(0).dir;
        usb = HostStorage.addUsb("sdb1", "USB").dir;
        new File(internal, "Documents").mkdirs();
        write(new File(internal, "Documents/notes.txt"), "notes");
        write(new File(internal, "report.pdf"), "%PDF-1.4");
        write(new File(usb, "song.mp3"), "ID3");
    }

    @After
    public void tearDown() {
        // The controller is null when a test has already destroyed the screen itself, as the pick
        // test does.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void listsDevicesAndBrowsesFoldersUpAndBack() {
        start(new Intent());
        RecyclerView devices = activity.findViewById(R.id.rv_storageList);
        // Two rows: internal storage plus the USB volume added in setUp.
        assertEquals(2, devices.getAdapter().getItemCount());
        View usbRow = devices.getChildAt(1);
        assertEquals("sdb1", text(usbRow, R.id.tv_devicePath));
        // Used space is shown as two figures joined by a slash.
        assertTrue(text(usbRow, R.id.tv_usedSpace).matches(".+/.+"));
        tap(activity.findViewById(R.id.all_file_button));
        assertEquals(Arrays.asList("Documents", "report.pdf"), names());

        usbRow.performClick();
        idle();
        assertEquals(Arrays.asList("song.mp3"), names());
        // The tapped device row stays marked as the one being browsed.
        assertTrue(usbRow.isSelected());
        devices.getChildAt(0).performClick();
        idle();
        assertEquals(Arrays.asList("Documents", "report.pdf"), names());

        View up = activity.getFragment(1).getView().findViewById(R.id.path_pane_up_level);
        // The up button is hidden at a volume root and shown once inside a folder.
        assertEquals(View.INVISIBLE, up.getVisibility());
        open("Documents");
        assertEquals(Arrays.asList("notes.txt"), names());
        assertEquals(View.VISIBLE, up.getVisibility());
        up.performClick();
        idle();
        assertEquals(Arrays.asList("Documents", "report.pdf"), names());
        open("Documents");
        // Back first leaves Documents and returns to the root; only a second back at the root
        // finishes the screen.
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Documents", "report.pdf"), names());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewsAndSelectsOneAllAndNone() throws Exception {
        // A real 8 by 8 PNG, so the preview has an image to decode.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(internal, "photo.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start(new Intent());
        tap(activity.findViewById(R.id.all_file_button));
        TextView previewName = activity.findViewById(R.id.file_explore_name);
        View spinner = activity.findViewById(R.id.pb_loadingPic);
        check("photo.png");
        assertEquals("photo.png", previewName.getText().toString());
        // The spinner stays until the picture has loaded, so the test waits rather than idling a
        // fixed time.
        waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.file_explore_image).getVisibility());
        // Checking photo.png again unchecks it, so after report.pdf is checked only one name is
        // held, and the preview follows it.
        check("photo.png");
        check("report.pdf");
        assertEquals("report.pdf", previewName.getText().toString());
        assertEquals(1, FileViewInteractionHub.mCheckedFileNameList.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.file_manager_checkbox_layout).getVisibility());
        assertNotNull(activity.getActionMode());

        tap(activity.findViewById(R.id.file_manager_select_layout));
        // Select all marks the three rows at the root: Documents, photo.png and report.pdf.
        assertEquals(3, FileViewInteractionHub.mCheckedFileNameList.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.file_manager_nselect_layout).getVisibility());
        tap(activity.findViewById(R.id.file_manager_nselect_layout));
        assertEquals(0, FileViewInteractionHub.mCheckedFileNameList.size());
        assertNull(activity.getActionMode());
        assertEquals(View.GONE, activity.findViewById(R.id.file_manager_checkbox_layout).getVisibility());
    }

    @Test
    public void createsRenamesAndDeletes() throws Exception {
        start(new Intent());
        tap(activity.findViewById(R.id.all_file_button));
        tap(activity.findViewById(R.id.file_manager_new_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.text);
        // Each refused name — empty, with a space, with a slash, 30 characters long — keeps the
        // dialog open and shows the warning; "Music" is then accepted.
        for (String refused : new String[]{"", "a b", "a/b", "012345678901234567890123456789"}) {
            name.setText(refused);
            dialog.findViewById(R.id.dialog_positive).performClick();
            assertTrue(refused, dialog.isShowing());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_warming).getVisibility());
        }
        name.setText("Music");
        dialog.findViewById(R.id.dialog_positive).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(new File(internal, "Music").isDirectory());
        // The new folder is listed with Documents ahead of the file.
        assertEquals(Arrays.asList("Documents", "Music", "report.pdf"), names());

        check("report.pdf");
        tap(activity.findViewById(R.id.file_manager_rename_layout));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText("paper.pdf");
        dialog.findViewById(R.id.dialog_positive).performClick();
        idle();
        assertTrue(new File(internal, "paper.pdf").isFile());
        assertEquals(Arrays.asList("Documents", "Music", "paper.pdf"), names());

        check("paper.pdf");
        check("Music");
        tap(activity.findViewById(R.id.file_manager_delete_layout));
        dialog = ShadowDialog.getLatestDialog();
        // The message counts both checked entries, the file and the folder.
        assertEquals("Delete 2 item(s)?", text(dialog.getWindow().getDecorView(), R.id.dialog_message));
        dialog.findViewById(R.id.dialog_positive).performClick();
        // The delete finishes off the main thread, so the test waits for the list rather than
        // idling once.
        waitFor(() -> names().equals(Arrays.asList("Documents")));
        assertFalse(new File(internal, "paper.pdf").exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAFolderKeepsTheMediaRowsOfASiblingThatStartsTheSame() throws Exception {
        // Documents2 starts with the same text as Documents, so its photo's path also begins with
        // the deleted folder's path.
        File photo = new File(internal, "Documents2/photo.jpg");
        photo.getParentFile().mkdirs();
        write(photo, "jpg");
        ContentValues values = new ContentValues();
        values.put("_data", photo.getPath());
        values.put("mime_type", "image/jpeg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(MediaStore.Files.getContentUri("external"), values);
        // A folder has no MIME type.
        ShadowMediaMetadataRetriever.addMetadata(new File(internal, "Documents").getPath(),
                MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "");
        start(new Intent());
        tap(activity.findViewById(R.id.all_file_button));
        check("Documents");
        tap(activity.findViewById(R.id.file_manager_delete_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> names().equals(Arrays.asList("Documents2", "report.pdf")));
        // A task queued on that thread after the delete; waiting for it gives the media work
        // queued there earlier time to finish before the query.
        CountDownLatch mediaDone = new CountDownLatch(1);
        ThreadUtil.runOnSingleThread(mediaDone::countDown);
        assertTrue(mediaDone.await(5, TimeUnit.SECONDS));
        try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?",
                new String[]{photo.getPath()}, null)) {
            // Exactly one media row for the sibling's photo remains after Documents is deleted.
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void copiesAndCutsThenPastes() throws Exception {
        start(new Intent());
        tap(activity.findViewById(R.id.all_file_button));
        check("report.pdf");
        tap(activity.findViewById(R.id.file_manager_copy_layout));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cut_copy_layout).getVisibility());
        open("Documents");
        tap(activity.findViewById(R.id.file_manager_paste_layout));
        waitFor(() -> names().equals(Arrays.asList("notes.txt", "report.pdf")));
        // A copy leaves the source in place.
        assertTrue(new File(internal, "report.pdf").isFile());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // A folder pasted where its name exists gets the "-copy1" name.
        activity.onBackPressed();
        idle();
        check("Documents");
        tap(activity.findViewById(R.id.file_manager_copy_layout));
        tap(activity.findViewById(R.id.file_manager_paste_layout));
        // The copy of Documents also carries the report.pdf pasted into it just before.
        waitFor(() -> names().contains("Documents-copy1"));
        assertTrue(new File(internal, "Documents-copy1/report.pdf").isFile());

        // A move onto a name that exists fails and keeps the file; a move to the USB volume works.
        check("report.pdf");
        tap(activity.findViewById(R.id.file_manager_cut_layout));
        // The cut entry leaves the list at once, though the file stays on disk until a paste moves
        // it.
        assertFalse(names().contains("report.pdf"));
        open("Documents-copy1");
        tap(activity.findViewById(R.id.file_manager_paste_layout));
        // Documents-copy1 already holds report.pdf, so this move fails and the waitFor watches the
        // toast.
        waitFor(() -> "Move failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(internal, "report.pdf").isFile());
        activity.onBackPressed();
        idle();
        check("report.pdf");
        tap(activity.findViewById(R.id.file_manager_cut_layout));
        ((RecyclerView) activity.findViewById(R.id.rv_storageList)).getChildAt(1).performClick();
        idle();
        tap(activity.findViewById(R.id.file_manager_paste_layout));
        // The moved file joins song.mp3 on the USB volume.
        waitFor(() -> names().equals(Arrays.asList("report.pdf", "song.mp3")));
        assertFalse(new File(internal, "report.pdf").exists());
    }

    @Test
    public void sortsSendsShowsDetailsCopiesPathAboutAndExit() throws Exception {
        // a.txt holds 13 bytes against the 8 of report.pdf, so a size sort puts report.pdf first.
        write(new File(internal, "a.txt"), "a longer text");
        // report.pdf is dated a minute ahead, which also puts it first under the time sort.
        new File(internal, "report.pdf").setLastModified(System.currentTimeMillis() + 60000);
        start(new Intent());
        tap(activity.findViewById(R.id.all_file_button));
        assertEquals(Arrays.asList("Documents", "a.txt", "report.pdf"), names());
        // Expected order under each sort: by size 8 B before 13 B, by time the newer file first,
        // by type pdf before txt, by name a.txt first; Documents leads in all four.
        String[][] orders = {{"ssize", "report.pdf", "a.txt"}, {"stime", "report.pdf", "a.txt"},
                {"stype", "report.pdf", "a.txt"}, {"sname", "a.txt", "report.pdf"}};
        for (String[] order : orders) {
            tap(activity.findViewById(R.id.rl_sort));
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            // The menu item id is looked up from its resource name, so one loop covers every sort
            // entry.
            popup.getMenu().performIdentifierAction(activity.getResources().getIdentifier(order[0], "id",
                    activity.getPackageName()), 0);
            idle();
            assertEquals(order[0], Arrays.asList("Documents", order[1], order[2]), names());
        }

        check("a.txt");
        tap(activity.findViewById(R.id.file_manager_more_layout));
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.msend, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sending opens a chooser, which carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/a.txt"));

        check("a.txt");
        tap(activity.findViewById(R.id.file_manager_more_layout));
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.minfo, 0);
        String details = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message);
        // The size in the details, 13 B, is the byte length of a.txt written above.
        assertTrue(details, details.startsWith("Name: a.txt\nLocation: " + internal.getPath() + "\nSize: 13 B"));

        check("a.txt");
        // Copy path comes from the action mode's menu, and the action mode closes once it has run.
        activity.getActionMode().getMenu().performIdentifierAction(R.id.action_copy_path, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(new File(internal, "a.txt").getPath(), clipboard.getPrimaryClip().getItemAt(0).getText());
        assertNull(activity.getActionMode());

        activity.findViewById(R.id.rl_about).performClick();
        assertEquals(GlobalConsts.ABOUT_APP, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.dialog_message));
        tap(activity.findViewById(R.id.rl_exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAllFilesListKeepsTheChosenSortOnANewStart() throws Exception {
        write(new File(internal, "a.txt"), "a longer text");
        start(new Intent());
        tap(activity.findViewById(R.id.all_file_button));
        tap(activity.findViewById(R.id.rl_sort));
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.ssize, 0);
        idle();
        // Destroying the screen and starting anew proves the size sort was stored, not just held
        // in memory.
        controller.pause().stop().destroy();
        start(new Intent());
        tap(activity.findViewById(R.id.all_file_button));
        tap(activity.findViewById(R.id.rl_sort));
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.ssize).isChecked());
        // The size order returns after the restart: report.pdf at 8 bytes before a.txt at 13.
        assertEquals(Arrays.asList("Documents", "report.pdf", "a.txt"), names());
    }

    @Test
    public void searchBoxShakesOnAnEmptyKeyAndSearchesFromTheFirstTab() {
        start(new Intent());
        tap(activity.findViewById(R.id.all_file_button));
        View page = activity.getFragment(1).getView();
        EditText key = page.findViewById(R.id.search_edit);
        // A key of only spaces counts as empty.
        key.setText("  ");
        // touch without idling, so the shake animation is still attached when it is checked.
        touch(page.findViewById(R.id.search_button));
        assertNotNull(key.getAnimation());
        idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The empty key leaves the pager on the all-files page.
        assertEquals(1, pager.getCurrentItem());
        key.setText("notes");
        tap(page.findViewById(R.id.search_button));
        // A real key moves the pager to the first tab and stores the key.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("notes", GlobalConsts.SEARCH_KEY);
    }

    @Test
    public void pickAndGetContentReturnTheTappedFile() {
        for (String action : new String[]{Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT}) {
            start(new Intent(action));
            tap(activity.findViewById(R.id.all_file_button));
            // Row 1 is report.pdf; in pick mode its check box is hidden, since a tap returns a
            // file instead of selecting it.
            assertEquals(View.INVISIBLE, list().getChildAt(1).findViewById(R.id.iv_checkBox).getVisibility());
            open("Documents");
            open("notes.txt");
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(Uri.fromFile(new File(internal, "Documents/notes.txt")),
                    shadowOf(activity).getResultIntent().getData());
            // Destroyed and cleared here, so the next pass starts a new screen and tearDown skips
            // this one.
            controller.destroy();
            controller = null;
        }
    }

    @Test
    public void aMountBroadcastRefreshesTheDeviceList() {
        start(new Intent());
        RecyclerView devices = activity.findViewById(R.id.rv_storageList);
        assertEquals(2, devices.getAdapter().getItemCount());
        File sdc = HostStorage.addUsb("sdc1", "DISK").dir;
        // The broadcast names the new volume's directory, as a mount would.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(sdc)));
        idle();
        // The list is looked up again after the refresh instead of reusing the earlier view.
        devices = activity.findViewById(R.id.rv_storageList);
        assertEquals(3, devices.getAdapter().getItemCount());
        // The new volume becomes the third row, with the name given to addUsb.
        assertEquals("DISK", text(devices.getChildAt(2), R.id.tv_deviceName));
    }

    @Test
    public void theMediaKeyOnAnEmptyFolderThrowsNothing() {
        new File(internal, "Empty").mkdirs();
        start(new Intent());
        tap(activity.findViewById(R.id.all_file_button));
        open("Empty");
        // Clears earlier logs, so only what follows this key press is checked.
        ShadowLog.clear();
        // A key-down event with key code 139, sent while the open folder is empty.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 139));
        idle();
        // The event bus logs what its subscriber threw.
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("EventBus"));
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(FileManagerMainActivity.class, intent).setup();
        activity = controller.get();
        // Idles once, so lists and the action bar have settled before the test reads them.
        idle();
    }

    private void open(String name) {
        idle();
        ListView list = list();
        // The name must be listed, and the list must show its rows from the top, because the
        // adapter position is used as the child index.
        int i = names().indexOf(name);
        list.performItemClick(list.getChildAt(i), i, i);
        idle();
    }

    /** Taps the check box area of the row with the name. */
    private void check(String name) {
        idle();
        ListView list = list();
        // Presses the check box area rather than the row, which would open the entry instead.
        list.getChildAt(names().indexOf(name)).findViewById(R.id.fl_checkBox).performClick();
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private ListView list() {
        return (ListView) activity.getFragment(1).getView().findViewById(R.id.file_path_list);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        ListView list = list();
        // Reads the adapter's FileInfo names, not the row views, so rows outside the visible area
        // are included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((FileInfo) list.getAdapter().getItem(i)).fileName);
        return names;
    }

    private void tap(View v) {
        // touch then idle, so the screen has reacted before the next step.
        touch(v);
        idle();
    }

    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // A down then an up at point (1,1) 10 ms apart goes through the view's touch handling, as
        // a finger would, not straight to performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
