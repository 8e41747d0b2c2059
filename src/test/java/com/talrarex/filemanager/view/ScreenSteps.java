/*
 * Static helpers for the older screens' tests. startAfresh belongs at the start of each setUp,
 * before volumes or files are added, and idle and waitFor drive the main looper in fixed
 * half-second steps.
 */
package com.talrarex.filemanager.view;

import android.os.Looper;

import com.talrarex.filemanager.utils.GlobalConsts;
import com.talrarex.host.Host;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the older screens' tests share: start afresh, run the main looper, wait for background
 * work, write files.
 */
public final class ScreenSteps {
    private ScreenSteps() {
    }

    /**
     * The screen ends its process on destroy; a test run keeps it, so the search flag and the
     * event bus (with any subscriber or main-thread delivery an earlier test left) start afresh,
     * on a freshly installed host.
     */
    public static void startAfresh() throws ReflectiveOperationException {
        GlobalConsts.SEARCH_KEY_BIAO = 0;
        // Clearing the private static default instance means the next EventBus.getDefault() builds
        // a new bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The host is installed last, after the static state above is cleared.
        Host.install();
    }

    /** Runs the main looper for half a second of frames: lists lay out, the action bar animates. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each round, for up to 200 rounds of 20 ms sleep plus 500 ms
        // of looper time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Asserts once more, so a condition still false after the last round fails the test.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Does not create parent folders, so callers make them first; the text is encoded with the
     * platform default charset.
     */
    public static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
    }
}
