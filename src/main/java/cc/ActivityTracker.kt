package cc

import android.app.Activity

/**
 * Told of each activity's creation and destruction; nothing here keeps them.
 */
class ActivityTracker private constructor() {

    fun onActivityCreated(activity: Activity) {
    }

    fun onActivityDestroyed(activity: Activity) {
    }

    companion object {
        private val instance = ActivityTracker()

        fun getInstance(): ActivityTracker = instance
    }
}
