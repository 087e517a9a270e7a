/*
 * Runs the host app's flow once, with printed output and no assertions. Each adapter is
 * initialized and awaited, then an IronSource unit and an exchange unit bid on an interstitial at
 * a 2.0 floor. Every unit gets a notice saying whether it won, and the highest bid's agent is
 * loaded if needed and shown.
 */
package com.velvovik

import android.app.*
import com.velvovik.adapters.applovin.*
import com.velvovik.adapters.exchange.bridge.*
import com.velvovik.adapters.exchange.rendering.bidding.loader.*
import com.velvovik.adapters.ironsource.*
import com.velvovik.mediation.*
import com.velvovik.mediation.bidding.*
import com.velvovik.stubs.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.*

/** The host app's part: initialize, ask two interstitial units for bids, notify them, show the winner. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = ExchangeServer().use { server ->
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Exchange bids go to this local server, so the endpoint must be set before any exchange
        // unit bids.
        BidLoader.endpoint = server.endpoint
        val ironSource = IronSourceAdapter()
        for (adapter in listOf(AppLovinNetworkAdapter(), ironSource)) {
            adapter.initialize(activity, "k".repeat(86))
            idleUntil { adapter.initResult != null }
            println("${adapter.net}: ${adapter.initResult!!.ifEmpty { "initialized" }}")
        }
        val units = listOf(
            ironSource.createBidding(2, "interstitial"),
            ExchangeBiddingUnit(2, MediationInfo("DSPExchange"), "interstitial")
        )
        for (unit in units) println("${unit.network.network} bid: ${unit.bidNow(BidRequest(2.0)) ?: unit.bid?.price}")
        // Only units holding a bid compete; maxBy throws when neither has one.
        val winner = units.filter { it.bid != null }.maxBy { it.bid!!.price }
        for (unit in units) unit.sendNotice(AuctionNotice(unit === winner))
        val agent = winner.initAgent()
        val events = Events().also { agent.setListener(it) }
        if (!agent.isAdCached) agent.beginRequest()
        agent.show(activity)
        // Waits for the first two listener events, or fails after idleUntil's 500 rounds.
        idleUntil { events.log.size >= 2 }
        println("${winner.network.network} ad: ${events.log}")
    }
}
