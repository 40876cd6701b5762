package com.download.library;

import android.content.Context;

/**
 * A string key-value store; stores are made by an {@link Factory}.
 */
public interface KeyValueStore {

    /**
     * Creates an {@link KeyValueStore} for a context.
     */
    interface Factory {
        KeyValueStore create(Context context);
    }

    String get(String key, String defaultValue);

    void put(String key, String value);
}
