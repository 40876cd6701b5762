package com.download.library;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds the status codes a task ({@link bs_2#qt()}) goes through.
 */
public class DownloadTask {

    /**
     * 1000 new, 1001 pending (queued), 1002 downloading, 1003 pausing, 1004 paused,
     * 1005 successful, 1006 cancelled, 1007 error.
     */
    @IntDef({1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadTaskStatus {
    }
}
