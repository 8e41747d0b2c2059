// Sets up the host side that the panel's system would supply: storage volumes on real folders
// (HostStorage) and the media store provider (HostMediaProvider). Tests and the start command
// call install() before they start a screen.
package com.talrarex.host;

import android.provider.MediaStore;

import org.robolectric.Robolectric;

public final class Host {
    private Host() {
    }

    public static void install() {
        HostStorage.reset();
        Robolectric.setupContentProvider(HostMediaProvider.class, MediaStore.AUTHORITY);
    }
}
