package com.download.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@link nm_2} backed by {@linkplain SharedPreferences}.
 */
public class ct_2 implements nm_2 {
  public Context rm;

  public ct_2(Context context) {
    this.rm = context;
  }

  @Override
  public String ct(String key, String defaultValue) {
    // Mode 0 is MODE_PRIVATE; the file name is chosen by gx_2.nu().rr.
    SharedPreferences sharedPreferences = rm.getSharedPreferences(gx_2.nu().rr(rm), 0);
    return sharedPreferences.getString(key, defaultValue);
  }

  @Override
  public void rm(String key, String value) {
    SharedPreferences sharedPreferences = rm.getSharedPreferences(gx_2.nu().rr(rm), 0);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(key, value);
    // apply() updates memory at once and writes to disk in the background.
    editor.apply();
  }

  /**
   * Builds a new store around each given context.
   */
  public static class rm_2 implements nm_2.rm_2 {
    @Override
    public nm_2 rm(Context context) {
      return new ct_2(context);
    }
  }
}
