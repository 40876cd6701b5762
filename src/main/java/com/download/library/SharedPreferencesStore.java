/*
 * Stores downloader strings in the SharedPreferences file that DownloadRuntime names for the
 * context, opening that file on every get and put; Factory builds one store per context for code
 * that takes a KeyValueStore.Factory.
 */
package com.download.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@link KeyValueStore} backed by {@linkplain SharedPreferences}.
 */
public class SharedPreferencesStore implements KeyValueStore {
  public Context context;

  public SharedPreferencesStore(Context context) {
    this.context = context;
  }

  @Override
  public String get(String key, String defaultValue) {
    // The file name is chosen by DownloadRuntime.getInstance().getPreferenceName.
    SharedPreferences sharedPreferences = context.getSharedPreferences(DownloadRuntime.getInstance().getPreferenceName(context), Context.MODE_PRIVATE);
    return sharedPreferences.getString(key, defaultValue);
  }

  @Override
  public void put(String key, String value) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(DownloadRuntime.getInstance().getPreferenceName(context), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(key, value);
    // apply() writes to disk in the background, so put returns before the value is saved, yet a
    // later get in this process already sees it.
    editor.apply();
  }

  public static class Factory implements KeyValueStore.Factory {
    @Override
    public KeyValueStore create(Context context) {
      return new SharedPreferencesStore(context);
    }
  }
}
