/*
 * Tests bidding units from IronSourceAdapter.createBidding, where each fill's revenue is the
 * waterfall floor divided by 1000. It covers fullscreen bids, shows and events, revenue estimation
 * when the SDK gives none, error code mapping, and banner loading with impression filtering and
 * disposal. The adapter is initialized once per test instance. answer lets a test play the SDK's
 * load callback on the unit's agent itself.
 */
package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.adunit.adapter.utility.*
import com.ironsource.mediationsdk.impressionData.*
import com.ironsource.mediationsdk.logger.*
import com.velvovik.*
import com.velvovik.mediation.*
import com.velvovik.mediation.bidding.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.*
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class IronSourceBiddingTest {
    private val activity = resumedActivity()
    private val adapter = IronSourceAdapter().apply {
        initialize(activity, "app-key")
        idleUntil { initResult != null }
    }

    private fun unit(type: Int, placementId: String = "main") = adapter.createBidding(type, placementId)

    /** An interstitial bid's result when the test answers its load as the SDK would. */
    private fun answer(floor: Double, unit: BiddingUnit = unit(2), sdk: IronSourceFullscreenAgent.() -> Unit): String? {
        var result: String? = "none"
        unit.bid(BidRequest(floor)) { _, error, code -> result = error?.let { "$code $it" } }
        (unit.agent as IronSourceFullscreenAgent).sdk()
        return result
    }

    @Test
    fun fullscreenAdsBidLoadAndShow() {
        for ((type, event) in listOf(2 to "clicked", 4 to "completed")) {
            val unit = unit(type)
            assertNull(unit.bidNow(BidRequest(2.5)))
            // Floor 2.5 fills at 2.5 / 1000 = 0.0025; the unit reports 2.5 per thousand with
            // accuracy 1.
            assertEquals(listOf(2.5, 1), listOf(unit.bid!!.price, unit.priceAccuracy))
            val agent = unit.initAgent() as IronSourceFullscreenAgent
            val events = Events().also { agent.setListener(it) }
            agent.show(activity)
            idleUntil { events.log.size == 2 }
            val info = agent.adInfo!!
            // Rewarded ads get onAdRewarded and interstitials onAdClicked; both then close.
            if (type == 4) agent.onAdRewarded(null, info) else agent.onAdClicked(info)
            agent.onAdClosed(info)
            agent.show(activity)
            // Revenue is paid as filled, 0.0025, and a show after close fails.
            assertEquals(listOf("shown", "paid 0.0025", event, "closed", "not shown Ad not ready"), events.log)
        }
    }

    @Test
    fun unknownRevenueIsEstimatedAndErrorsAreMapped() {
        val unit = unit(2)
        assertNull(unit.bidNow(BidRequest(0.0)))
        // At floor 0 the unit reports 0.001 with accuracy 2, undisclosed.
        assertEquals(listOf(0.001, 2), listOf(unit.bid!!.price, unit.priceAccuracy))
        val facebook = unit(2)
        answer(0.0, facebook) { onAdReady(AdInfo("facebook", "f1", 0.004, "BID", null)) }
        // This win stores the Facebook interstitial price of 0.004 times 1000, 4.0, in
        // BiddingUnit's shared won-price table.
        facebook.sendNotice(AuctionNotice(true))
        val estimated = unit(2)
        assertNull(answer(0.5, estimated) { onAdReady(AdInfo("facebook", "f2", null, null, null)) })
        // A later Facebook fill without revenue is priced at that won 4.0, above its 0.5 floor,
        // with accuracy 2.
        assertEquals(listOf("Facebook", 4.0, 2), listOf(estimated.demandSource, estimated.bid!!.price, estimated.priceAccuracy))
        // Code 509 maps to No fill, code 3; 520 keeps the SDK's message under code 0.
        assertEquals("3 No fill", answer(1.0) { onAdLoadFailed(IronSourceError(509, "x")) })
        assertEquals("0 Bad", answer(1.0) { onAdLoadFailed(IronSourceError(520, "Bad")) })
    }

    @Test
    fun bannersLoadThroughTheirViews() {
        val request = BidRequest(1.0, AdSize.MEDIUM_RECTANGLE)
        val first = unit(1)
        first.bid(request) { _, _, _ -> }
        // While the first banner is still loading, a second unit for the same placement is
        // refused.
        assertEquals("0 Instance already loading", unit(1).bidNow(request))
        idleUntil { first.isAdCached() }
        val agent = first.agent as IronSourceBannerAgent
        val view = agent.getView()!!
        val events = Events().also { agent.setListener(it) }
        agent.onImpressionSuccess(ImpressionData("another-agent", 0.5, "BID"))
        // An impression for another identifier is ignored; only the agent's own is paid.
        agent.onImpressionSuccess(ImpressionData(agent.identifier, 0.001, "BID"))
        first.disposeBid()
        // Disposal disables auto refresh and destroys the view; sizeId is 2 for the medium
        // rectangle.
        assertEquals(listOf(2, true, true, listOf("paid 0.001")), listOf(agent.sizeId, view.autoRefreshDisabled, view.isDestroyed, events.log))

        // This placement id gives an IronSourceBannerViewAgent instead.
        val levelPlay = unit(1, "0123456789abcdef")
        assertNull(levelPlay.bidNow(request))
        val bannerView = (levelPlay.agent as IronSourceBannerViewAgent).getView()!!
        levelPlay.disposeBid()
        // Disposal pauses auto refresh and destroys the banner view.
        assertEquals(listOf(true, true), listOf(bannerView.isAutoRefreshPaused, bannerView.isDestroyed))
    }
}
