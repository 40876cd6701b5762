package cc

import android.app.Activity

/**
 * Keeps the app's live activities, in the order they were created.
 */
class ActivityTracker private constructor() {
    val activities = mutableListOf<Activity>()

    fun onActivityCreated(activity: Activity) {
        activities.add(activity)
    }

    fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    companion object {
        private val instance = ActivityTracker()

        fun getInstance(): ActivityTracker = instance
    }
}
