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
public class DownloadRuntime {

    private static final DownloadRuntime INSTANCE = new DownloadRuntime();

    private final AtomicInteger id = new AtomicInteger(1);

    public static DownloadRuntime getInstance() {
        return INSTANCE;
    }

    /**
     * The next task id; ids start at 1 and are also the notification ids.
     */
    public int generateId() {
        return id.getAndIncrement();
    }

    public void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The MD5 of the file as lowercase hex, or null when the file is missing or unreadable.
     */
    public String md5(File file) {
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
            log("Download-DownloadRuntime", "digest failed: " + e);
            return null;
        }
    }

    /**
     * The name of the preference file the downloader keeps its values in.
     */
    public String getPreferenceName(Context context) {
        return context.getPackageName() + ".download";
    }

    public DownloadTask newTask() {
        return new DownloadTask();
    }
}
