package com.download.library;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The downloader runtime: one instance hands out task ids and new tasks, logs, and digests files.
 */
public class gx_2 {

    private static final gx_2 INSTANCE = new gx_2();

    private final AtomicInteger id = new AtomicInteger(1);

    public static gx_2 nu() {
        return INSTANCE;
    }

    /**
     * The next task id; ids start at 1 and are also the notification ids.
     */
    public int ev() {
        return id.getAndIncrement();
    }

    public void bl(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The MD5 of the file as lowercase hex, or null when the file is missing or unreadable.
     */
    public String hp(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            bl("Download-gx_2", "digest failed: " + e);
            return null;
        }
    }

    /**
     * The name of the preference file the downloader keeps its values in.
     */
    public String rr(Context context) {
        return context.getPackageName() + ".download";
    }

    public bs_2 pf() {
        return new bs_2();
    }
}
