// Stand-in for ByteDance AppLog: sends nothing; each instance keeps in memory what it is given.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.alink.IALinkListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Makes AppLog instances and keeps every one it made in {@link #instances}. */
public class AppLog {
    public static final List<Instance> instances = new ArrayList<>();

    public static IAppLogInstance newInstance() {
        Instance instance = new Instance();
        instances.add(instance);
        return instance;
    }

    /** One tracked event: its name and params (null when sent without). */
    public static class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    /** An instance that records events, profile values and headers; its ids are made locally. */
    public static class Instance implements IAppLogInstance {
        public final String did = UUID.randomUUID().toString();
        public final String ssid = UUID.randomUUID().toString();
        public final List<Event> events = new ArrayList<>();
        public final Map<String, Object> profile = new LinkedHashMap<>();
        public final Map<String, Object> headers = new LinkedHashMap<>();
        public final List<IDataObserver> dataObservers = new ArrayList<>();
        public IOaidObserver oaidObserver;
        public IALinkListener aLinkListener;
        public InitConfig config;
        public String userUniqueId;
        public boolean activated;
        public boolean encryptAndCompress;

        /** Starts the instance; its ids are known at once, and no oaid source exists here. */
        @Override
        public void init(Context context, InitConfig config, Activity activity) {
            this.config = config;
            for (IDataObserver observer : new ArrayList<>(dataObservers)) {
                observer.onIdLoaded(did, null, ssid);
                observer.onRemoteIdGet(true, null, did, null, null, null, ssid);
            }
            if (oaidObserver != null) oaidObserver.onOaidLoaded(new IOaidObserver.Oaid(null));
        }

        @Override
        public void onEventV3(String event) {
            events.add(new Event(event, null));
        }

        @Override
        public void onEventV3(String event, JSONObject params) {
            events.add(new Event(event, params));
        }

        @Override
        public void setUserUniqueID(String id) {
            userUniqueId = id;
        }

        @Override
        public void profileSet(JSONObject values) {
            for (Iterator<String> it = values.keys(); it.hasNext(); ) {
                String key = it.next();
                profile.put(key, values.opt(key));
            }
        }

        @Override
        public String getDid() {
            return did;
        }

        @Override
        public String getSsid() {
            return ssid;
        }

        @Override
        public void manualActivate() {
            activated = true;
        }

        @Override
        public void setHeaderInfo(String key, Object value) {
            headers.put(key, value);
        }

        @Override
        public void addDataObserver(IDataObserver observer) {
            dataObservers.add(observer);
        }

        /** Kept; told at once when the instance has already started. */
        @Override
        public void setOaidObserver(IOaidObserver observer) {
            oaidObserver = observer;
            if (config != null) observer.onOaidLoaded(new IOaidObserver.Oaid(null));
        }

        @Override
        public void setALinkListener(IALinkListener listener) {
            aLinkListener = listener;
        }

        @Override
        public void setEncryptAndCompress(boolean enable) {
            encryptAndCompress = enable;
        }
    }
}
