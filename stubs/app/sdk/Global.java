// A stand-in for the outside SDK whose entry point is app.sdk.Global; it sends nothing.
package app.sdk;

import android.content.Context;

public final class Global {

    public static void init(Context context, String appKey) {
    }
}
