package com.download.library;

import android.content.Context;

/**
 * A string key-value store; stores are made by an {@link rm_2} factory.
 */
public interface nm_2 {

    /**
     * Creates an {@link nm_2} for a context.
     */
    interface rm_2 {
        nm_2 rm(Context context);
    }

    String ct(String key, String defaultValue);

    void rm(String key, String value);
}
