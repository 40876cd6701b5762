// Stand-in for Umeng's UMConfigure: keeps the settings it is given, starts nothing, sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

/** Holds the Umeng app key, channel and device type. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appKey;
    public static String channel;
    public static int deviceType;
    public static boolean preInitialized;
    public static boolean initialized;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        preInitialized = true;
    }

    public static void init(Context context, String key, String channelName, int type, String pushSecret) {
        appKey = key;
        channel = channelName;
        deviceType = type;
        initialized = true;
    }

    /** No oaid source exists here, so the listener gets null. */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        listener.onGetOaid(null);
    }
}
