package com.download.library;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Receives the progress of a download.
 */
public interface wf_2 {

    /**
     * Marks a callback that the downloader delivers on the main thread.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.METHOD)
    @interface rm_2 {
    }

    /**
     * @param downloaded bytes written so far
     * @param length     the content length, or -1 when the server sent none
     * @param usedTime   milliseconds spent downloading, see {@link bs_2#ba()}
     */
    @rm_2
    void onProgress(String url, long downloaded, long length, long usedTime);
}
