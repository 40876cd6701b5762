package app.analytics;

import com.lib.wd.util.IJump;

/**
 * What the app hands AnalyticsManager.init: its own identity, the SDK keys, the jumper, and the
 * device fields filled once privacy consent is given.
 */
public class ChannelConfig {
    public String appName;
    public String versionName;
    public int launcherIconRes;
    public String tipText;
    public String appCode;
    public String channel;
    public boolean debug;
    public IJump jumper;

    public String globalAppKey;
    public String umengAppKey;
    public String hsyqAppId;
    public String csjAppId;
    public WxConfig wxConfig = new WxConfig("", "");
    public boolean alipayRegister;
    public String regMethod2;
    /** The backend's base URL (ApiService) and WeChat's API host, both ending in "/". */
    public String apiBaseUrl;
    public String wxApiHost;
    public String baiduApiHost;

    public String androidId;
    public String userAgent;
    public String signId;
    public String imei;
    public String oaid;
    public String ssid;
    public boolean aliPayInstalled;

    /**
     * The WeChat open platform app id and secret.
     */
    public static class WxConfig {
        private final String appId;
        private final String appSecret;

        public WxConfig(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }
}
