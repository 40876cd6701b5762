package com.lib.wd.util

import android.widget.Toast
import androidx.annotation.StringRes
import app.analytics.AnalyticsManager

/**
 * Short toasts shown with the application context that AnalyticsManager holds.
 */
object ToastUtil {
    fun showToast(msg: String?) {
        Toast.makeText(AnalyticsManager.getInstance().context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showToast(@StringRes resId: Int) {
        Toast.makeText(AnalyticsManager.getInstance().context, resId, Toast.LENGTH_SHORT).show()
    }
}
