/*
 * Shared helpers for the Robolectric tests: an activity with a ContextService set, a polling wait
 * on the main looper, a blocking bid call and a listener that records agent events as strings.
 * Tests compare those strings directly, so their formats are part of many assertions.
 */
package com.velvovik

import android.app.*
import android.os.*
import com.velvovik.internal.services.*
import com.velvovik.mediation.*
import com.velvovik.mediation.bidding.*
import org.junit.Assert.fail
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

fun resumedActivity(): Activity =
    Robolectric.buildActivity(Activity::class.java).setup().get().also { zs.zi = ContextService(it) }

/** Runs the main looper until [done], giving background threads time. */
fun idleUntil(done: () -> Boolean) {
    // At most 500 rounds with a 10 ms sleep each, about five seconds, before failing.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

/** Bids and waits for the answer: null for a bid, else "code error". */
fun BiddingUnit.bidNow(request: BidRequest): String? {
    // "none" marks no answer yet, because null already means a successful bid.
    var result: String? = "none"
    bid(request) { _, error, code -> result = error?.let { "$code $it" } }
    idleUntil { result != "none" }
    return result
}

class Events : MediationAgent.Listener {
    val log = ArrayList<String>()

    override fun onLoaded(agent: MediationAgent) { log += "loaded" }
    override fun onFailedToLoad(agent: MediationAgent, error: String, code: Int, retryDelay: Long) { log += "failed $code $error" }
    override fun onShown(agent: MediationAgent) { log += "shown" }
    override fun onRevenuePaid(agent: MediationAgent, revenue: Double, priceAccuracy: Int) { log += "paid $revenue" }
    override fun onClicked(agent: MediationAgent) { log += "clicked" }
    override fun onCompleted(agent: MediationAgent) { log += "completed" }
    override fun onClosed(agent: MediationAgent) { log += "closed" }
    override fun onFailedToShow(agent: MediationAgent, error: String) { log += "not shown $error" }
}
