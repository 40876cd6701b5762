// Stand-in for Umeng's oaid callback used by UMConfigure.getOaid.
package com.umeng.commonsdk.listener;

/** Receives the device oaid, or null when there is none. */
public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
