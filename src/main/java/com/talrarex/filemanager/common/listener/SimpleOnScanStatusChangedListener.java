/*
 * No-op implementation of ScanService's scan-status callbacks, so a subclass overrides only the
 * ones it needs.
 */
package com.talrarex.filemanager.common.listener;

import com.talrarex.filemanager.service.ScanService;

public class SimpleOnScanStatusChangedListener implements ScanService.OnScanStatusChangedListener {

    @Override
    public void onScanFinished() {

    }

    @Override
    public void onScanStopped() {

    }

    @Override
    public void onRefreshCategory(String path) {

    }
}
