package com.lib.wd.util;

import android.content.Context;

import msa.oaid.IdSdk;

/**
 * Asks the device-id SDK for the oaid, aaid and vaid and hands each to an AppIdsUpdater.
 */
public class MiitHelper {

    public interface AppIdsUpdater {
        void onOaid(boolean isSupport, String oaid);

        void onAaid(boolean isSupport, String aaid);

        void onVaid(boolean isSupport, String vaid);
    }

    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        IdSdk.requestIds(context, (supported, oaid, aaid, vaid) -> {
            listener.onOaid(supported, oaid);
            listener.onAaid(supported, aaid);
            listener.onVaid(supported, vaid);
        });
    }
}
