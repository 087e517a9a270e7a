package com.velvovik.adapters.applovin

import com.applovin.sdk.AppLovinSdk

/** The MAX ad unit ids that the app uses, and the SDK instance that MAX is initialized with. */
object MaxAdUnitRegistry {
    private var ids = emptyList<String>()

    var sdk: AppLovinSdk? = null
        private set

    /**
     * Replaces the previous ids instead of adding to them. A call with no arguments leaves an
     * empty list.
     */
    fun setAdUnitIds(vararg adUnitIds: String) {
        ids = adUnitIds.toList()
    }

    fun adUnitIds() = ids

    fun register(sdk: AppLovinSdk) {
        this.sdk = sdk
    }
}
