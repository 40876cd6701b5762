package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * One download: its settings, status and listeners. pauseTime is the pause or last-progress time,
 * and totalPausedTime the accumulated time to subtract.
 */
public class DownloadTask extends app.download.DownloadConfig {

    /**
     * 1000 new, 1001 pending (queued), 1002 downloading, 1003 pausing, 1004 paused,
     * 1005 successful, 1006 cancelled, 1007 error.
     */
    @IntDef({1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadTaskStatus {
    }

    public static final String TAG = "Download-" + DownloadTask.class.getSimpleName();

    public yy.DownloadNotifier notifier;
    public DownloadingListener downloadingListener;
    public DownloadStatusListener statusListener;
    public Context context;
    public long hv;
    public File file;
    public app.download.DownloadListener downloadListener;
    // Settings of this task that DownloadConfig does not hold, and the file's digest (fileMD5).
    public boolean ev = true, gx = true, dw, autoOpen;
    public String vu = "", mi = "", fileMD5 = "", ad = "";
    public long tu = -1L, pf;
    public int id = DownloadRuntime.getInstance().generateId();
    public String authority = "";
    public long startTime = 0L;
    public long pauseTime = 0L;
    public long endTime = 0L;
    public long totalPausedTime = 0L;
    public boolean wl = false;
    public boolean lw = true;
    public int retries = 0;
    public String wp = "";
    public Lock lock = null;
    public Condition condition = null;
    public volatile boolean nl = false;
    /**
     * Read through getStatus() and written in setStatus(); both are synchronized.
     */
    public volatile int status = 1000;

    /**
     * @return the time since the start, measured up to an end point that depends on the status,
     * minus the accumulated time in {@link #totalPausedTime}.
     */
    public long getUsedTime() {
        if (this.status == 1002) {
            return startTime > 0L ? SystemClock.elapsedRealtime() - startTime - totalPausedTime : 0L;
        } else if (this.status == 1006) {
            // Example: startTime 1000, endTime 9000, totalPausedTime 2000 gives 6000.
            return endTime - startTime - totalPausedTime;
        } else if (this.status == 1001) {
            return pauseTime > 0L ? pauseTime - startTime - totalPausedTime : 0L;
        } else if (this.status == 1004 || this.status == 1003) {
            return pauseTime - startTime - totalPausedTime;
        } else if (this.status == 1000) {
            return pauseTime > 0L ? pauseTime - startTime - totalPausedTime : 0L;
        } else if (this.status == 1005 || this.status == 1007) {
            return endTime - startTime - totalPausedTime;
        }

        return 0L;
    }

    /**
     * Records the current time as the stop time.
     */
    public void recordEndTime() {
        endTime = SystemClock.elapsedRealtime();
    }

    public DownloadTask setUrl(String value) {
        this.url = value;
        return this;
    }

    public int getId() {
        return id;
    }

    /**
     * Cancel download
     */
    public void cancel() {
        // The stop time is set before the status, so getUsedTime() for 1006 already uses it.
        endTime = SystemClock.elapsedRealtime();
        setStatus(1006);
    }

    /**
     * Sets the listener notified when the task status changes.
     */
    public void setDownloadStatusListener(DownloadStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Reset the timers of the task.
     */
    public void resetTime() {
        startTime = 0L;
        pauseTime = 0L;
        endTime = 0L;
        totalPausedTime = 0L;
    }

    /**
     * Restores default settings; the timers are untouched, use resetTime() for those.
     */
    public void reset() {
        id = -1;
        url = null;
        context = null;
        file = null;
        ev = false;
        forceRedownload = false;
        showNotification = true;
        smallIcon = android.R.drawable.stat_sys_download;
        completeIcon = android.R.drawable.stat_sys_download_done;
        ev = true;
        gx = true;
        userAgent = "";
        vu = "";
        mi = "";
        tu = -1L;
        if (headers != null) {
            headers.clear();
            headers = null;
        }
        retryCount = 3;
        fileMD5 = "";
        ad = "";
        dw = false;
    }

    public void ej(String value) {
        this.wp = value;
    }

    public DownloadTask setFileMD5(String value) {
        this.fileMD5 = value;
        return this;
    }

    public boolean isPausing() {
        return getStatus() == 1003;
    }

    public DownloadTask es(long value) {
        this.tu = value;
        return this;
    }

    /**
     * Enables automatic opening of the file. A custom file path without an authority keeps it disabled.
     */
    public DownloadTask enableAutoOpen() {
        // The check runs only now, so call setFile() and set authority before this.
        autoOpen = true;
        if (file != null && TextUtils.isEmpty(authority)) {
            DownloadRuntime.getInstance().log(TAG, "Custom file path, you must specify authority, otherwise the auto open should be closed. ");
            autoOpen = false;
        }
        return this;
    }

    public DownloadTask gk(String value) {
        this.vu = value;
        return this;
    }

    public boolean hm() {
        return lw;
    }

    /**
     * Begin downloading
     */
    public void notifyStart() {
        if (this.notifier != null) {
            this.notifier.setTask(this);
        } else {
            // context must be set through setContext() first, otherwise getContext() returns null and this line throws.
            Context applicationContext = getContext().getApplicationContext();
            if (applicationContext != null && isShowNotification()) {
                this.notifier = new yy.DownloadNotifier(applicationContext, getId());
                this.notifier.setTask(this);
            }
        }

        // Only starts when a DownloadNotifier exists; with no context or isShowNotification() false, nothing happens.
        if (this.notifier != null) {
            this.notifier.show();
        }
    }

    public DownloadTask setUserAgent(String value) {
        this.userAgent = value;
        return this;
    }

    /**
     * Wake all threads that are waiting on the condition of this task.
     */
    public void wakeWaiters() {
        if (this.lock == null) {
            return;
        }

        // A Condition must be signalled with its lock held.
        this.lock.lock();
        try {
            this.condition.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    public DownloadTask setFile(File file) {
        this.file = file;
        return this;
    }

    public DownloadTask setConnectTimeout(long value) {
        this.connectTimeout = value;
        return this;
    }

    public boolean isCanceled() {
        return getStatus() == 1006;
    }

    public DownloadTask kl(boolean value) {
        this.gx = value;
        return this;
    }

    public boolean isSuccessful() {
        return getStatus() == 1005;
    }

    public DownloadTask ll(String value) {
        this.mi = value;
        return this;
    }

    public boolean isPaused() {
        return getStatus() == 1004;
    }

    public void lv(long value) {
        this.hv = value;
    }

    public DownloadingListener getDownloadingListener() {
        return downloadingListener;
    }

    public long nl() {
        return hv;
    }

    public DownloadTask setContext(Context context) {
        // Keeps the application context, so the task holds no Activity.
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * Turns the notification on or off. A custom file path without an authority keeps it off.
     */
    public DownloadTask setShowNotification(boolean enabled) {
        if (enabled && file != null && TextUtils.isEmpty(authority)) {
            DownloadRuntime.getInstance().log(TAG, "Custom file path, you must specify authority, otherwise the notification should not be turned on. ");
            showNotification = false;
        } else {
            showNotification = enabled;
        }
        return this;
    }

    @Override
    public DownloadTask clone() {
        try {
            DownloadTask task = new DownloadTask();
            copyTo(task);
            return task;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new DownloadTask();
    }

    /**
     * Records the start time on the first call; later calls with another time add to {@link #totalPausedTime}.
     */
    public void recordStartTime(long time) {
        // Record the start time.
        if (this.startTime == 0L) {
            this.startTime = time;
            return;
        }

        // Example: pauseTime 5000 and time 8000 add 3000 to totalPausedTime; abs makes the order irrelevant.
        if (this.startTime != time) {
            totalPausedTime += Math.abs(time - pauseTime);
        }
    }

    public synchronized int getStatus() {
        return status;
    }

    /**
     * Whether {@code url} starts with "data", as a data uri does.
     */
    public boolean isDataUri() {
        return !TextUtils.isEmpty(url) && url.startsWith("data");
    }

    public void successful() {
        endTime = SystemClock.elapsedRealtime();
        setStatus(1005);
    }

    public File getFile() {
        return file;
    }

    public DownloadTask setDownloadListener(app.download.DownloadListener listener) {
        this.downloadListener = listener;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public void error() {
        endTime = SystemClock.elapsedRealtime();
        setStatus(1007);
    }

    public String getAuthority() {
        return authority;
    }

    public DownloadTask setSmallIcon(int icon) {
        this.smallIcon = icon;
        return this;
    }

    public DownloadTask uz(boolean value) {
        this.ev = value;
        return this;
    }

    public DownloadTask setForceRedownload(boolean value) {
        this.forceRedownload = value;
        return this;
    }

    public DownloadTask setTimeout(long value) {
        this.timeout = value;
        return this;
    }

    public DownloadTask setDownloadingListener(DownloadingListener listener) {
        this.downloadingListener = listener;
        return this;
    }

    public String getFileMD5() {
        if (TextUtils.isEmpty(fileMD5)) {
            fileMD5 = DownloadRuntime.getInstance().md5(file);
            // A null result is stored as "", so the next call tries again.
            if (fileMD5 == null) {
                fileMD5 = "";
            }
        }
        return fileMD5;
    }

    public app.download.DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public Uri getFileUri() {
        // file must be set through setFile(), because Uri.fromFile rejects null.
        return Uri.fromFile(file);
    }

    public void pause() {
        // This is the pauseTime that getUsedTime() and recordStartTime() measure from.
        pauseTime = SystemClock.elapsedRealtime();
        retries = 0;
        setStatus(1004);
    }

    public DownloadTask wx(long value) {
        this.pf = value;
        return this;
    }

    /**
     * Update the current status of this task and notify the listener.
     */
    public synchronized void setStatus(@DownloadTaskStatus int status) {
        this.status = status;
        // The listener is copied before posting, so a later setDownloadStatusListener() does not redirect this
        // notification.
        DownloadStatusListener listener = statusListener;
        if (listener != null) {
            DownloadTask task = this;
            nb.MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The clone is taken when the Runnable runs, so it may show changes made after
                    // the status was set.
                    listener.onDownloadStatusChanged(task.clone(), status);
                }
            });
        }
    }

    public void resetRetries() {
        retries = 0;
    }

    public String xz() {
        return wp;
    }

    public DownloadTask setListener(SimpleDownloadListener listener) {
        // One SimpleDownloadListener fills all three listener roles.
        setDownloadListener(listener);
        setDownloadingListener(listener);
        setDownloadStatusListener(listener);
        return this;
    }

    public boolean zc() {
        return wl;
    }

    /**
     * Disables automatic opening of the file.
     */
    public DownloadTask disableAutoOpen() {
        autoOpen = false;
        return this;
    }

    public void eb(long value) {
    }

    public void kv(Throwable error) {
    }
}
