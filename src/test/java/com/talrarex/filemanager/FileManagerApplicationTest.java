/*
 * Boots the app under Robolectric and checks three things: the application object built from the
 * manifest is a FileManagerApplication, it is stored in the static applicationContext, and its
 * static mMiddleWareAidlInterface is set by the time startup returns.
 */
package com.talrarex.filemanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileManagerApplicationTest {

    @Test
    public void startsFromTheManifestAndHandsOverTheMiddleware() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FileManagerApplication);
        assertSame(RuntimeEnvironment.getApplication(), FileManagerApplication.applicationContext);
        assertNotNull(FileManagerApplication.mMiddleWareAidlInterface);
    }
}
