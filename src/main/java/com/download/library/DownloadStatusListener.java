package com.download.library;

import app.download.DownloadConfig;

/**
 * Told on the main thread whenever a task changes status (see {@link DownloadTask.DownloadTaskStatus}).
 */
public interface DownloadStatusListener {

    void onDownloadStatusChanged(DownloadConfig model, @DownloadTask.DownloadTaskStatus int status);
}
