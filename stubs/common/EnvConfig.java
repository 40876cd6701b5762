// A stand-in for the Youdao SDK's environment settings: which host serves its requests.
package common;

public class EnvConfig {
    /** Uses Youdao's international host. */
    public static boolean interHost;
    /** When set (the app's youdao_api_host), every request goes to this host instead. */
    public static String apiHost;

    public static boolean useInterHost() {
        return interHost;
    }

    public static String host(String defaultHost) {
        return apiHost == null || apiHost.isEmpty() ? defaultHost : apiHost;
    }
}
