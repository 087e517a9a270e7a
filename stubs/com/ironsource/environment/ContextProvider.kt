// Stand-in for the IronSource SDK's activity holder.
package com.ironsource.environment

import android.app.Activity

class ContextProvider private constructor() {
    var activity: Activity? = null
        private set

    fun updateActivity(activity: Activity) {
        this.activity = activity
    }

    companion object {
        private val instance = ContextProvider()

        fun getInstance() = instance
    }
}
