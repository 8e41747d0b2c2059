/*
 * Drives PagesMainActivity end to end under Robolectric on the files from WindowTestBase: a Disk
 * device over internal, and a USB volume whose root USB_ROOT lists. Tests launch the window and
 * act through taps on the rows of its device, category, crumb and file lists. They then wait on
 * those lists, on toasts, dialogs and started activities, and on the ScanService table. State
 * outside the activity matters too: mount times in SPUtil order the devices, the display mode
 * persists across launches, and ApiApplication.touchRegion follows whether the window is shown.
 */
package com.talrarex.filemanager.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.common.constant.EventConstant;
import com.talrarex.filemanager.common.eventbus.MessageEvent;
import com.talrarex.filemanager.common.utils.SPUtil;
import com.talrarex.filemanager.service.ScanService;
import com.talrarex.host.Host;
import com.talrarex.host.HostMediaProvider;
import com.talrarex.host.HostStorage;
import com.talrarex.sdk.client.ApiApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesMainActivityTest extends WindowTestBase {
    /**
     * The USB root as the file list shows it by default: folders first, then files by name.
     */
    private static final List<String> USB_ROOT = Arrays.asList("Docs", "Empty", "app.apk", "board.wbd", "data.xyz",
            "movie.mp4", "old.rar", "pack.zip", "pic.png", "report.pdf", "song.mp3");

    /**
     * True only for exactly one row, so a file with no row or with two rows does not count.
     */
    private boolean scanned(File file) {
        try (Cursor c = app.getContentResolver().query(ScanService.uri, null, "_data = ?", new String[]{file.getPath()}, null)) {
            return c.getCount() == 1;
        }
    }

    private void showsFiles(String... names) {
        // Order matters: the list must equal these names in this exact sequence.
        waitFor(() -> rows(activity.fileListRv).equals(Arrays.asList(names)));
    }

    private void select(String name) {
        tap(row(activity.fileListRv, name).findViewById(R.id.check_cb));
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Position extras under xLocation and yLocation; the activity places its window and touch
     * region at these coordinates.
     */
    private Bundle at(int x, int y) {
        Bundle bundle = new Bundle();
        bundle.putInt("xLocation", x);
        bundle.putInt("yLocation", y);
        return bundle;
    }

    /** Devices by mount time, the last selected with its files, categories, crumb; all scanned. */
    @Test
    public void launchListsDevicesByMountTimeAndScansThem() {
        File key = HostStorage.addUsb("sdc1", "KEY").dir;
        // Mount times order the devices after Disk: KEY at 1000 before USB at 2000. The latest
        // mounted, USB, is the one selected.
        SPUtil.put(app, usb.getAbsolutePath(), 2000L);
        SPUtil.put(app, key.getAbsolutePath(), 1000L);
        launch(withBundle(new Intent(Intent.ACTION_MAIN), at(100, 200)));

        assertEquals(Arrays.asList("Disk", "KEY", "USB"), rows(activity.deviceListRv));
        assertTrue(row(activity.deviceListRv, "USB").isSelected());
        assertEquals(USB_ROOT, rows(activity.fileListRv));
        assertEquals(Arrays.asList("All", "Whiteboard", "Images", "Documents", "Videos", "Music", "Archives", "Apps"),
                rows(activity.categoryListRv));
        assertEquals(Arrays.asList("USB"), rows(activity.rvFilePath));
        assertEquals(100, activity.getWindow().getAttributes().x);
        assertEquals(200, activity.getWindow().getAttributes().y);
        // The touch region starts at the window's position and spans 1000 × 738: 100 + 1000 = 1100
        // and 200 + 738 = 938.
        assertEquals(new Rect(100, 200, 1100, 938), ApiApplication.touchRegion);
        // Launch scans both devices, the internal one included.
        waitFor(() -> scanned(new File(internal, "Pictures/photo.jpg")) && scanned(new File(usb, "Docs/a.txt")));
    }

    /** A volume that is not mounted is passed over; one without a label is numbered after the named ones. */
    @Test
    public void listsMountedVolumesAndNamesUnlabelledOnes() throws Exception {
        // Not mounted, so OLD never shows.
        HostStorage.addUsb("sdc1", "OLD").mounted = false;
        // No label: it shows as USB1, numbered on from the labelled USB.
        File stick = HostStorage.addUsb("sdd1", null).dir;
        write(new File(stick, "s.txt"), 1);
        SPUtil.put(app, usb.getAbsolutePath(), 1000L);
        SPUtil.put(app, stick.getAbsolutePath(), 2000L);
        launch();
        assertEquals(Arrays.asList("Disk", "USB", "USB1"), rows(activity.deviceListRv));
    }

    /** The presenter is there when the window's init() runs. */
    @Test
    public void presenterIsReadyForInit() {
        // setup() takes the activity through create and resume, so init() has run by the time it
        // returns.
        ActivityController<InitProbe> probe = Robolectric.buildActivity(InitProbe.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertNotNull(probe.get().presenterAtInit);
        probe.pause().stop().destroy();
    }

    /**
     * Public and static so Robolectric can construct it without an outer instance; it records
     * mPresenter just before the real init() runs.
     */
    public static class InitProbe extends PagesMainActivity {
        Object presenterAtInit;

        @Override
        public void init() {
            presenterAtInit = mPresenter;
            super.init();
        }
    }

    /** Into a folder and back by the root crumb, which also goes back to the first category. */
    @Test
    public void browsesFoldersAndCrumbs() {
        launch();
        tap(row(activity.fileListRv, "Docs"));
        showsFiles("a.txt");
        assertEquals(Arrays.asList("USB", "Docs"), rows(activity.rvFilePath));
        // Picking Images and then the root crumb must bring back both the root listing and the All
        // category.
        tap(row(activity.categoryListRv, "Images"));
        tap(row(activity.rvFilePath, "USB"));
        waitFor(() -> rows(activity.fileListRv).equals(USB_ROOT));
        assertTrue(row(activity.categoryListRv, "All").isSelected());
        tap(row(activity.fileListRv, "Empty"));
        // An empty folder shows the empty view in place of the list, while the crumb still names
        // the folder.
        waitFor(() -> activity.fileEmptyViewRl.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.fileListRv.getVisibility());
        assertEquals(Arrays.asList("USB", "Empty"), rows(activity.rvFilePath));
    }

    /** The root crumb tapped while a long folder is scrolled; the old rows go at once. */
    @Test
    public void goesUpByCrumbWhileTheListScrolls() throws Exception {
        // Forty extra files make Docs long enough to scroll.
        for (int i = 0; i < 40; i++) {
            write(new File(usb, "Docs/f" + i + ".txt"), 1);
        }
        launch();
        tap(row(activity.fileListRv, "Docs"));
        waitFor(() -> rows(activity.fileListRv).contains("a.txt"));
        // Clicked directly and followed at once by a scroll, so the scroll meets the list while
        // its contents are changing.
        row(activity.rvFilePath, "USB").performClick();
        activity.fileListRv.scrollBy(0, 3000);
        waitFor(() -> rows(activity.fileListRv).equals(USB_ROOT));
    }

    /** Another device shows its own files, crumb and categories. */
    @Test
    public void switchesDevice() {
        launch();
        // Category lists come from the scan table, so both devices must be scanned before Images
        // is checked on Disk.
        waitFor(() -> scanned(new File(internal, "Pictures/photo.jpg")) && scanned(new File(usb, "pic.png")));
        tap(row(activity.deviceListRv, "Disk"));
        showsFiles("Pictures", "notes.txt");
        assertEquals(Arrays.asList("Disk"), rows(activity.rvFilePath));
        tap(row(activity.categoryListRv, "Images"));
        showsFiles("photo.jpg");
    }

    /** Each category lists the scanned files of its kind on the current device. */
    @Test
    public void listsEachCategory() {
        launch();
        waitFor(() -> scanned(new File(usb, "Docs/a.txt")) && scanned(new File(usb, "song.mp3")));
        // Each row holds a category label, then its files in list order. Documents takes a.txt
        // from the Docs folder, so categories reach below the root.
        String[][] expected = {{"Whiteboard", "board.wbd"}, {"Images", "pic.png"}, {"Documents", "a.txt", "report.pdf"},
                {"Videos", "movie.mp4"}, {"Music", "song.mp3"}, {"Archives", "old.rar", "pack.zip"}, {"Apps", "app.apk"}};
        for (String[] category : expected) {
            tap(row(activity.categoryListRv, category[0]));
            showsFiles(Arrays.copyOfRange(category, 1, category.length));
            // The crumb names the device and then the category.
            assertEquals(Arrays.asList("USB", category[0]), rows(activity.rvFilePath));
        }
        tap(row(activity.categoryListRv, "All"));
        waitFor(() -> rows(activity.fileListRv).equals(USB_ROOT));
    }

    /** A tap while a category is still loading does not wait for that load. */
    @Test
    public void tapsDoNotWaitForALoadUnderWay() throws Exception {
        launch();
        // From here on, every media query blocks on SlowMedia.gate.
        Robolectric.setupContentProvider(SlowMedia.class, MediaStore.AUTHORITY);
        row(activity.categoryListRv, "Images").performClick();
        // Lets the Images load start; the sleep after it gives the load's thread time to enter the
        // blocked query.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        // Opens the gate three seconds later, well past the one-second limit below, so the crumb
        // click cannot be waiting for that load.
        new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            SlowMedia.gate.countDown();
        }).start();
        long start = System.nanoTime();
        row(activity.rvFilePath, "USB").performClick();
        // The crumb click must return within one second, 1_000_000_000 ns.
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
        // Once the gate opens, the root listing still arrives.
        waitFor(() -> rows(activity.fileListRv).equals(USB_ROOT));
    }

    /** The media store, whose queries wait for the gate, as a large category does on a slow volume. */
    public static class SlowMedia extends HostMediaProvider {
        /**
         * Count 1: a single countDown opens it for good.
         */
        static final CountDownLatch gate = new CountDownLatch(1);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Like a long query, the wait does not end on an interrupt.
            while (gate.getCount() > 0) {
                try {
                    gate.await();
                } catch (InterruptedException ignored) {
                }
            }
            // Past the gate, it answers as the normal media provider does.
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }

    /** A column title sorts by it, a second tap flips the order; folders stay first. */
    @Test
    public void sortsByNameSizeAndDate() {
        // report.pdf gets the oldest time and pic.png the next oldest; the other files keep their
        // own times.
        new File(usb, "report.pdf").setLastModified(1_000_000_000_000L);
        new File(usb, "pic.png").setLastModified(1_100_000_000_000L);
        launch();
        tap(R.id.file_name_title);
        // The second tap on the name title flips to descending: the folders Empty and Docs come
        // first, and song.mp3 leads the files.
        tap(R.id.file_name_title);
        assertEquals(Arrays.asList("Empty", "Docs", "song.mp3"), rows(activity.fileListRv).subList(0, 3));
        // One tap on size sorts ascending: folders by name, then the smallest files, data.xyz and
        // board.wbd; the sort arrow moves to the size column.
        tap(R.id.file_size_title);
        assertEquals(Arrays.asList("Docs", "Empty", "data.xyz", "board.wbd"), rows(activity.fileListRv).subList(0, 4));
        assertTrue(activity.fileSizeSortIv.isEnabled() && !activity.fileNameSortIv.isEnabled());
        // A second tap makes it descending, so the largest files, report.pdf and song.mp3, follow
        // the two folders.
        tap(R.id.file_size_title);
        assertEquals(Arrays.asList("report.pdf", "song.mp3"), rows(activity.fileListRv).subList(2, 4));
        tap(R.id.modify_date_title);
        // Date descending puts the two files given old times last, with the oldest at the very
        // end.
        tap(R.id.modify_date_title);
        List<String> byDate = rows(activity.fileListRv);
        assertEquals(Arrays.asList("pic.png", "report.pdf"), byDate.subList(byDate.size() - 2, byDate.size()));
    }

    /** The 4-column thumbnail mode, kept for the next start. */
    @Test
    public void switchesToThumbnailsAndRemembersIt() {
        launch();
        tap(R.id.btn_display_mode_thumbnail);
        // Four columns, and a grid row has no size view.
        assertEquals(4, ((GridLayoutManager) activity.fileListRv.getLayoutManager()).getSpanCount());
        assertNull(row(activity.fileListRv, "Docs").findViewById(R.id.file_size));
        // Destroying and relaunching shows the mode is read back from storage.
        controller.pause().stop().destroy();
        launch();
        assertTrue(activity.btnDisplayModeThumbnail.isSelected());
        assertTrue(activity.fileListRv.getLayoutManager() instanceof GridLayoutManager);
        tap(R.id.btn_display_mode_list);
        assertFalse(activity.fileListRv.getLayoutManager() instanceof GridLayoutManager);
        // List mode is stored as 0 under mode_sp_key; the default -1 would show a missing key.
        assertEquals(0, (int) SPUtil.get(app, "mode_sp_key", -1));
    }

    /** Check box, long press, select all and cancel. */
    @Test
    public void selectsFiles() {
        launch();
        // Nothing is selected yet, so copy is disabled.
        assertFalse(activity.btnCopy.isEnabled());
        select("report.pdf");
        assertTrue(activity.btnCopy.isEnabled() && activity.btnMove.isEnabled() && activity.btnDelete.isEnabled());
        // A long press also selects a row.
        row(activity.fileListRv, "song.mp3").performLongClick();
        settle();
        assertTrue(row(activity.fileListRv, "song.mp3").findViewById(R.id.file_name).isSelected());
        // Select all turns into Cancel and selects folders as well as files.
        tap(R.id.btn_select_all);
        assertEquals("Cancel", label(R.id.btn_select_all));
        assertTrue(row(activity.fileListRv, "Docs").findViewById(R.id.file_name).isSelected());
        // The second tap clears everything and disables the actions again.
        tap(R.id.btn_select_all);
        assertEquals("Select all", label(R.id.btn_select_all));
        assertFalse(row(activity.fileListRv, "report.pdf").findViewById(R.id.file_name).isSelected());
        assertFalse(activity.btnCopy.isEnabled());
    }

    /**
     * Taps paste and waits until select all is enabled again. It then moves the main looper's
     * clock three seconds ahead, so work posted with a delay runs before the asserts.
     */
    private void paste() {
        tap(R.id.btn_paste);
        waitFor(() -> activity.btnSelectAll.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Copy into another folder, a copy beside its original, and a destination without room. */
    @Test
    public void copiesAndPastes() {
        launch();
        select("report.pdf");
        tap(R.id.btn_copy);
        // While a copy is pending, its button reads Cancel.
        assertEquals("Cancel", label(R.id.btn_copy));
        tap(row(activity.fileListRv, "Docs"));
        showsFiles("a.txt");
        paste();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        showsFiles("a.txt", "report.pdf");
        // Copying leaves the source in place.
        assertTrue(new File(usb, "report.pdf").exists());

        select("a.txt");
        tap(R.id.btn_copy);
        paste();
        // Pasting a.txt into its own folder names the copy a_copy1.txt.
        showsFiles("a.txt", "a_copy1.txt", "report.pdf");

        // StatFs for usb reports 1000 blocks with none free or available, so the paste is refused.
        ShadowStatFs.registerStats(usb, 1000, 0, 0);
        select("a.txt");
        tap(R.id.btn_copy);
        paste();
        assertEquals("Not enough space at the destination", ShadowToast.getTextOfLatestToast());
        // Docs still holds only its three entries.
        assertEquals(3, new File(usb, "Docs").list().length);
    }

    /** Move into another folder. */
    @Test
    public void movesAndPastes() {
        launch();
        select("song.mp3");
        tap(R.id.btn_move);
        tap(row(activity.fileListRv, "Docs"));
        showsFiles("a.txt");
        paste();
        showsFiles("a.txt", "song.mp3");
        // A move removes the source.
        assertFalse(new File(usb, "song.mp3").exists());
        assertTrue(new File(usb, "Docs/song.mp3").exists());
    }

    /** Delete asks first; cancel keeps the file, OK deletes it. */
    @Test
    public void deletesAfterConfirm() {
        launch();
        select("report.pdf");
        tap(R.id.btn_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete the selected files?", ((TextView) dialog.findViewById(R.id.dialog_message_tv)).getText().toString());
        // Cancel closes the dialog and keeps the file.
        tap(dialog.findViewById(R.id.dialog_cancel_tv));
        assertFalse(dialog.isShowing());
        assertTrue(new File(usb, "report.pdf").exists());

        select("report.pdf");
        tap(R.id.btn_delete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit_tv));
        // The delete completes asynchronously, so this waits for both the file and its row to be
        // gone.
        waitFor(() -> !new File(usb, "report.pdf").exists() && !rows(activity.fileListRv).contains("report.pdf"));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    /** A file opens in the app for its MIME type through a content URI; an unknown type cannot. */
    @Test
    public void opensFileByMimeType() throws Exception {
        // Gives the pdf type an app that can view it; data.xyz gets none.
        Host.installViewer(app, "application/pdf");
        launch();
        tap(row(activity.fileListRv, "report.pdf"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
        // The URI is the file provider's authority, the root segment and the file's absolute path.
        assertEquals("content://com.talrarex.filemanager.fileprovider/root" + new File(usb, "report.pdf").getAbsolutePath(),
                opened.getData().toString());
        // The viewer is granted read access to the URI.
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        tap(row(activity.fileListRv, "data.xyz"));
        assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity already took the pdf viewer's start, so null here means the
        // unknown type started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Pick mode opens the given folder; a tapped file is the result and the window closes. */
    @Test
    public void picksFile() {
        Bundle bundle = new Bundle();
        bundle.putString("directory_path", new File(usb, "Docs").getAbsolutePath());
        // ACTION_PICK with the XBHFM extra and a directory_path extra opens that folder in pick
        // mode, without the tool bar.
        launch(withBundle(new Intent(Intent.ACTION_PICK).putExtra("XBHFM", "XBHFM"), bundle));
        showsFiles("a.txt");
        assertEquals(View.GONE, activity.fileOperateToolRl.getVisibility());
        tap(row(activity.fileListRv, "a.txt"));
        // Tapping a file in pick mode sets the result and finishes the activity.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri uri = shadowOf(activity).getResultIntent().getData();
        assertEquals("com.talrarex.filemanager.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Docs/a.txt"));
    }

    /** A PICK of a file URI resolves here and opens that file's folder, also in the open window. */
    @Test
    public void pickOfFileOpensItsFolder() throws Exception {
        write(new File(usb, "Screenshots/shot1.png"), 9);
        Intent pick = new Intent(Intent.ACTION_PICK, Uri.fromFile(new File(usb, "Screenshots/shot1.png")));
        // The manifest resolves PICK to this activity both with a file URI and with no data.
        assertEquals(PagesMainActivity.class.getName(), pick.resolveActivity(app.getPackageManager()).getClassName());
        assertEquals(PagesMainActivity.class.getName(),
                new Intent(Intent.ACTION_PICK).resolveActivity(app.getPackageManager()).getClassName());
        launch(pick);
        showsFiles("shot1.png");
        assertEquals(Arrays.asList("USB", "Screenshots"), rows(activity.rvFilePath));
        // newIntent on the running window does the same for another file.
        controller.newIntent(new Intent(Intent.ACTION_PICK, Uri.fromFile(new File(usb, "Docs/a.txt"))));
        showsFiles("a.txt");
        assertEquals(Arrays.asList("USB", "Docs"), rows(activity.rvFilePath));
    }

    /** A window opened for browsing and then asked to pick hides the rows' check areas. */
    @Test
    public void pickInTheOpenWindowHidesCheckAreas() {
        launch();
        // Check areas show while browsing.
        assertEquals(View.VISIBLE, row(activity.fileListRv, "report.pdf").findViewById(R.id.check_liner).getVisibility());
        controller.newIntent(new Intent(Intent.ACTION_PICK));
        // Waits for pick mode to hide the tool bar before checking the row.
        waitFor(() -> activity.fileOperateToolRl.getVisibility() == View.GONE);
        assertEquals(View.GONE, row(activity.fileListRv, "report.pdf").findViewById(R.id.check_liner).getVisibility());
    }

    /** Back, a touch outside and the close broadcast hide the window and give up its touch region. */
    @Test
    public void hidesOnBackOutsideTouchAndCloseBroadcast() {
        launch();
        // Without a position extra, the region is 1000 × 738 at 96, 668.
        assertEquals(new Rect(96, 668, 1096, 1406), ApiApplication.touchRegion);
        // A full key press, down and then up, hides the window; the first broadcast sent is the
        // exit action.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(ApiApplication.touchRegion);
        assertEquals("com.talrarex.action.file_manager_exit", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // A new MAIN intent with a position shows the window again there: 300 + 1000 = 1300 and 50
        // + 738 = 788.
        controller.newIntent(withBundle(new Intent(Intent.ACTION_MAIN), at(300, 50)));
        assertEquals(new Rect(300, 50, 1300, 788), ApiApplication.touchRegion);
        // An ACTION_OUTSIDE touch far off the window hides it as well.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 5000, 5000, 0));
        assertNull(ApiApplication.touchRegion);

        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        // The close broadcast hides the window but does not finish the activity.
        app.sendBroadcast(new Intent("com.talrarex.filemanager.CLOSE_ACTION"));
        settle();
        assertNull(ApiApplication.touchRegion);
        assertFalse(activity.isFinishing());
    }

    /** A USB mount or unmount event refreshes the devices and the crumb. */
    @Test
    public void refreshesOnUsbEvents() throws Exception {
        launch();
        HostStorage.Volume key = HostStorage.addUsb("sdc1", "KEY");
        write(new File(key.dir, "k.txt"), 1);
        // A mount time a minute ahead makes KEY the latest, so it is listed after USB and selected
        // by the refresh.
        SPUtil.put(app, key.dir.getAbsolutePath(), System.currentTimeMillis() + 60_000);
        EventBus.getDefault().post(new MessageEvent<>(EventConstant.REFRESH_FILE_LIST));
        showsFiles("k.txt");
        assertEquals(Arrays.asList("Disk", "USB", "KEY"), rows(activity.deviceListRv));
        assertEquals(Arrays.asList("KEY"), rows(activity.rvFilePath));

        // With KEY gone, the refresh falls back to USB.
        HostStorage.remove(key);
        EventBus.getDefault().post(new MessageEvent<>(EventConstant.REFRESH_FILE_LIST));
        waitFor(() -> rows(activity.fileListRv).equals(USB_ROOT));
        assertEquals(Arrays.asList("Disk", "USB"), rows(activity.deviceListRv));
        assertEquals(Arrays.asList("USB"), rows(activity.rvFilePath));
    }
}
