/*
 * Checks the splash screen in one pass. After the host is installed and a USB volume added,
 * setup() shows the version, fills GlobalConsts.STORAGE_PATH_LIST and sets IS_START_BY_SPLASH. The
 * looper clock is then moved on 400 ms with nothing started, then 100 ms more, after which the
 * main activity has been started and the splash is finishing. Together these steps pin the delay
 * to more than 400 ms and at most 500 ms.
 */
package com.talrarex.filemanager.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.utils.GlobalConsts;
import com.talrarex.host.Host;
import com.talrarex.host.HostStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileManagerSplashActivityTest {

    @Test
    public void showsTheVersionReadsTheMountsThenOpensTheMainScreen() {
        Host.install();
        File usb = HostStorage.addUsb("sdb1", "USB").dir;
        FileManagerSplashActivity splash = Robolectric.buildActivity(FileManagerSplashActivity.class,
                new Intent()).setup().get();
        assertEquals("V2.0.4.106", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        // The paths appear in the order HostStorage.all() gives them, with the internal volume
        // first and USB after it.
        assertEquals(Arrays.asList(HostStorage.all().get(0).dir.getPath(), usb.getPath()),
                GlobalConsts.STORAGE_PATH_LIST);
        assertTrue(GlobalConsts.IS_START_BY_SPLASH);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(FileManagerMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
