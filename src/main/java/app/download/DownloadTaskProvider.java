package app.download;

import com.download.library.DownloadTask;

/**
 * Exposes a DownloadTask instance to callers that hold only this interface.
 */
public interface DownloadTaskProvider {
    DownloadTask getDownloadTask();
}
