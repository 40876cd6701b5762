package app.download;

import com.download.library.bs_2;

/**
 * Exposes a bs_2 instance to callers that hold only this interface.
 */
public interface DownloadTaskProvider {
    bs_2 getDownloadTask();
}
