/*
 * Runs one bidding round for an exchange placement. bid builds an ExchangeConfig from the
 * request's format, floor, size and targeting, then starts a BidLoader that calls back into
 * onBidResponse or onBidError. An accepted winning bid is stored in bidResponse and published
 * through setBid before onRequestSuccess, while rejected outcomes go to onRequestFailed. initAgent
 * later turns the stored response and config into a banner or display agent, so it needs a
 * successful bid first. disposeBid destroys the loader and clears all three fields, and sendNotice
 * expires the bid when the auction is lost.
 */
package com.velvovik.adapters.exchange.bridge

import com.velvovik.adapters.exchange.ExchangeSize
import com.velvovik.adapters.exchange.ExchangeSizeList
import com.velvovik.adapters.exchange.StoreUrlHelper
import com.velvovik.adapters.exchange.api.data.AdType
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.configuration.ExchangeConfig
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.ExchangeBidResponse
import com.velvovik.adapters.exchange.rendering.bidding.listeners.BidListener
import com.velvovik.adapters.exchange.rendering.bidding.loader.BidLoader
import com.velvovik.adapters.exchange.rendering.models.DisplayMode
import com.velvovik.adapters.exchange.rendering.models.PlacementType
import com.velvovik.adapters.exchange.rendering.utils.helpers.TrackingHelper
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import org.json.JSONObject

class ExchangeBiddingUnit(
    format: Int, network: MediationInfo, placementId: String
) : BiddingUnit(format, network, placementId), BidListener {

    /**
     * Kept from bid until initAgent or disposeBid. onBidResponse also writes the demand source
     * into it.
     */
    private var config: ExchangeConfig? = null
    private var loader: BidLoader? = null
    private var bidResponse: ExchangeBidResponse? = null

    override fun onBidError(exception: ExchangeException) {
        // BidErrorCodes derives the failure code from the exception. Every failure path in this
        // class passes -1 as the last argument.
        onRequestFailed(
            exception.message!!,
            BidErrorCodes.codeOf(exception), -1
        )
    }

    override fun onBidResponse(response: ExchangeBidResponse) {
        val bid = response.winningBid
        if (bid == null) {
            // Without a winning bid, a parse error fails with code 0 and anything else fails with
            // code 3. A negative noBidReason drops the reason from the message, while a reason of
            // 2 gives "No bid: 2".
            if (response.hasParseError()) {
                onRequestFailed(response.parseError, 0, -1)
            } else {
                val message = if (response.noBidReason < 0) "No bid"
                else "No bid: ${response.noBidReason}"
                onRequestFailed(message, 3, -1)
            }
            return
        }
        // An empty currency is accepted as well as "USD", while "EUR", for example, fails with
        // "Invalid Bid currency: EUR".
        if (response.cur.isNotEmpty() && response.cur != "USD") {
            onRequestFailed("Invalid Bid currency: ${response.cur}", 0, -1)
            return
        }
        // Stored before publishing so initAgent can build the agent from it later.
        bidResponse = response

        // The bid's raw JSON travels with the BidResponse. The seat comes from the first seat bid,
        // or is "" when there is none.
        val appData = JSONObject(bid.json)

        setBid(
            BidResponse(
                appData,
                response.seatBids?.firstOrNull()?.seat ?: "",
                response.bidId,
                response.cur,
                bid.price, bid.adm
            )
        )
        setCreativeIdentifier(bid.creativeId)
        // The demand source falls back to "DSPExchange" when the bid has no source, while the
        // config receives the raw, possibly null, name.
        setDemandSource(bid.source?.name ?: "DSPExchange")
        config?.demandSource = bid.source?.name
        onRequestSuccess()
    }

    override fun bid(request: BidRequest) {
        val config = ExchangeConfig()
        config.setPlacementId(placementId)
        config.setBidFloor(request.floor.toFloat())

        // Only types 1, 2 and 4 are handled. Any other type throws NotImplementedError before any
        // loader is created.
        when (type) {
            // Banner
            1 -> {
                // Banner requests require adSize to be present.
                val placementSize = request.adSize!!
                config.addAdType(AdType.BANNER)
                val size = arrayListOf<ExchangeSize>()
                // For adaptive or inline banners, the closest size found is listed ahead of the
                // exact placement size. If none is found, only the exact size is sent.
                if (placementSize.isAdaptive || placementSize.isInline) {
                    val closestSize = placementSize.findClosestSize()
                    closestSize?.run {
                        size.add(ExchangeSize(width, height))
                    }
                }
                size.add(ExchangeSize(placementSize.width, placementSize.height))
                val list = ExchangeSizeList()
                list.setSizes(size)
                config.setAdSizes(list)
            }
            // Interstitial
            2 -> {
                config.setAdType(AdType.INTERSTITIAL)
                config.setDisplayMode(DisplayMode.FULLSCREEN)
                config.setPlacementType(PlacementType.INTERSTITIAL)
                config.setMuted(adSettings.mutedAdSounds)
            }
            // Rewarded
            4 -> {
                // A rewarded request asks for VAST video shown fullscreen and follows the
                // muted-sound setting.
                config.addAdType(AdType.VAST)
                config.setRewarded(true)
                config.setDisplayMode(DisplayMode.FULLSCREEN)
                config.setPlacementType(PlacementType.INTERSTITIAL)
                config.setMuted(adSettings.mutedAdSounds)
                config.setVideoMode(true)
            }
            else -> throw NotImplementedError()
        }

        // Targeting goes to shared helpers rather than the config. Limit-ad-tracking is on only
        // when the request's flag equals 1.
        request.targeting.appStoreUrl?.let { StoreUrlHelper.setStoreUrl(it) }
        TrackingHelper.setAdvertisingId(request.targeting.advertId)
        TrackingHelper.setLimitAdTracking(request.targeting.advertLimitTracking == 1)

        this.config = config

        // The loader is kept so disposeBid can destroy it while a request is pending or finished.
        loader = BidLoader(config, this).apply {
            load()
        }
    }

    override fun disposeBid() {
        super.disposeBid()
        loader?.destroy()
        loader = null
        bidResponse = null
        config = null
    }

    override fun initAgent(): MediationAgent {
        // This requires a prior successful onBidResponse. When the local config has been cleared,
        // the configuration carried in the response is used instead.
        val data = bidResponse!!
        val config = config ?: data.configuration

        return when (type) {
            1 -> {
                ExchangeBannerAgent(placementId, data, config)
            }
            2,
            4 -> {
                ExchangeDisplayAgent(placementId, data, config)
            }
            else -> throw NotImplementedError()
        }
    }

    override fun sendNotice(notice: AuctionNotice) {
        // A won notice is answered with null and nothing else. A lost one first marks the bid
        // expired, then goes through the base handling.
        if (notice.isWon) {
            notice.response(null)
        } else {
            setExpireBid()
            super.sendNotice(notice)
        }
    }
}
