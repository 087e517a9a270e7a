/*
 * Runs an IronSource bid. bid chooses an agent by ad type, applies the request floor as the
 * IronSource waterfall configuration for that ad unit and starts the agent's request. When the
 * agent loads, onLoaded reads the AdInfo or LevelPlayAdInfo it holds and copies the network name
 * and instance id back onto the agent. It then turns the reported revenue into a BidResponse.
 * Positive revenue is multiplied by 1000, and a missing or non-positive revenue falls back to an
 * estimated price with priceAccuracy 2.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.WaterfallConfiguration

import org.json.JSONException

internal class IronSourceBiddingUnit(
    unitType: Int,
    data: MediationInfo,
    placementId: String
) : BiddingUnit(unitType, data, placementId) {

    /**
     * Floor of the latest bid request; any fallback price is raised to at least this value.
     */
    private var floor = 0.0

    @Throws(JSONException::class)
    override fun bid(request: BidRequest) {
        demandSource = "IronSource"
        // Type 1 builds a banner agent, 2 an interstitial and 4 a rewarded agent; any other type
        // throws NotImplementedError before anything is configured.
        val agent: MediationAgent = when (type) {
            1 -> {
                // 16-character placement ids are loaded with LevelPlayBannerAdView
                if (placementId.length == 16) IronSourceBannerViewAgent(placementId)
                else IronSourceBannerAgent(placementId)
            }
            2 -> IronSourceInterstitialAgent(placementId)
            4 -> IronSourceRewardedAgent(placementId)
            else -> throw NotImplementedError()
        }
        initAgentOnBidRequest(agent)
        setSelfLoadListenerFor(agent)
        floor = request.floor
        // A floor of zero or less sends an empty waterfall configuration rather than a zero floor.
        val config = if (floor > 0.0) {
            WaterfallConfiguration.builder()
                .setFloor(floor)
                .build()
        } else WaterfallConfiguration.empty()

        IronSource.setWaterfallConfiguration(config, IronSourceUtils.getAdUnit(type))
        agent.beginRequest()
    }

    override fun initAgent() = agent!!

    override fun isAdCached(): Boolean {
        // Counts as cached only when both the base unit and the current agent report a cached ad.
        return super.isAdCached() && agent?.isAdCached() == true
    }

    override fun onLoaded(agent: MediationAgent) {
        if (this.agent != agent) // Ignore agents other than the current one
            return
        val adInfoAgent = agent as? AdInfoHolder
        if (adInfoAgent == null) {
            // An agent that does not hold ad info cannot be priced, so it is failed.
            agent.onAdFailedToLoad("Loaded but ad info is null", 0)
            return
        }
        var bidAmount: Double? = null
        adInfoAgent.adInfo?.let { info ->
            demandSource = IronSourceUtils.getNetworkName(info.adNetwork)
            adInfoAgent.networkName = demandSource
            adInfoAgent.adIdentifier = info.instanceId

            bidAmount = info.revenue
            if (bidAmount == null || !(bidAmount!! > 0.0)) {
                agent.warning("Loaded with unknown price from ${info.adNetwork} with encrypted CPM ${info.encryptedCPM}")
                priceAccuracy = 2
                // Example: a non-Facebook network with lastPrice 0 and floor 0.5 gives max(0.001,
                // 0.5) = 0.5. Facebook uses findNetworkECPM instead of lastPrice.
                bidAmount = maxOf(
                    if (demandSource == "Facebook") {
                        findNetworkECPM("Facebook", type)
                    } else {
                        if (lastPrice > 0.0) lastPrice else 0.001
                    },
                    floor
                )

            } else {
                priceAccuracy = IronSourceUtils.getPriceAccuracy(info.precision)
                // Example: revenue 0.0025 becomes a bid of 2.5.
                bidAmount = bidAmount!! * 1000.0
            }
        } ?: adInfoAgent.levelPlayAdInfo?.let { info ->
            demandSource = IronSourceUtils.getNetworkName(info.adNetwork)
            adInfoAgent.networkName = demandSource
            adInfoAgent.adIdentifier = info.instanceId

            val bidPrice = info.revenue
            if (bidPrice > 0.0) {
                priceAccuracy = IronSourceUtils.getPriceAccuracy(info.precision)
                bidAmount = bidPrice * 1000.0
            } else {
                agent.warning("Loaded with unknown price from ${info.adNetwork} with encrypted CPM ${info.encryptedCPM}")
                priceAccuracy = 2
                bidAmount = maxOf(
                    if (demandSource == "Facebook") {
                        findNetworkECPM("Facebook", type)
                    } else {
                        if (lastPrice > 0.0) lastPrice else 0.001
                    },
                    floor
                )
            }
        }
        // Still null only when the agent holds neither kind of ad info.
        if (bidAmount == null) {
            agent.onAdFailedToLoad("Loaded but ad info is null", 0)
            return
        }
        // The bid is set before super.onLoaded so the base class sees the price.
        bid = BidResponse(bidAmount!!)
        super.onLoaded(agent)
    }

}
