/*
 * Tests IronSource demand-only agents from IronSourceAdapter.createAgent. Each instance id serves
 * one agent at a time, SDK callbacks reach only the agent of their instance, and agents end after
 * a show or a completed impression. load builds an agent, attaches a listener, gives banners a
 * medium rectangle size and starts the request; the SDK answers on the main looper.
 */
package com.velvovik.adapters.ironsource

import android.content.*
import android.net.*
import com.ironsource.mediationsdk.*
import com.ironsource.mediationsdk.demandOnly.*
import com.ironsource.mediationsdk.logger.*
import com.velvovik.*
import com.velvovik.mediation.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DemandOnlyTest {
    private val activity = resumedActivity()
    private val events = Events()

    private fun load(type: Int, instance: String, log: Events = events) =
        IronSourceAdapter().createAgent(type, instance)!!.apply {
            setListener(log)
            (this as? MediationBannerAgent)?.size = AdSize.MEDIUM_RECTANGLE
            beginRequest()
        }

    @Test
    fun interstitialLoadsShowsAndFreesItsInstance() {
        val first = load(2, "5", Events())
        idleUntil { first.isAdCached }
        val refused = Events()
        // While the first agent holds instance 5, this load is refused at once; disposing the
        // first frees the id for the next load.
        load(2, "5", refused)
        first.disposeAd()
        val agent = load(2, "5")
        agent.show(activity)
        // The load and the show both complete on the main looper, giving loaded then shown.
        idleUntil { events.log.size == 2 }
        // Clicks and closes come through the static adapter callbacks, keyed by instance id.
        DemandOnlyInterstitialAdapter.onInterstitialAdClicked("5")
        DemandOnlyInterstitialAdapter.onInterstitialAdClosed("5")
        // A second show after close fails with Ad not ready.
        agent.show(activity)
        agent.disposeAd()
        assertEquals(listOf("failed 0 Instance already in use"), refused.log)
        assertEquals(listOf("loaded", "shown", "clicked", "closed", "not shown Ad not ready"), events.log)
    }

    @Test
    fun interstitialErrorsReachOnlyTheirAgent() {
        val bystander = Events()
        load(2, "9", bystander)
        val agent = load(2, "8")
        // Code 606 for instance 8 becomes No fill, code 3, and never reaches instance 9's
        // listener.
        DemandOnlyInterstitialAdapter.onInterstitialAdLoadFailed("8", IronSourceError(606, "empty"))
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, show fails with No internet connection.
        shadowOf(manager).setActiveNetworkInfo(null)
        agent.show(activity)
        assertEquals(listOf("failed 3 No fill", "not shown No internet connection"), events.log)
        assertTrue(bystander.log.isEmpty())
    }

    @Test
    fun bannerLoadsShowsAndEndsAfterImpression() {
        val agent = load(1, "7") as MediationBannerAgent
        idleUntil { agent.isAdCached }
        val layout = agent.getView() as ISDemandOnlyBannerLayout
        DemandOnlyBannerAdapter.onBannerAdShown("7")
        DemandOnlyBannerAdapter.onBannerAdClicked("7")
        val refused = Events()
        load(1, "7", refused)
        // impressionComplete ends the banner: the agent reports 1001 Impression done and the
        // layout is destroyed.
        agent.impressionComplete()
        assertEquals(listOf("loaded", "shown", "clicked", "failed 1001 Impression done"), events.log)
        assertEquals(listOf("failed 0 Instance already in use"), refused.log)
        // The medium rectangle size reaches the SDK as RECTANGLE.
        assertEquals(listOf(ISBannerSize.RECTANGLE, true), listOf(layout.size, layout.isDestroyed))

        // The freed instance loads again, and disposeAd also destroys this layout.
        val next = load(1, "7") as MediationBannerAgent
        idleUntil { next.isAdCached }
        val nextLayout = next.getView() as ISDemandOnlyBannerLayout
        next.disposeAd()
        assertTrue(nextLayout.isDestroyed)
    }
}
