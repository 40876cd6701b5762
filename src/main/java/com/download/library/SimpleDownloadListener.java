/*
 * Gives empty bodies to the download, progress and status callbacks, so one object can be
 * registered as any of the three listeners and a subclass overrides only the events it needs.
 */
package com.download.library;

import android.net.Uri;

/**
 * Empty implementation of all three listener interfaces, so subclasses override only what they
 * need.
 */
public class SimpleDownloadListener implements app.download.DownloadListener, DownloadingListener, DownloadStatusListener {

    @DownloadingListener.MainThread
    @Override
    public boolean onResult(Throwable throwable, Uri path, String url, app.download.DownloadConfig model) {
        // Reports false for every result, whatever the throwable or path.
        return false;
    }

    @DownloadingListener.MainThread
    @Override
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, app.download.DownloadConfig model) {

    }

    @Override
    public void onDownloadStatusChanged(app.download.DownloadConfig model, int status) {

    }

    @Override
    public void onProgress(String url, long downloaded, long length, long usedTime) {

    }
}
