/*
 * Configures and submits one download. create takes a new task from the library's DownloadRuntime
 * and binds the context, the chained setters write options straight into that task, and enqueue
 * attaches the listener and passes the task to DownloadExecutor for the task's context. Build
 * through create rather than the constructor, because a builder made with new has a null
 * downloader and every setter would throw.
 */
package app.download;

import android.content.Context;

import androidx.annotation.NonNull;

import com.download.library.DownloadTask;
import com.download.library.SimpleDownloadListener;

import java.util.HashMap;

/**
 * A fluent wrapper over one DownloadTask instance. Each setter writes directly into that instance and
 * returns this for chaining.
 */
public class DownloadBuilder<T extends DownloadTask> {

    private static final String TAG = "Download-" + DownloadBuilder.class.getSimpleName();

    /**
     * Public and mutable, so callers can edit the task directly; getDownloader returns this same
     * object.
     */
    public DownloadTask downloader;

    public static DownloadBuilder create(@NonNull Context context) {
        DownloadBuilder builder = new DownloadBuilder();
        builder.downloader = com.download.library.DownloadRuntime.getInstance().newTask();
        builder.downloader.setContext(context);
        return builder;
    }

    public DownloadBuilder setBackgroundEnabled(boolean backgroundEnabled) {
        downloader.backgroundEnabled = backgroundEnabled;
        return this;
    }

    /**
     * Only turns on auto-open for the task and returns the builder; nothing is queued until
     * enqueue is called.
     */
    public DownloadBuilder start() {
        downloader.enableAutoOpen();
        return this;
    }

    /**
     * The listener is set before the executor receives the task, so the task already carries it
     * when it is queued.
     */
    public void enqueue(SimpleDownloadListener listener) {
        setListener(listener);
        DownloadExecutor.with(downloader.context).enqueue(downloader);
    }

    public DownloadTask getDownloader() {
        return downloader;
    }

    public DownloadBuilder setListener(SimpleDownloadListener callback) {
        downloader.setListener(callback);
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        downloader.showNotification = showNotification;
        return this;
    }

    /**
     * Creates the header map on first use; adding the same header name again replaces the earlier
     * value.
     */
    public DownloadBuilder addHeader(String header, String value) {
        if (downloader.headers == null) {
            downloader.headers = new HashMap<>();
        }
        downloader.headers.put(header, value);
        return this;
    }

    public DownloadBuilder setUrl(String url) {
        downloader.setUrl(url);
        return this;
    }
}
