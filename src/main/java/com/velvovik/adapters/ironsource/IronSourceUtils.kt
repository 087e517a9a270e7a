package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.logger.IronSourceError
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent

internal object IronSourceUtils {
    /**
     * Holds one banner agent at a time, and setting a new one replaces the previous.
     */
    private var bannerInstance: IronSourceBannerAgent? = null

    /**
     * sizeId comes from MediationBannerAgent: 2 is the rectangle, 1 the large banner, and 0 or
     * anything else the standard banner.
     */
    fun getBannerSize(agent: MediationBannerAgent): ISBannerSize = when (agent.sizeId) {
        1 -> ISBannerSize.LARGE
        2 -> ISBannerSize.RECTANGLE
        else -> ISBannerSize.BANNER
    }

    /** The SDK's no-fill codes 509 and 606 give code 3; any other error code 0 with its message. */
    fun handleLoadError(agent: MediationAgent, error: IronSourceError) {
        when (error.errorCode) {
            509, 606 -> agent.onAdFailedToLoad(3)
            else -> agent.onAdFailedToLoad(error.errorMessage ?: "Code ${error.errorCode}", 0)
        }
    }

    /** The SDK tells every listener of every impression: only the agent's own reports its revenue. */
    fun handleImpression(agent: MediationAgent, data: ImpressionData) {
        // An impression without revenue is not reported.
        val revenue = data.revenue ?: return
        // identifier is the agent's placementId.
        if (data.instanceId == agent.identifier) agent.onAdRevenuePaid(revenue, getPriceAccuracy(data.precision))
    }

    /**
     * Uses the same type codes as createBidding, with any other type treated as rewarded.
     */
    fun getAdUnit(type: Int) = when (type) {
        1 -> IronSource.AD_UNIT.BANNER
        2 -> IronSource.AD_UNIT.INTERSTITIAL
        else -> IronSource.AD_UNIT.REWARDED_VIDEO
    }

    /** The SDK's lower-case network names as the mediation names them, such as "Facebook". */
    fun getNetworkName(adNetwork: String) = when (adNetwork) {
        "ironsource" -> "IronSource"
        "applovin" -> "AppLovin"
        else -> adNetwork.replaceFirstChar { it.uppercase() }
    }

    /** A "BID" precision is a real bid (1); any other is an estimate from the floor (0). */
    fun getPriceAccuracy(precision: String?) = if (precision.equals("BID", true)) 1 else 0

    fun setBannerInstance(agent: IronSourceBannerAgent?) {
        bannerInstance = agent
    }

    fun getBannerInstance() = bannerInstance
}
