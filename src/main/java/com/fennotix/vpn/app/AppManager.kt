/*
 * Keeps one eagerly created, shared list of activities that callers fill and empty by hand. The
 * list allows duplicates, and removeActivity drops only the first matching entry.
 */
package com.fennotix.vpn.app

import android.app.Activity

/**
 * 打开的界面列表
 */
class AppManager private constructor() {
    val activities: MutableList<Activity> = ArrayList()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getAppManager(): AppManager = instance
    }
}
