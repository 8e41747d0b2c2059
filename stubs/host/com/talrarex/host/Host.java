// Sets up the host side that the panel's system would supply: storage volumes on real folders
// (HostStorage), the media store provider (HostMediaProvider), the services the app starts, and
// viewer apps. Tests and the start command call install() before they start a screen.
package com.talrarex.host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    private Host() {
    }

    public static void install() {
        HostStorage.reset();
        Robolectric.setupContentProvider(HostMediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Runs each service the app has started and the host has not run yet, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices(Application app) {
        Intent started;
        // Services run only when this method is called, synchronously and in start order, each on
        // a new instance that is never destroyed, unlike Android, which starts services itself and
        // reuses a running instance.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                Robolectric.buildService(cls, started).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Service not in the build: " + started.getComponent(), e);
            }
        }
    }

    /** Installs a viewer app that opens files of the MIME type. */
    public static void installViewer(Context context, String mimeType) throws IntentFilter.MalformedMimeTypeException {
        ComponentName viewer = new ComponentName("org.viewer", "org.viewer.View");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(mimeType);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }
}
