package com.velvovik.sdk.base

import android.os.Handler
import android.os.Looper

object CASHandler {
    /** Runs [action] on the main thread: at once when called there, else posted to it. */
    fun main(action: Runnable) {
        val looper = Looper.getMainLooper()
        // On the main thread the action runs before main returns, not later.
        if (Looper.myLooper() == looper) action.run() else Handler(looper).post(action)
    }
}
