package util

import android.util.Log

/** Debug log of the speech engine; Java calls `Logger.Companion.print(msg)`. */
class Logger {
    companion object {
        fun print(msg: String) {
            Log.d("Logger", msg)
        }
    }
}
