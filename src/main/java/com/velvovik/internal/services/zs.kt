package com.velvovik.internal.services

import android.content.Context
import com.velvovik.mediation.MediationSettings

object zs {
    /** The one [ContextService]; [init] makes it for the first context given. */
    @JvmStatic
    lateinit var zi: ContextService

    /** The debug-log flag: the settings' debugMode. */
    @JvmStatic
    val zn: Boolean
        get() = MediationSettings.debugMode

    fun init(context: Context) {
        // Later calls keep the first service, whatever context they pass.
        if (!::zi.isInitialized) zi = ContextService(context)
    }
}
