/*
 * Single no-argument callback for a USB change notification.
 */
package com.talrarex.filemanager.common.listener;

public interface UsbChangedListener {
    void onUsbChanged();
}
