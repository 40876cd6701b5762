/*
 * Keeps a static reference to the running application object, set in onCreate and read through the
 * Companion holder, and at startup initialises logging and hands this context to the analytics
 * manager.
 */
package com.lib.wd;

import android.app.Application;

import com.lib.wd.util.log.KLog;

import app.analytics.AnalyticsManager;

/**
 * 全局BaseApplication
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    public static final Companion Companion = new Companion();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        KLog.INSTANCE.init(false);
        AnalyticsManager.getInstance().setContext(this);
    }

    public static final class Companion {
        public Companion() {
        }

        public final BaseApplication getInstance() {
            return instance;
        }
    }
}
