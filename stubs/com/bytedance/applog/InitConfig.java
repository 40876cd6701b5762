// Stand-in for ByteDance AppLog's InitConfig: the settings an AppLog instance is started with.
package com.bytedance.applog;

/** Start settings of one AppLog instance; nothing here reads them. */
public class InitConfig {

    public InitConfig(String appId, String channel) {
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setAutoTrackEnabled(boolean enabled) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void enableDeferredALink() {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
