package util

import android.util.Log

/** Debug log of the speech engine; Java calls `Logger.Companion.print(msg)`. */
class Logger {
    interface Printer {
        fun print(msg: String)
    }

    companion object : Printer {
        override fun print(msg: String) {
            Log.d("Logger", msg)
        }
    }
}
