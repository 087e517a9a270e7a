package com.velvovik.mediation

import kotlin.properties.Delegates

/** The app's ad settings, shared by every adapter and unit. A change reaches each initialized adapter. */
object MediationSettings {
    /**
     * Only adapters already initialized hear a change, and an unchanged value still notifies them.
     */
    var debugMode by Delegates.observable(false) { _, _, enabled ->
        MediationAdapter.forEachInitialized { it.onDebugModeChanged(enabled) }
    }
    var mutedAdSounds by Delegates.observable(false) { _, _, mute ->
        MediationAdapter.forEachInitialized { it.onMuteAdSoundsChanged(mute) }
    }
}
