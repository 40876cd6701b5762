package app.download;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.download.library.bs_2;
import com.download.library.gx_2;
import com.download.library.wf_2;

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
 * Downloads tasks on pool threads with HttpURLConnection. Status changes go through bs_2.wy;
 * onStart, onProgress and onResult reach the task's listeners on the main thread.
 */
public class DownloadExecutor {

    private static final String TAG = "Download-" + DownloadExecutor.class.getSimpleName();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private final Context context;

    private DownloadExecutor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DownloadExecutor with(Context context) {
        return new DownloadExecutor(context);
    }

    /**
     * Queues the task (status 1001). A task without a file gets one in the cache's download folder,
     * named after the task's fileName or else the url's last segment.
     */
    public void enqueue(bs_2 task) {
        if (task.ui() == null) {
            task.ns(context);
        }
        if (task.tq() == null) {
            String name = TextUtils.isEmpty(task.fileName) && task.url != null
                    ? Uri.parse(task.url).getLastPathSegment() : task.fileName;
            task.ig(new File(new File(context.getCacheDir(), "download"),
                    TextUtils.isEmpty(name) ? "download-" + task.bp() : name));
        }
        task.filePath = task.tq().getAbsolutePath();
        task.fileName = task.tq().getName();
        task.wy(1001);
        POOL.execute(() -> run(task));
    }

    /**
     * 1002 while downloading, then 1005 on success or 1007 on error; a cancelled task (1006, set
     * by bs_2.cancel) stops at the next chunk. An IOException is retried up to retryCount times.
     * Only a finished download keeps its file.
     */
    private void run(bs_2 task) {
        Throwable error = null;
        if (!task.ki()) {
            task.qr(SystemClock.elapsedRealtime());
            task.wy(1002);
            task.hp();
            for (task.xm(); ; task.tq++) {
                try {
                    download(task);
                    error = null;
                    break;
                } catch (IOException e) {
                    error = e;
                    if (task.tq >= task.retryCount || task.ki()) {
                        break;
                    }
                    gx_2.nu().bl(TAG, "retry " + (task.tq + 1) + " after " + e);
                } catch (Throwable t) {
                    error = t;
                    break;
                }
            }
        }
        if (task.ki()) {
            error = new DownloadException(1006, "Download cancelled: " + task.url);
        } else if (error == null) {
            task.sd();
        } else {
            task.uk();
        }
        if (error != null) {
            task.tq().delete();
        }
        if (task.ba != null) {
            task.ba.end();
        }
        DownloadListener listener = task.wl();
        if (listener != null) {
            Throwable result = error;
            nb.ij.rm().ev(() -> listener.onResult(result, task.wp(), task.url, task));
        }
    }

    private void download(bs_2 task) throws IOException {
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
            if (code < 200 || code >= 300) {
                throw new DownloadException(code, "HTTP " + code + " " + conn.getResponseMessage() + ": " + task.url);
            }
            long length = conn.getContentLength();
            task.fileSize = length;
            String disposition = conn.getHeaderField("Content-Disposition");
            String mimeType = conn.getContentType();
            DownloadListener listener = task.wl();
            if (listener != null) {
                nb.ij.rm().ev(() -> listener.onStart(task.url, task.userAgent, disposition, mimeType, length, task));
            }
            File file = task.tq();
            file.getParentFile().mkdirs();
            wf_2 progress = task.lw();
            long downloaded = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!task.ki() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    if (progress != null) {
                        long done = downloaded;
                        long used = task.ba();
                        nb.ij.rm().ev(() -> progress.onProgress(task.url, done, length, used));
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}
