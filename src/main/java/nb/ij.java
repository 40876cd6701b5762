package nb;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: at once when already there, otherwise posted to its looper.
 */
public class ij {

    private static volatile ij instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ij rm() {
        if (instance == null) {
            synchronized (ij.class) {
                if (instance == null) {
                    instance = new ij();
                }
            }
        }
        return instance;
    }

    public void ev(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
