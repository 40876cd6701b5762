/*
 * Holds the options and result fields of one download as public mutable fields, each readable
 * through a getter. The declared defaults and the constructor give a config with notifications
 * off, background and broadcast enabled, integrity checks on, maxSize at Long.MAX_VALUE and the
 * platform's stock download icons. copyTo moves the settings into another instance and gives that
 * instance its own header map.
 */
package app.download;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class DownloadConfig implements Serializable, Cloneable {

    public String title = "";
    public String description = "";
    public int smallIcon = 0;
    public int completeIcon = 0;
    public boolean showNotification = false;
    public boolean backgroundEnabled = true;
    public boolean broadcastEnabled = true;
    public boolean checkIntegrity = true;
    public String url;
    public HashMap<String, String> headers;
    public String userAgent = "";
    public boolean forceRedownload = false;
    public long maxSize = Long.MAX_VALUE;
    public long connectTimeout = 10000; // 10 seconds
    public long timeout = 600000; // 10 minutes
    public int retryCount = 3;
    public boolean autoRetry = false;

    public boolean isResumable() {
        return resumable;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Has no initializer, so it starts false; copyTo carries it over like the other settings.
     */
    public boolean resumable;
    public long fileSize;

    /**
     * Saved file path. <br>
     */
    public String filePath;

    /**
     * Saved file name.<br>
     */
    public String fileName;

    /**
     * Title and description are already empty from their initializers; the icon fields get the
     * platform's in-progress and finished download drawables instead of 0.
     */
    public DownloadConfig() {
        smallIcon = android.R.drawable.stat_sys_download;
        completeIcon = android.R.drawable.stat_sys_download_done;
        title = "";
        description = "";
    }

    /**
     * Copies field by field into the given instance and returns it, so a caller can write target =
     * source.copyTo(new Subclass()). Primitive and string values are simply assigned; only the
     * header map is duplicated.
     */
    public DownloadConfig copyTo(DownloadConfig instance) {
        instance.showNotification = showNotification;
        instance.backgroundEnabled = backgroundEnabled;
        instance.smallIcon = smallIcon;
        instance.completeIcon = completeIcon;
        instance.broadcastEnabled = broadcastEnabled;
        instance.checkIntegrity = checkIntegrity;
        instance.filePath = filePath;
        instance.fileName = fileName;
        instance.fileSize = fileSize;
        instance.url = url;
        instance.title = title;
        if (headers != null) {
            try {
                // HashMap.clone is shallow: keys and values are the same strings, but adding or
                // removing headers on one config leaves the other's map unchanged. If cloning
                // throws, the trace is printed and instance keeps whatever headers it had before.
                instance.headers = (HashMap<String, String>) headers.clone();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            // A null source map clears any headers the target had, so both end up without headers.
            instance.headers = null;
        }
        instance.forceRedownload = forceRedownload;
        instance.maxSize = maxSize;
        instance.connectTimeout = connectTimeout;
        instance.timeout = timeout;
        instance.autoRetry = autoRetry;
        instance.description = description;
        instance.userAgent = userAgent;
        instance.resumable = resumable;
        return instance;
    }

    public String getFilePath() {
        return filePath;
    }


    public long getTimeout() {
        return timeout;
    }

    public boolean isBroadcastEnabled() {
        return broadcastEnabled;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    public boolean isCheckIntegrity() {
        return checkIntegrity;
    }

    public String getUrl() {
        return url;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean isForceRedownload() {
        return forceRedownload;
    }

    public String getTitle() {
        return title;
    }

    public boolean isBackgroundEnabled() {
        return backgroundEnabled;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it alter this config. It is
     * null until some code assigns a map.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getDescription() {
        // Maps a null description to an empty string, unlike getTitle, which returns its field as
        // it is.
        return description == null ? "" : description;
    }

    public int getCompleteIcon() {
        return completeIcon;
    }
}
