// Stand-in for ByteDance AppLog's IALinkListener: receives deep-link and attribution data.
package com.bytedance.applog.alink;

import java.util.Map;

/** Listener for deep-link (ALink) data. */
public interface IALinkListener {
    void onALinkData(Map<String, String> data, Exception e);

    void onAttributionData(Map<String, String> data, Exception e);
}
