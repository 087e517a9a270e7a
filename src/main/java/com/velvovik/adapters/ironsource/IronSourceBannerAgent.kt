/*
 * Loads a LevelPlay banner through an IronSourceBannerView and reports its events to the mediation
 * layer. IronSourceUtils tracks only one banner instance at a time. requestAd first asks
 * canRequestAd whether the tracked instance may be replaced. It then records itself as that
 * instance, builds a view sized from the agent's banner size and starts loadBanner. Load callbacks
 * store the AdInfo that the bidding unit reads through AdInfoHolder, and only the first load
 * registers for impression data. destroyView undoes that and destroys the SDK banner only while
 * this agent is still the tracked instance.
 */
package com.velvovik.adapters.ironsource

import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.MediationBannerAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener
import com.unity3d.mediation.LevelPlayAdInfo

internal class IronSourceBannerAgent(id: String) : MediationBannerAgent(id),
    LevelPlayBannerListener, AdInfoHolder, ImpressionDataListener {

    override var levelPlayAdInfo: LevelPlayAdInfo? = null
    override var adInfo: AdInfo? = null
    override var networkName: String? = null
    override var adIdentifier: String? = null
    private var view: IronSourceBannerView? = null
    /**
     * True from the start of a request until a load result or destroyView; canRequestAd refuses
     * other requests while it is set on the tracked instance.
     */
    private var loading = false

    init {
        setWaitForPayments(true)
    }

    override fun getView(): IronSourceBannerView? = view

    override fun getIdentifier() = adIdentifier ?: super.getIdentifier()

    override fun getNetwork() = networkName ?: "IronSource"

    override fun requestAd() {
        // Cleared even when the request is refused, so the next successful load is treated as the
        // first one.
        adInfo = null
        if (!canRequestAd()) return
        loading = true
        IronSourceUtils.setBannerInstance(this)
        val activity = contextService.activityOrNull
        if (activity != null) {
            ContextProvider.getInstance().updateActivity(activity)
        }
        val bannerView = IronSourceBannerView(contextService.context, contextService)
        bannerView.setBannerSize(IronSourceUtils.getBannerSize(this))
        bannerView.setLevelPlayBannerListener(this)

        @Suppress("DEPRECATION")
        val params: ViewGroup.LayoutParams = if (size.isAdaptive)
            createAdaptiveLayout()
        else
            createLayoutParams()
        // Only the width and height of the chosen params are kept, copied into FrameLayout params.
        bannerView.layoutParams = FrameLayout.LayoutParams(params.width, params.height)
        IronSource.loadBanner(bannerView)
        view = bannerView
    }

    /**
     * Returns true when there is no tracked instance or it has no view. A tracked instance that is
     * still loading blocks the request. One of the same size, or whose view is destroyed or has no
     * parent, is destroyed and replaced; if its size differed it is failed with "Instance changed
     * size". Any other instance is still in use, so this agent fails instead. An agent
     * re-requesting at its own size destroys its own view and proceeds.
     */
    private fun canRequestAd(): Boolean {
        val instance = IronSourceUtils.getBannerInstance()
            ?: return true
        instance.view?.let { bannerView ->
            val error = when {
                instance.loading -> "Instance already loading"
                instance.size == size || bannerView.isDestroyed || bannerView.parent == null -> {
                    instance.destroyView()
                    if (instance.size != size) {
                        instance.onAdFailedToLoad("Instance changed size", 0, 5000)
                    }
                    return true
                }
                else -> "Instance already used"
            }
            onAdFailedToLoad(error, 0, 5000)
            return false
        } ?: return true
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyView()
        adInfo = null
        adIdentifier = null
        networkName = null
    }

    override fun onAdLoaded(info: AdInfo) {
        // Later load callbacks only replace adInfo. The listener registration and onAdLoaded
        // happen once per request, because requestAd resets adInfo to null.
        val isFirstLoad = adInfo == null
        loading = false
        adInfo = info
        if (isFirstLoad) {
            IronSource.addImpressionDataListener(this)
            onAdLoaded()
        }
    }

    override fun onAdLoadFailed(error: IronSourceError) {
        loading = false
        IronSourceUtils.handleLoadError(this, error)
    }

    override fun onAdClicked(adInfo: AdInfo) = onAdClicked()

    override fun onAdScreenPresented(info: AdInfo) = Unit

    override fun onAdScreenDismissed(info: AdInfo) = Unit

    override fun onAdLeftApplication(info: AdInfo) = Unit

    override fun onImpressionSuccess(impressionData: ImpressionData) {
        // Auto refresh by IronSource mediation is flagged off on the view before the impression is
        // reported.
        view?.setFlagToDisableAutoRefreshByISMediation(true)
        IronSourceUtils.handleImpression(this, impressionData)
    }

    private fun destroyView() {
        loading = false
        val loadedView = view ?: return
        view = null
        IronSource.removeImpressionDataListener(this)
        // An already destroyed view, or one whose agent is no longer the tracked instance, is not
        // passed to destroyBanner; in both cases the field and the listener are still cleared.
        if (loadedView.isDestroyed) return
        val instance = IronSourceUtils.getBannerInstance()
        if (instance == this)
            IronSource.destroyBanner(loadedView)
    }

}
