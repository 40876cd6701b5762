// Stand-in for ByteDance AppLog: sends nothing; each instance keeps its events in memory.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.alink.IALinkListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Makes AppLog instances. */
public class AppLog {

    public static IAppLogInstance newInstance() {
        return new Instance();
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

    /** An instance that records events; its ids are made locally. */
    public static class Instance implements IAppLogInstance {
        public final String did = UUID.randomUUID().toString();
        public final String ssid = UUID.randomUUID().toString();
        public final List<Event> events = new ArrayList<>();
        private final List<IDataObserver> dataObservers = new ArrayList<>();
        private IOaidObserver oaidObserver;
        private boolean started;

        /** Starts the instance; its ids are known at once, and no oaid source exists here. */
        @Override
        public void init(Context context, InitConfig config, Activity activity) {
            started = true;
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
        }

        @Override
        public void profileSet(JSONObject values) {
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
        }

        @Override
        public void setHeaderInfo(String key, Object value) {
        }

        @Override
        public void addDataObserver(IDataObserver observer) {
            dataObservers.add(observer);
        }

        /** Kept; told at once when the instance has already started. */
        @Override
        public void setOaidObserver(IOaidObserver observer) {
            oaidObserver = observer;
            if (started) observer.onOaidLoaded(new IOaidObserver.Oaid(null));
        }

        @Override
        public void setALinkListener(IALinkListener listener) {
        }

        @Override
        public void setEncryptAndCompress(boolean enable) {
        }
    }
}
