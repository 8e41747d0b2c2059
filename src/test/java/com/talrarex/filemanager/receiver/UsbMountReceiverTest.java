/*
 * Checks the USB mount receiver by handing it mount and unmount broadcasts for a volume added
 * through HostStorage. It watches four results: the MessageEvent codes posted on the default
 * EventBus, the mount time that SPUtil keeps under the volume's path, the UsbDetectDialog, and the
 * rows left in ScanService's table. setUp registers the test on the bus and puts another app's
 * activity in front. Each test then sends broadcasts through send(), which runs the receiver and
 * the main looper before returning, so the asserts see the finished work.
 */
package com.talrarex.filemanager.receiver;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.common.eventbus.MessageEvent;
import com.talrarex.filemanager.common.utils.SPUtil;
import com.talrarex.filemanager.service.ScanService;
import com.talrarex.filemanager.ui.view.PagesMainActivity;
import com.talrarex.filemanager.ui.widget.dialog.UsbDetectDialog;
import com.talrarex.host.Host;
import com.talrarex.host.HostStorage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsbMountReceiverTest {
    /**
     * Event codes in arrival order; JUnit builds a new test object per test, so the list starts
     * empty each time.
     */
    private final List<Integer> events = new ArrayList<>();
    private Application app;
    private String usbPath;

    @Subscribe
    public void onEvent(MessageEvent<?> event) {
        events.add(event.getEvent());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.install();
        usbPath = HostStorage.addUsb("sdb1", "USB").dir.getAbsolutePath();
        EventBus.getDefault().register(this);
        // Another app in front is the case where the dialog shows; the tests change it to check
        // the other cases.
        inFront("com.other.app", "com.other.app.MainActivity");
    }

    @After
    public void tearDown() {
        // The default bus lives for the whole run, so without unregistering, objects from earlier
        // tests would keep receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the shadow ActivityManager's task list with a single task whose top activity is the
     * given component, which decides the app treated as in front.
     */
    private void inFront(String pkg, String cls) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * Delivers the broadcast as the system does, to the receiver that the manifest's filter
     * resolves (Robolectric's own delivery drops the filter's data scheme).
     */
    private void send(String action, String path) throws Exception {
        // The file URI carries the mount path as its data, which the manifest filter must match by
        // scheme.
        Intent intent = new Intent(action, Uri.fromFile(new File(path)));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must match, which also shows that the manifest filter accepts this
        // action with a file URI.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        // Runs work the receiver posted to the main thread, such as showing or dismissing the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a UsbDetectDialog that is showing counts; any other latest dialog, or a dismissed
        // one, reads as false.
        return dialog instanceof UsbDetectDialog && dialog.isShowing();
    }

    @Test
    public void mountOfAUsbDiskWithAnotherAppInFrontShowsTheDialogAndKeepsTheMountTime() throws Exception {
        // Taken before sending, so a stored time at or after it must come from this broadcast.
        long before = System.currentTimeMillis();
        send(Intent.ACTION_MEDIA_MOUNTED, usbPath);
        // A mount posts exactly one event, with code 1.
        assertEquals(Collections.singletonList(1), events);
        assertTrue(SPUtil.get(app, usbPath, 0L) >= before);
        assertTrue(dialogShowing());

        // "open" brings up the floating window
        ShadowDialog.getLatestDialog().findViewById(R.id.usb_detect_open).performClick();
        // The open button starts PagesMainActivity through the application and dismisses the
        // dialog.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PagesMainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(dialogShowing());
    }

    @Test
    public void noDialogWithTheFileManagerOrKeyguardInFrontOrForAnotherPath() throws Exception {
        inFront("com.talrarex.filemanager", PagesMainActivity.class.getName());
        send(Intent.ACTION_MEDIA_MOUNTED, usbPath);
        inFront("com.talrarex.keyguard", "com.talrarex.keyguard.Lock");
        send(Intent.ACTION_MEDIA_MOUNTED, usbPath);
        inFront("com.other.app", "com.other.app.MainActivity");
        // Two levels above the volume directory is a path that is no USB volume; its mount still
        // posts an event and records a time but shows no dialog.
        File other = new File(usbPath).getParentFile().getParentFile();
        send(Intent.ACTION_MEDIA_MOUNTED, other.getAbsolutePath());
        assertFalse(dialogShowing());
        // Each of the three mounts posts its event even though none of them shows the dialog.
        assertEquals(3, events.size());
        assertTrue(SPUtil.get(app, other.getAbsolutePath(), 0L) > 0);
    }

    @Test
    public void theCustomMountActionShowsTheDialogToo() throws Exception {
        send("com.talrarex.usbmount", usbPath);
        assertEquals(Collections.singletonList(1), events);
        assertTrue(dialogShowing());
    }

    @Test
    public void unmountDismissesTheDialogPurgesStaleRowsAndForgetsTheMountTime() throws Exception {
        send(Intent.ACTION_MEDIA_MOUNTED, usbPath);
        assertTrue(dialogShowing());
        // A real file outside the volume, so its row must survive the purge.
        File kept = new File(app.getExternalFilesDir(null), "kept.txt");
        assertTrue(kept.createNewFile());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DATA, usbPath + "/gone.txt");
        // A row for a path on the volume whose file was never written.
        app.getContentResolver().insert(ScanService.uri, row);
        row.put(MediaStore.Files.FileColumns.DATA, kept.getAbsolutePath());
        app.getContentResolver().insert(ScanService.uri, row);

        send(Intent.ACTION_MEDIA_UNMOUNTED, usbPath);
        // The unmount adds one event after the mount's.
        assertEquals(2, events.size());
        assertFalse(dialogShowing());
        // A default of -1 tells a removed key apart from any stored time.
        assertEquals(-1L, (long) SPUtil.get(app, usbPath, -1L));
        // The purge can finish after send() returns, so this polls for up to 100 × 20 ms, two
        // seconds, before the final count.
        for (int i = 0; i < 100 && rows() > 1; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, rows());
    }

    /**
     * Counts every row in ScanService's table; the cursor is closed on return.
     */
    private int rows() {
        try (Cursor cursor = app.getContentResolver().query(ScanService.uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
