/*
 * Connects the IronSource SDK to the mediation layer. It reports the SDK version for the version
 * check, starts the SDK with the app id, and reports init when the SDK calls back. It creates a
 * bidding unit for any type, but agents only for types 1 and 2.
 */
package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.IronSource
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit

class IronSourceAdapter : MediationAdapter("IronSource") {
    /**
     * A different installed SDK version only logs a warning during initialize; it does not stop
     * initialization.
     */
    override val requiredVersion = "8.4.0"
    override val adapterVersion = "8.4.0.0"
    override val networkClass = IronSource::class

    override fun getVersionAndVerify() = IronSource.getSDKVersion()

    override fun initMain() {
        IronSource.init(contextService.getContext(), appID) { onInitialized() }
    }

    override fun createBidding(type: Int, placementId: String): BiddingUnit =
        IronSourceBiddingUnit(type, MediationInfo(net), placementId)

    override fun createAgent(type: Int, placementId: String) = when (type) {
        1 -> DemandOnlyBannerAdapter.createAgent(placementId)
        2 -> DemandOnlyInterstitialAdapter.createAgent(placementId)
        else -> null
    }
}
