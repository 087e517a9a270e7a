/*
 * Provides two Bigo helpers: a cached JSON string naming the mediation, its SDK version and the
 * adapter version, and an agent extension that maps a Bigo AdError onto a failed-load callback.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.android.CAS
import org.json.JSONStringer
import sg.bigo.ads.api.AdError

private var infoJson = ""

internal fun buildInfoJson(): String {
    // The string is built on the first call and reused afterwards, so CAS.getSDKVersion is read
    // only once.
    if (infoJson.isEmpty()) {
        infoJson = JSONStringer()
            .`object`()
            .key("mediationName").value("cas")
            .key("mediationVersion").value(CAS.getSDKVersion())
            .key("adapterVersion").value("4.9.1.0")
            .endObject()
            .toString()
    }
    return infoJson
}

// Maps Bigo error codes to mediation load error codes
internal fun MediationAgent.reportLoadError(error: AdError) {
    // Codes 1001, 1002 and 1007 all report code 6 with Bigo's message. Code 2000 reports "Ad
    // expired" with 1001 and 0. Unlisted codes report Bigo's message with 0.
    when (error.code) {
        1001, 1002, 1007 -> onAdFailedToLoad(error.message, 6)
        2000 -> onAdFailedToLoad("Ad expired", 1001, 0)
        1003 -> onAdFailedToLoad(2)
        1004 -> onAdFailedToLoad(3)
        else -> onAdFailedToLoad(error.message, 0)
    }
}
