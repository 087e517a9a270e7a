// Stand-in for the IronSource SDK's activity holder.
package com.ironsource.environment

import android.app.Activity

object ContextProvider {
    var activity: Activity? = null
        private set

    fun getInstance() = this

    fun updateActivity(activity: Activity) {
        this.activity = activity
    }
}
