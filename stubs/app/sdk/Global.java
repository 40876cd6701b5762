// A stand-in for the outside SDK whose entry point is app.sdk.Global; it sends nothing.
package app.sdk;

import android.content.Context;

/**
 * Keeps what init was given, so a test can read it.
 */
public final class Global {
    public static Context context;
    public static String appKey;

    public static void init(Context context, String appKey) {
        Global.context = context;
        Global.appKey = appKey;
    }
}
