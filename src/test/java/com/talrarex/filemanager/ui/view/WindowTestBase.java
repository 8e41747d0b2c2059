/*
 * Base for tests of the paged main window on the host. Before each test it installs the host,
 * clears saved preferences and the sort, and fills internal storage and a USB volume with known
 * files and free-space figures. After each test it tears down any window still alive. Subclasses
 * call launch, which builds the activity through its full start and waits until the file list
 * adapter holds data. waitFor and settle alternate the started services, the main looper and short
 * real sleeps, so work on other threads can land. rows, row and tap read and press the views a
 * RecyclerView has actually laid out.
 */
package com.talrarex.filemanager.ui.view;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarex.filemanager.common.utils.FileSortHelper;
import com.talrarex.filemanager.common.utils.SPUtil;
import com.talrarex.host.Host;
import com.talrarex.host.HostStorage;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating window on the host: internal storage ("Disk") and a USB volume with real files, the
 * window started as the system starts it, the services it starts run, taps on its real views.
 */
public abstract class WindowTestBase {
    /**
     * Set anew in setUpHost for every test.
     */
    protected Application app;
    protected File internal;
    protected File usb;
    /**
     * Kept with its directory so subclasses can refer to the USB volume itself, not only to its
     * files.
     */
    protected HostStorage.Volume usbVolume;
    /**
     * Null until launch runs, which tells tearDownWindow whether there is a window to close.
     */
    protected ActivityController<PagesMainActivity> controller;
    protected PagesMainActivity activity;

    @Before
    public void setUpHost() throws IOException {
        // Runs first, so the storage list read just below comes from a freshly installed host.
        Host.install();
        app = RuntimeEnvironment.getApplication();
        // Clears preferences and the sort so no choice saved by an earlier test changes the
        // listing order.
        SPUtil.clear(app);
        FileSortHelper.getInstance().restoreDefaultSort();
        // Index 0 of the host's volumes is taken as internal storage; the USB volume is added
        // after it.
        internal = HostStorage.all().get(0).dir;
        usbVolume = HostStorage.addUsb("sdb1", "USB");
        usb = usbVolume.dir;
        write(new File(internal, "notes.txt"), 10);
        write(new File(internal, "Pictures/photo.jpg"), 30);
        write(new File(usb, "Docs/a.txt"), 5);
        new File(usb, "Empty").mkdirs();
        write(new File(usb, "board.wbd"), 40);
        // Each file on the USB volume gets a different byte count (1 to 300), so a sort by size
        // has exactly one possible order.
        write(new File(usb, "report.pdf"), 300);
        write(new File(usb, "song.mp3"), 200);
        write(new File(usb, "movie.mp4"), 100);
        write(new File(usb, "pic.png"), 50);
        write(new File(usb, "pack.zip"), 60);
        write(new File(usb, "old.rar"), 70);
        write(new File(usb, "app.apk"), 80);
        write(new File(usb, "data.xyz"), 1);
        // 4096-byte blocks: room for 1000 blocks on both
        ShadowStatFs.registerStats(internal, 1000, 1000, 1000);
        ShadowStatFs.registerStats(usb, 1000, 1000, 1000);
    }

    @After
    public void tearDownWindow() {
        // Skips a window the test already destroyed, so it is not destroyed a second time.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Creates the missing parent folders first, then writes size zero bytes, so the file length
     * equals size.
     */
    protected static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    protected PagesMainActivity launch(Intent intent) {
        intent.setClass(app, PagesMainActivity.class);
        // setup() takes the activity through create, start and resume, as the system would.
        controller = Robolectric.buildActivity(PagesMainActivity.class, intent).setup();
        activity = controller.get();
        // Returns only after the list's adapter holds at least one entry; otherwise it fails with
        // "timed out".
        waitFor(() -> !activity.mFileListAdapter.getmDatas().isEmpty());
        return activity;
    }

    protected PagesMainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    protected static Intent withBundle(Intent intent, Bundle bundle) {
        return intent.putExtra("param_bundle", bundle);
    }

    /** Runs the services the app started, then the main looper, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of 20 ms looper time plus 25 ms real sleep, about 9 seconds of wall
        // time, before it gives up.
        for (int i = 0; i < 200; i++) {
            // Runs the services first, so anything they post to the main looper is handled in the
            // idle that follows.
            Host.runStartedServices(app);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                // Even once the condition holds, settle drains follow-up work, so the next
                // assertion sees a steady screen.
                settle();
                return;
            }
            sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the io threads and the main looper finish what is under way. */
    protected void settle() {
        // Six rounds of a 25 ms real sleep followed by a full looper idle and 20 ms of looper
        // time.
        for (int i = 0; i < 6; i++) {
            sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than leaving it to continue half-waited.
            throw new AssertionError(e);
        }
    }

    /** The first text of each row a list shows: a file name, a device, a category or a crumb. */
    protected static List<String> rows(RecyclerView list) {
        // Measures and lays the list out at its current size, so its children match the adapter's
        // present data before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        List<String> result = new ArrayList<>();
        // Only the attached children are listed, so rows scrolled out of view do not appear.
        for (int i = 0; i < list.getChildCount(); i++) {
            result.add(firstText(list.getChildAt(i)));
        }
        return result;
    }

    /**
     * Walks depth first and returns the first TextView met in child order, or null when the view
     * holds no text.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    protected View row(RecyclerView list, String text) {
        List<String> shown = rows(list);
        assertTrue(text + " not in " + shown, shown.contains(text));
        // The child index equals the index in rows, because rows reads the children in the same
        // order.
        return list.getChildAt(shown.indexOf(text));
    }

    protected void tap(View view) {
        // A disabled view fails here, instead of a click that silently does nothing.
        assertTrue(view.isEnabled());
        view.performClick();
        settle();
    }

    protected void tap(int id) {
        tap(activity.findViewById(id));
    }
}
