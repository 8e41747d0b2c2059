package com.talrarex.filemanager.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.entity.FileInfo;
import com.talrarex.host.Host;
import com.talrarex.host.HostStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class FileManagerMainActivityTest {
    private File internal, usb;
    private ActivityController<FileManagerMainActivity> controller;
    private FileManagerMainActivity activity;

    @Before
    public void setUp() throws IOException {
        Host.install();
        internal = HostStorage.all().get(0).dir;
        usb = HostStorage.addUsb("sdb1", "USB").dir;
        new File(internal, "Documents").mkdirs();
        write(new File(internal, "Documents/notes.txt"), "notes");
        write(new File(internal, "report.pdf"), "%PDF-1.4");
        write(new File(usb, "song.mp3"), "ID3");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void listsDevicesAndBrowsesFoldersUpAndBack() {
        start(new Intent());
        RecyclerView devices = activity.findViewById(R.id.rv_storageList);
        assertEquals(2, devices.getAdapter().getItemCount());
        View usbRow = devices.getChildAt(1);
        assertEquals("sdb1", text(usbRow, R.id.tv_devicePath));
        assertTrue(text(usbRow, R.id.tv_usedSpace).matches(".+/.+"));
        tap(activity.findViewById(R.id.all_file_button));
        assertEquals(Arrays.asList("Documents", "report.pdf"), names());

        usbRow.performClick();
        idle();
        assertEquals(Arrays.asList("song.mp3"), names());
        assertTrue(usbRow.isSelected());
        devices.getChildAt(0).performClick();
        idle();
        assertEquals(Arrays.asList("Documents", "report.pdf"), names());

        View up = activity.getFragment(1).getView().findViewById(R.id.path_pane_up_level);
        assertEquals(View.INVISIBLE, up.getVisibility());
        open("Documents");
        assertEquals(Arrays.asList("notes.txt"), names());
        assertEquals(View.VISIBLE, up.getVisibility());
        up.performClick();
        idle();
        assertEquals(Arrays.asList("Documents", "report.pdf"), names());
        open("Documents");
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Documents", "report.pdf"), names());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(FileManagerMainActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private void open(String name) {
        ListView list = list();
        int i = names().indexOf(name);
        list.performItemClick(list.getChildAt(i), i, i);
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
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((FileInfo) list.getAdapter().getItem(i)).fileName);
        return names;
    }

    private void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
    }
}
