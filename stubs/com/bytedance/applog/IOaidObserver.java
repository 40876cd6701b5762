// Stand-in for ByteDance AppLog's IOaidObserver: told the device oaid once an instance has looked it up.
package com.bytedance.applog;

/** Listener for the oaid an AppLog instance found. */
public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    /** The oaid found; {@code id} is null when the device gave none. */
    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
