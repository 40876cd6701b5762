package app.download;

import android.net.Uri;

/**
 * Callbacks around one download. onStart fires when the transfer begins with the response
 * metadata, and onResult reports the outcome, with throwable carrying any error.
 */
public interface DownloadListener {

    /**
     * Called when a download starts.
     *
     * @param url                The url of the content
     * @param userAgent          The user agent
     * @param contentDisposition The Content-Disposition header
     * @param mimeType           The mime type of the content
     * @param contentLength      The content length
     * @param downloader         The download configuration
     */
    void onStart(String url, String userAgent, String contentDisposition,
                 String mimeType, long contentLength, DownloadConfig downloader);

    /**
     * Called with the result of a download.
     *
     * @param throwable    the error, if any
     * @param path         the download path
     * @param url          the download url
     * @param downloadTask the download configuration
     */
    boolean onResult(Throwable throwable, Uri path, String url, DownloadConfig downloadTask);

}
