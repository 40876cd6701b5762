// Stand-in for ByteDance AppLog's IDataObserver: told when an instance's ids and configs are known.
package com.bytedance.applog;

import org.json.JSONObject;

/** Listener for an AppLog instance's ids and remote configs. */
public interface IDataObserver {
    void onIdLoaded(String did, String iid, String ssid);

    void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid,
                       String oldSsid, String newSsid);

    void onRemoteConfigGet(boolean changed, JSONObject config);

    void onRemoteAbConfigGet(boolean changed, JSONObject abConfig);

    void onAbVidsChange(String vids, String extVids);
}
