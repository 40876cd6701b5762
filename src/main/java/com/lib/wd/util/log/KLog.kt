/*
 * Gates Android logging behind one flag that only init can set, so while it is off every call does
 * nothing.
 */
package com.lib.wd.util.log

import android.util.Log

/**
 * App logger: writes to android.util.Log only while IS_SHOW_LOG is on.
 */
object KLog {
    var IS_SHOW_LOG = false
        private set

    fun init(showLog: Boolean) {
        IS_SHOW_LOG = showLog
    }

    fun d(tag: String, msg: String?) {
        // toString turns a null message into the text "null".
        if (IS_SHOW_LOG) Log.d(tag, msg.toString())
    }

    fun i(tag: String, msg: String?) {
        if (IS_SHOW_LOG) Log.i(tag, msg.toString())
    }

    fun e(tag: String, msg: String?) {
        if (IS_SHOW_LOG) Log.e(tag, msg.toString())
    }
}
