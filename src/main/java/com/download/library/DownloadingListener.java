package com.download.library;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Receives the progress of a download.
 */
public interface DownloadingListener {

    /**
     * Marks a callback that the downloader delivers on the main thread.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.METHOD)
    @interface MainThread {
    }

    /**
     * @param downloaded bytes written so far
     * @param length     the content length, or -1 when the server sent none
     * @param usedTime   milliseconds spent downloading, see {@link DownloadTask#getUsedTime()}
     */
    @MainThread
    void onProgress(String url, long downloaded, long length, long usedTime);
}
