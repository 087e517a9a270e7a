/*
 * Routes IronSource demand-only interstitial events into mediation agents. The shared listener
 * object forwards each callback by instance name to the DemandOnlyBaseListener handlers. Each
 * agent from createAgent registers with that object before loading. The listener is set on
 * IronSource again before every load and show, so events for the placement reach this object. An
 * agent whose placement is already ready reports loaded at once without a new load. Disposal
 * removes the agent from AgentRegistry.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal object DemandOnlyInterstitialAdapter : DemandOnlyBaseListener(),
    ISDemandOnlyInterstitialListener {

    override fun onInterstitialAdReady(instance: String) = onInstanceLoaded(instance)

    override fun onInterstitialAdLoadFailed(instance: String, error: IronSourceError) =
        onInstanceLoadFailed(instance, error)

    override fun onInterstitialAdOpened(instance: String) = onInstanceOpened(instance)

    override fun onInterstitialAdClosed(instance: String) = onInstanceClosed(instance)

    override fun onInterstitialAdShowFailed(instance: String, error: IronSourceError) =
        onInstanceShowFailed(instance, error)

    override fun onInterstitialAdClicked(instance: String) = onInstanceClicked(instance)

    fun createAgent(id: String): MediationAgent = DemandOnlyInterstitialAgent(id)

    private class DemandOnlyInterstitialAgent(id: String) : MediationAgent(id) {

        init {
            setShowWithoutNetwork(false)
        }

        override fun requestAd() {
            if (DemandOnlyInterstitialAdapter.registerAgent(this)) {
                // If an earlier load left this placement ready, the agent reports loaded
                // immediately and neither sets the listener nor loads again.
                if (IronSource.isISDemandOnlyInterstitialReady(placementId)) {
                    onAdLoaded()
                } else {
                    IronSource.setISDemandOnlyInterstitialListener(DemandOnlyInterstitialAdapter)
                    IronSource.loadISDemandOnlyInterstitial(findActivity(), placementId)
                }
            }
        }

        override fun showAd(activity: Activity) {
            if (IronSource.isISDemandOnlyInterstitialReady(placementId)) {
                // The showing activity is handed to IronSource's context provider before the show
                // call.
                ContextProvider.getInstance().updateActivity(activity)
                IronSource.setISDemandOnlyInterstitialListener(DemandOnlyInterstitialAdapter)
                IronSource.showISDemandOnlyInterstitial(placementId)
            } else {
                // When the placement is not ready, show is never called and the agent reports
                // not-ready instead.
                onAdNotReadyToShow()
            }
        }

        override fun disposeAd() {
            super.disposeAd()
            // Base cleanup runs first, then the agent is dropped from AgentRegistry.
            AgentRegistry.removeAgent(this)
        }
    }
}
