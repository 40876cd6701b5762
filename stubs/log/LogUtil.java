// Stand-in for the Youdao SDK's log helper.
package log;

import android.util.Log;

/**
 * Writes SDK messages to the Android log.
 */
public final class LogUtil {
    private static final String TAG = "YoudaoSdk";

    private LogUtil() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
