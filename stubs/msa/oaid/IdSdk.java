// A stand-in for the MSA device-id (oaid) SDK, which is not served here.
package msa.oaid;

import android.content.Context;

/**
 * Reports the device's advertising ids. This machine has no id provider, so every request is
 * answered at once as unsupported, with empty ids.
 */
public final class IdSdk {

    public interface IdListener {
        void onIds(boolean supported, String oaid, String aaid, String vaid);
    }

    public static void requestIds(Context context, IdListener listener) {
        listener.onIds(false, "", "", "");
    }
}
