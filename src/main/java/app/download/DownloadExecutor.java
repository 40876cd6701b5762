/*
 * Runs DownloadTask downloads on a shared cached thread pool. enqueue fills in a context and a
 * target file, marks the task queued and hands it to run. run calls download with retries and
 * settles the final status. download opens one HttpURLConnection, checks the status code and
 * streams the body into the file in 8 KB chunks, stopping early once the task is cancelled.
 * Listener calls are posted to nb.MainThreadExecutor rather than made on the pool thread.
 */
package app.download;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.download.library.DownloadTask;
import com.download.library.DownloadRuntime;
import com.download.library.DownloadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads tasks on pool threads with HttpURLConnection. Status changes go through DownloadTask.setStatus;
 * onStart, onProgress and onResult reach the task's listeners on the main thread.
 */
public class DownloadExecutor {

    private static final String TAG = "Download-" + DownloadExecutor.class.getSimpleName();
    /**
     * A cached pool gives each concurrent download its own thread and reuses idle ones; all
     * instances made by with share it.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private final Context context;

    private DownloadExecutor(Context context) {
        // Keeps only the application context, so a task that holds it does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public static DownloadExecutor with(Context context) {
        return new DownloadExecutor(context);
    }

    /**
     * Queues the task (status 1001). A task without a file gets one in the cache's download folder,
     * named after the task's fileName or else the url's last segment.
     */
    public void enqueue(DownloadTask task) {
        if (task.getContext() == null) {
            task.setContext(context);
        }
        if (task.getFile() == null) {
            String name = TextUtils.isEmpty(task.fileName) && task.url != null
                    ? Uri.parse(task.url).getLastPathSegment() : task.fileName;
            task.setFile(new File(new File(context.getCacheDir(), "download"),
                    TextUtils.isEmpty(name) ? "download-" + task.getId() : name));
        }
        // filePath and fileName are rewritten from the chosen file, so they match it even when the
        // task came with its own file.
        task.filePath = task.getFile().getAbsolutePath();
        task.fileName = task.getFile().getName();
        task.setStatus(1001);
        POOL.execute(() -> run(task));
    }

    /**
     * 1002 while downloading, then 1005 on success or 1007 on error; a cancelled task (1006, set
     * by DownloadTask.cancel) stops at the next chunk. An IOException is retried up to retryCount times.
     * Only a finished download keeps its file.
     */
    private void run(DownloadTask task) {
        Throwable error = null;
        // A task cancelled while still queued skips the download but still gets the cancelled
        // result and its listener call below.
        if (!task.isCanceled()) {
            task.recordStartTime(SystemClock.elapsedRealtime());
            task.setStatus(1002);
            task.notifyStart();
            // retries counts failed attempts. With retryCount 2, attempts run at retries 0, 1 and
            // 2, so the third IOException breaks out after three tries.
            for (task.resetRetries(); ; task.retries++) {
                try {
                    download(task);
                    // Clears the IOException of an earlier attempt, because error alone decides
                    // success below.
                    error = null;
                    break;
                } catch (IOException e) {
                    error = e;
                    if (task.retries >= task.retryCount || task.isCanceled()) {
                        break;
                    }
                    DownloadRuntime.getInstance().log(TAG, "retry " + (task.retries + 1) + " after " + e);
                } catch (Throwable t) {
                    error = t;
                    break;
                }
            }
        }
        // Cancellation is checked first because a cancel during streaming makes download return
        // normally, which would otherwise count as success.
        if (task.isCanceled()) {
            error = new DownloadException(1006, "Download cancelled: " + task.url);
        } else if (error == null) {
            task.successful();
        } else {
            task.error();
        }
        // Removes the partly written file after an error or a cancel.
        if (error != null) {
            task.getFile().delete();
        }
        if (task.notifier != null) {
            task.notifier.end();
        }
        DownloadListener listener = task.getDownloadListener();
        if (listener != null) {
            Throwable result = error;
            // The result is copied into an effectively final variable so the lambda can capture
            // it.
            nb.MainThreadExecutor.getInstance().execute(() -> listener.onResult(result, task.getFileUri(), task.url, task));
        }
    }

    private void download(DownloadTask task) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
        try {
            conn.setConnectTimeout((int) task.connectTimeout);
            conn.setReadTimeout((int) task.timeout);
            if (!TextUtils.isEmpty(task.userAgent)) {
                conn.setRequestProperty("User-Agent", task.userAgent);
            }
            if (task.headers != null) {
                for (Map.Entry<String, String> header : task.headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = conn.getResponseCode();
            // Any non-2xx code, such as 404, throws before the file is opened, so nothing is
            // written for that attempt.
            if (code < 200 || code >= 300) {
                throw new DownloadException(code, "HTTP " + code + " " + conn.getResponseMessage() + ": " + task.url);
            }
            // getContentLength is -1 when the server sends no length, and that -1 reaches fileSize
            // and the listeners as it is.
            long length = conn.getContentLength();
            task.fileSize = length;
            String disposition = conn.getHeaderField("Content-Disposition");
            String mimeType = conn.getContentType();
            DownloadListener listener = task.getDownloadListener();
            if (listener != null) {
                nb.MainThreadExecutor.getInstance().execute(() -> listener.onStart(task.url, task.userAgent, disposition, mimeType, length, task));
            }
            File file = task.getFile();
            // Creates the download folder under the cache on first use.
            file.getParentFile().mkdirs();
            DownloadingListener progress = task.getDownloadingListener();
            long downloaded = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // Cancellation is checked before each read, so at most the chunk already read is
                // written after a cancel.
                while (!task.isCanceled() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    if (progress != null) {
                        // Copies the counters for the lambda; one progress post is made for each
                        // chunk.
                        long done = downloaded;
                        long used = task.getUsedTime();
                        nb.MainThreadExecutor.getInstance().execute(() -> progress.onProgress(task.url, done, length, used));
                    }
                }
            }
        } finally {
            // Runs even when a status or stream error is thrown, so the connection is always
            // closed.
            conn.disconnect();
        }
    }
}
