package app.download;

import android.content.Context;

import androidx.annotation.NonNull;

import com.download.library.bs_2;
import com.download.library.do__2;

import java.util.HashMap;

/**
 * A fluent wrapper over one bs_2 instance. Each setter writes directly into that instance and
 * returns this for chaining.
 */
public class DownloadBuilder<T extends bs_2> {

    private static final String TAG = "Download-" + DownloadBuilder.class.getSimpleName();

    public bs_2 downloader;

    /**
     * Builders must come from here, because the setters assume downloader is non-null and has
     * received ns(context).
     */
    public static DownloadBuilder create(@NonNull Context context) {
        DownloadBuilder builder = new DownloadBuilder();
        builder.downloader = com.download.library.gx_2.nu().pf();
        builder.downloader.ns(context);
        return builder;
    }

    public DownloadBuilder setBackgroundEnabled(boolean backgroundEnabled) {
        downloader.backgroundEnabled = backgroundEnabled;
        return this;
    }

    public DownloadBuilder start() {
        downloader.fv();
        return this;
    }

    /**
     * The listener is attached before the task reaches DownloadExecutor, so it is in place when
     * execution starts.
     */
    public void enqueue(do__2 listener) {
        setListener(listener);
        DownloadExecutor.with(downloader.fv).enqueue(downloader);
    }

    public bs_2 getDownloader() {
        return downloader;
    }

    public DownloadBuilder setListener(do__2 callback) {
        downloader.zb(callback);
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        downloader.showNotification = showNotification;
        return this;
    }

    /**
     * The header map is created on the first header. A repeated header name overwrites the earlier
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
        downloader.bm(url);
        return this;
    }
}
