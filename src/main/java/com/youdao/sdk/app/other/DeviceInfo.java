/*
 * Gathers device and app facts once: the constructor reads the build manufacturer, model and
 * product, the app version name, the package name and the pixel screen size through the
 * application context. getInstance keeps one lazily created instance using double-checked locking
 * on a volatile field. Density and orientation are read anew on each call, so they follow
 * configuration changes, while screenSize keeps the value captured at construction.
 */
package com.youdao.sdk.app.other;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import log.LogUtil;

public class DeviceInfo {

    public final Context appContext;
    public final String manufacturer;
    public final String model;
    public final String product;
    public final String appVersion;
    public final String packageName;
    public String screenSize;


    public volatile static DeviceInfo instance;
    public DeviceInfo(Context context) {
        // Holds the application context rather than the caller's, so the long-lived instance does
        // not keep a short-lived context alive.
        appContext = context.getApplicationContext();

        manufacturer = Build.MANUFACTURER; // 硬件制造商
        model = Build.MODEL; // 完整型号
        product = Build.PRODUCT; // 产品名称
        appVersion = readAppVersion(appContext); // app版本
        packageName = readPackageName(appContext); // app包名
        screenSize = readScreenSize(appContext);
    }

    public static String readPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns null if the package manager cannot find the app's own package; the failure is only
     * logged.
     */
    public static String readAppVersion(Context context) {
        String pkName = context.getPackageName();
        String versionName;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(pkName, PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.log("getAppVersionFromContext NameNotFoundException:" + e.getMessage());
            versionName = null;
        }
        return versionName;
    }

    /**
     * The outer check skips locking once built; the inner check stops two racing threads from each
     * creating an instance. Only the first caller's context is used, and later arguments are
     * ignored.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null)
                    instance = new DeviceInfo(context);
            }
        }
        return instance;
    }

    public static String readScreenSize (Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Width comes first, for example 1080 by 2340 pixels gives "1080x2340", as reported when
        // the instance was built.
        return w + "x" + h;
    }

    public float getDensity() {return appContext.getResources().getDisplayMetrics().density;}
    public String getPackageName() {return packageName;}
    public String getAppVersion() {return appVersion;}
    public String getManufacturer() {return manufacturer;}
    public String getModel() {return model;}
    public String getProduct() {return product;}
    public String getScreenSize() {return screenSize;}
    /**
     * Maps the current orientation to one letter: "p", "l", "s" or "u".
     */
    public String getOrientation() {
        int ori = appContext.getResources().getConfiguration().orientation;
        String oriStr;
        switch (ori) {
            case Configuration.ORIENTATION_PORTRAIT:
                oriStr = "p";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                oriStr = "l";
                break;
            case Configuration.ORIENTATION_SQUARE:
                oriStr = "s";
                break;
            // Unknown values fall through into the undefined case and also give "u".
            default:
            case Configuration.ORIENTATION_UNDEFINED:
                oriStr = "u";
                break;
        }
        return oriStr;
    }

}
