package nb;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: at once when already there, otherwise posted to its looper.
 */
public class MainThreadExecutor {

    private static volatile MainThreadExecutor instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (MainThreadExecutor.class) {
                if (instance == null) {
                    instance = new MainThreadExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
