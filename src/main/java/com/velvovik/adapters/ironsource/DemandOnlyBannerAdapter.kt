/*
 * Bridges IronSource demand-only banner callbacks into mediation agents. A single shared listener
 * object receives every per-instance event and forwards it by instance name to the
 * DemandOnlyBaseListener handlers. createAgent builds private agents that must register with that
 * object before loading. Each agent then creates an ISDemandOnlyBannerLayout bound to the
 * listener, loads it for its placementId and keeps the layout as its view. Teardown unregisters
 * first, so only an agent that was still registered destroys the IronSource banner.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal object DemandOnlyBannerAdapter : DemandOnlyBaseListener(),
    ISDemandOnlyBannerListener {

    override fun onBannerAdLoaded(instance: String) = onInstanceLoaded(instance)

    override fun onBannerAdLoadFailed(instance: String, error: IronSourceError) =
        onInstanceLoadFailed(instance, error)

    override fun onBannerAdShown(instance: String) = onInstanceShown(instance)

    /**
     * Leaving the application is not reported to the mediation layer.
     */
    override fun onBannerAdLeftApplication(instance: String) = Unit

    override fun onBannerAdClicked(instance: String) = onInstanceClicked(instance)

    fun createAgent(id: String): MediationAgent =
        DemandOnlyBannerAgent(id)

    private class DemandOnlyBannerAgent(id: String) : MediationBannerAgent(id) {

        private var bannerLayout: ISDemandOnlyBannerLayout? = null

        init {
            setWaitForPayments(true)
        }

        override fun getView(): ISDemandOnlyBannerLayout? = bannerLayout

        override fun disposeAd() {
            super.disposeAd()
            destroyBanner()
            bannerLayout = null
        }

        override fun impressionComplete() {
            destroyBanner()
            // After an impression the banner is destroyed and the agent reports a load failure
            // with code 1001 instead of keeping the shown layout.
            onAdFailedToLoad("Impression done", 1001, 0)
        }

        override fun requestAd() {
            // When registerAgent returns false nothing is created or loaded, and bannerLayout
            // keeps its previous value.
            if (DemandOnlyBannerAdapter.registerAgent(this)) {
                val activity = findActivity()
                val layout = IronSource.createBannerForDemandOnly(activity, IronSourceUtils.getBannerSize(this))
                layout.layoutParams = createLayoutParams()
                layout.setBannerDemandOnlyListener(DemandOnlyBannerAdapter)
                IronSource.loadISDemandOnlyBanner(activity, layout, placementId)
                // The layout is stored only after the load has been started, so getView returns
                // null until requestAd gets past registration.
                bannerLayout = layout
            }
        }

        private fun destroyBanner() {
            val layout = view
            // unregisterAgent is evaluated only when a layout exists. The IronSource destroy call
            // is made only if the layout still holds a banner view and is not already destroyed.
            if (layout != null && DemandOnlyBannerAdapter.unregisterAgent(this)) {
                if (layout.bannerView != null && !layout.isDestroyed) {
                    IronSource.destroyISDemandOnlyBanner(placementId)
                }
            }
        }
    }
}
