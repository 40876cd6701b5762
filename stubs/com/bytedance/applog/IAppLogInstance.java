// Stand-in for ByteDance AppLog's IAppLogInstance: one analytics instance (see AppLog.Instance).
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.alink.IALinkListener;

import org.json.JSONObject;

/** One analytics instance. */
public interface IAppLogInstance {
    void init(Context context, InitConfig config, Activity activity);

    void onEventV3(String event);

    void onEventV3(String event, JSONObject params);

    void setUserUniqueID(String id);

    void profileSet(JSONObject profile);

    String getDid();

    String getSsid();

    void manualActivate();

    void setHeaderInfo(String key, Object value);

    void addDataObserver(IDataObserver observer);

    void setOaidObserver(IOaidObserver observer);

    void setALinkListener(IALinkListener listener);

    void setEncryptAndCompress(boolean enable);
}
