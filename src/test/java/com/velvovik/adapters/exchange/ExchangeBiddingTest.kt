/*
 * Tests the exchange bidding unit against a local ExchangeServer, whose endpoint is set as each
 * test object is built and closed after each test. It covers what a banner bid request carries and
 * how the returned bid fills the unit. It also covers how fullscreen ads load, show and report
 * events, how notices and disposal end a bid, and how transport and response errors become bid
 * failures.
 */
package com.velvovik.adapters.exchange

import android.webkit.*
import com.velvovik.*
import com.velvovik.adapters.exchange.bridge.*
import com.velvovik.adapters.exchange.configuration.*
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.*
import com.velvovik.adapters.exchange.rendering.bidding.loader.*
import com.velvovik.mediation.*
import com.velvovik.mediation.bidding.*
import com.velvovik.stubs.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class ExchangeBiddingTest {
    private val activity = resumedActivity()
    private val server = ExchangeServer().also { BidLoader.endpoint = it.endpoint }

    @After
    fun stop() = server.close()

    private fun unit(type: Int) = ExchangeBiddingUnit(type, MediationInfo("DSPExchange"), "place-$type")

    @Test
    fun bannerBidCarriesTheRequestAndShowsTheMarkup() {
        val unit = unit(1)
        // Store URL, advertising id and limit-tracking flag 1 are expected in the request's app
        // and device objects.
        val targeting = BidRequest.Targeting("https://store.example/app", "ifa-1", 1)
        assertNull(unit.bidNow(BidRequest(1.5, AdSize(360, 50, isInline = true), targeting)))
        val request = server.lastRequest!!
        val imp = request.getJSONArray("imp").getJSONObject(0)
        // The 360x50 inline size is offered after a 320x50 format, the floor is sent as bidfloor
        // and the placement as tagid; org.json escapes the URL's slashes.
        assertEquals(
            """place-1 1.5 [{"w":320,"h":50},{"w":360,"h":50}] {"storeurl":"https:\/\/store.example\/app"} {"ifa":"ifa-1","lmt":1}""",
            "${imp["tagid"]} ${imp["bidfloor"]} ${imp.getJSONObject("banner")["format"]} ${request["app"]} ${request["device"]}"
        )
        val bid = unit.bid!!
        // The expected bid echoes the request: price at the 1.5 floor, bid id built from the
        // request id, creative id from the placement.
        assertEquals(
            listOf(1.5, "stub-seat", "bid-${request["id"]}", "creative-place-1", "StubDemand"),
            listOf(bid.price, bid.seat, bid.bidId, unit.creativeIdentifier, unit.demandSource)
        )
        val agent = unit.initAgent() as MediationBannerAgent
        agent.beginRequest()
        // The agent is cached straight after beginRequest, without idling, and its WebView holds
        // the bid's adm markup.
        assertTrue(agent.isAdCached)
        assertEquals(bid.adm, shadowOf(agent.getView() as WebView).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun fullscreenAdsShowAndNoticesExpireBids() {
        // Types 2 and 4 run in turn; only type 4 is expected to report completed.
        for ((type, completed) in listOf(2 to listOf(), 4 to listOf("completed"))) {
            val unit = unit(type)
            assertNull(unit.bidNow(BidRequest(3.0)))
            var answer: String? = "none"
            unit.sendNotice(AuctionNotice(true) { answer = it })
            // A won notice is answered with null, meaning no error.
            assertNull(answer)
            val agent = unit.initAgent()
            val events = Events().also { agent.setListener(it) }
            agent.beginRequest()
            agent.show(activity)
            // Dismissing the shown dialog closes the ad; the close event arrives via the main
            // looper.
            ShadowDialog.getLatestDialog().dismiss()
            idleUntil { "closed" in events.log }
            assertEquals(listOf("loaded", "shown") + completed + "closed", events.log)
        }
        val lost = unit(2)
        assertNull(lost.bidNow(BidRequest(1.0)))
        lost.sendNotice(AuctionNotice(false))
        // A lost notice leaves the bid no longer cached, and disposeBid then drops it.
        assertFalse(lost.isAdCached())
        lost.disposeBid()
        assertNull(lost.bid)
    }

    @Test
    fun errorsFailTheBid() {
        // The server is closed before the bid, so the endpoint refuses and the bid fails with code
        // 2.
        ExchangeServer().apply { BidLoader.endpoint = endpoint }.close()
        assertTrue(unit(2).bidNow(BidRequest(1.0))!!.startsWith("2 Network error"))
        // Each body goes straight to onBidResponse and must fail with its paired text: a non-USD
        // currency and unparseable text give code 0, while an empty object or an nbr reason give
        // code 3.
        val answers = mapOf(
            """{"cur":"EUR","seatbid":[{"bid":[{"price":1.0}]}]}""" to "0 Invalid Bid currency: EUR",
            "{}" to "3 No bid",
            """{"nbr":2}""" to "3 No bid: 2",
            "not json" to "0 Invalid bid response"
        )
        for ((body, expected) in answers) {
            val unit = unit(2)
            var result = ""
            unit.bid(BidRequest(1.0)) { _, error, code -> result = "$code $error" }
            unit.onBidResponse(ExchangeBidResponse(body, ExchangeConfig()))
            unit.disposeBid()
            // result doubles as the failure message.
            assertTrue(result, result.startsWith(expected))
        }
    }
}
