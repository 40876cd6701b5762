/*
 * Interface whose rm takes a URL, file, file name and description and returns an int.
 */
package com.download.library;

import java.io.File;

public interface ev_2 {
    /**
     * Creates an {@link ev_2}.
     */
    interface rm_2 {
        ev_2 rm();
    }

    int rm(String url, File file, String fileName, String description);
}
