/*
 * Posts one notification for a download task on a low-importance channel and later replaces or
 * removes it. setTask must come before show or end, since both of them and the builder read the
 * task. The id given at construction keys every notify and cancel, so end acts on what show
 * posted.
 */
package yy;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.download.library.DownloadTask;

/**
 * The notification of one download task, shown under the task's id.
 */
public class DownloadNotifier {

    private static final String CHANNEL = "download";

    private final Context context;
    private final int id;
    private final NotificationManager manager;
    private DownloadTask task;

    public DownloadNotifier(Context context, int id) {
        this.context = context;
        this.id = id;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; older systems ignore the builder's channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Download", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    /**
     * Shows the ongoing notification with the task's small icon.
     */
    public void show() {
        // Ongoing, with an indeterminate bar, since no byte counts are passed.
        manager.notify(id, builder(task.getSmallIcon()).setOngoing(true).setProgress(0, 0, true).build());
    }

    /**
     * Ends the notification: a finished task (1005) shows the complete icon, any other is removed.
     */
    public void end() {
        if (task.isSuccessful()) {
            // Auto-cancel removes the finished notice when it is tapped.
            manager.notify(id, builder(task.getCompleteIcon()).setAutoCancel(true).build());
        } else {
            manager.cancel(id);
        }
    }

    private NotificationCompat.Builder builder(int icon) {
        // An empty or null title falls back to the file name.
        String title = TextUtils.isEmpty(task.getTitle()) ? task.getFileName() : task.getTitle();
        return new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(task.getDescription());
    }
}
