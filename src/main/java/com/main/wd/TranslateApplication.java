/*
 * Runs once per process start: after the base setup it stores the API host in common.EnvConfig,
 * fills a ChannelConfig from string resources, package data and an AppNavigator, and passes it to
 * AnalyticsManager's shared instance.
 */
package com.main.wd;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lib.wd.BaseApplication;

import app.analytics.AnalyticsManager;
import app.analytics.ChannelConfig;
import app.navigation.AppNavigator;

/**
 * The app's start: builds the ChannelConfig from the app's own resources and package, then hands
 * it to AnalyticsManager.init.
 */
public class TranslateApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        common.EnvConfig.apiHost = getString(R.string.youdao_api_host);
        ChannelConfig config = new ChannelConfig();
        config.appName = getString(R.string.app_name);
        try {
            // If the lookup of the app's own package throws, versionName becomes an empty string
            // instead of staying unset.
            config.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            config.versionName = "";
        }
        config.launcherIconRes = getApplicationInfo().icon;
        // Masks out FLAG_DEBUGGABLE from the other flag bits, so debug is true only when the
        // manifest marks the app debuggable.
        config.debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        config.tipText = getString(R.string.app_tip);
        config.appCode = getString(R.string.app_code);
        config.channel = getString(R.string.app_channel);
        config.globalAppKey = getString(R.string.global_app_key);
        config.umengAppKey = getString(R.string.umeng_app_key);
        config.hsyqAppId = getString(R.string.hsyq_app_id);
        config.csjAppId = getString(R.string.csj_app_id);
        config.wxConfig = new ChannelConfig.WxConfig(getString(R.string.wx_app_id), getString(R.string.wx_app_secret));
        config.apiBaseUrl = getString(R.string.api_base_url);
        config.wxApiHost = getString(R.string.wx_api_host);
        config.baiduApiHost = getString(R.string.baidu_api_host);
        config.jumper = new AppNavigator();
        // Called last, once every field has been filled, so init receives the complete config.
        AnalyticsManager.getInstance().init(this, config);
    }
}
