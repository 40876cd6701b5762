// Stand-in for ByteDance AppLog's InitConfig: holds the settings an AppLog instance is started with.
package com.bytedance.applog;

/** Start settings of one AppLog instance. */
public class InitConfig {
    public final String appId;
    public final String channel;
    public int uriConfig;
    public boolean autoTrackEnabled;
    public boolean logEnable;
    public boolean deferredALink;
    public boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAutoTrackEnabled(boolean enabled) {
        this.autoTrackEnabled = enabled;
    }

    public void setLogEnable(boolean enable) {
        this.logEnable = enable;
    }

    public void enableDeferredALink() {
        this.deferredALink = true;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
