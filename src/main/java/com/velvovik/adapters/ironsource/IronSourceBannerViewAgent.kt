/*
 * Loads a banner with LevelPlayBannerAdView and reports its events through the mediation agent
 * API. requestAd picks a LevelPlayAdSize from the adaptive width or from sizeId, then creates the
 * view for placementId. It stores the view before loading so getView can return it, and pauses
 * auto refresh right after loadAd. Load results store the LevelPlayAdInfo that the bidding unit
 * reads through AdInfoHolder. Disposal clears that info and destroys the view on the main handler.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

internal class IronSourceBannerViewAgent(id: String) : MediationBannerAgent(id),
    LevelPlayBannerAdViewListener, AdInfoHolder, ImpressionDataListener {

    private var bannerAdView: LevelPlayBannerAdView? = null
    override var adInfo: AdInfo? = null
    override var levelPlayAdInfo: LevelPlayAdInfo? = null
    override var adIdentifier: String? = null
    override var networkName: String? = null

    init {
        setWaitForPayments(true)
    }

    override fun getView(): LevelPlayBannerAdView? = bannerAdView

    override fun getIdentifier() = adIdentifier ?: super.getIdentifier()

    override fun getNetwork() = networkName ?: "IronSource"

    override fun requestAd() {
        // Reset so that the next onAdLoaded counts as the first load of this request.
        levelPlayAdInfo = null
        val activity = contextService.activityOrNull
        if (activity != null) {
            ContextProvider.getInstance().updateActivity(activity)
        }
        val context = contextService.context
        val loadSize = if (size.isAdaptive) {
            LevelPlayAdSize.createAdaptiveAdSize(context, size.width)!!
        } else {
            // sizeId 1 selects LARGE and 2 selects MEDIUM_RECTANGLE; any other value, 0 included,
            // falls back to the standard BANNER size.
            when (sizeId) {
                1 -> LevelPlayAdSize.LARGE
                2 -> LevelPlayAdSize.MEDIUM_RECTANGLE
                else -> LevelPlayAdSize.BANNER
            }
        }
        LevelPlayBannerAdView(context, placementId).apply {
            setAdSize(loadSize)
            setBannerListener(this@IronSourceBannerViewAgent)
            // Assigned before loadAd, so the view is already reachable through getView while the
            // load runs.
            bannerAdView = this@apply
            loadAd()
            pauseAutoRefresh()
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        // The field is cleared immediately, while destroy is posted through CASHandler.main. The
        // impression listener is removed only when a view existed.
        bannerAdView?.let {
            bannerAdView = null
            CASHandler.main {
                it.destroy()
            }
            IronSource.removeImpressionDataListener(this)
        }
        levelPlayAdInfo = null
        adIdentifier = null
        networkName = null
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        // Only the first load after requestAd registers for impression data and calls onAdLoaded;
        // later callbacks just replace the stored info.
        val isFirstLoad = levelPlayAdInfo == null
        levelPlayAdInfo = adInfo
        if (isFirstLoad) {
            IronSource.addImpressionDataListener(this)
            onAdLoaded()
        }
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        // The LevelPlay error is converted to an IronSourceError so it goes through the same
        // handleLoadError path as the other agents.
        IronSourceUtils.handleLoadError(this, IronSourceError(error.errorCode, error.errorMessage))
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) = onAdClicked()

    override fun onImpressionSuccess(impressionData: ImpressionData) {
        IronSourceUtils.handleImpression(this, impressionData)
    }

}
