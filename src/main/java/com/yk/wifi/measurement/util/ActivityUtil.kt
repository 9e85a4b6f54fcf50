package com.yk.wifi.measurement.util

import android.app.Activity
import java.util.Stack

/**
 * The stack of open activities: added on create, removed on destroy.
 */
class ActivityUtil private constructor() {
    private val activities = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    /** Takes the activity off the stack; called from onDestroy, so it finishes nothing. */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun getActivity(cls: Class<*>): Activity? = activities.lastOrNull { it.javaClass == cls }

    /** Finishes every open activity, which closes the app. */
    fun popAllActivity() {
        val all = ArrayList(activities)
        activities.clear()
        for (activity in all.asReversed()) {
            if (!activity.isFinishing) activity.finish()
        }
    }

    companion object {
        private val INSTANCE = ActivityUtil()

        @JvmStatic
        fun getInstance(): ActivityUtil = INSTANCE
    }
}
