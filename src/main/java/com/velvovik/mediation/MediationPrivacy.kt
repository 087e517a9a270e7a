package com.velvovik.mediation

import kotlin.properties.Delegates

/** The app's privacy signals: null while the app has said nothing. A change reaches each initialized adapter. */
class MediationPrivacy internal constructor() {
    var consentGDPR: Boolean? by changed()
    var outSaleCCPA: Boolean? by changed()
    var appliesCOPPA: Boolean? by changed()

    /**
     * The net argument is never read, so every network gets the same answer.
     */
    fun hasConsentGDPR(net: String) = consentGDPR

    fun isOutSaleCCPA(net: String) = outSaleCCPA

    fun isAppliesCOPPA(net: String) = appliesCOPPA

    /**
     * Fires on every assignment, even of an unchanged value, so adapters may be told again.
     */
    private fun changed() = Delegates.observable<Boolean?>(null) { _, _, _ ->
        MediationAdapter.forEachInitialized { it.onUserPrivacyChanged(this) }
    }
}
