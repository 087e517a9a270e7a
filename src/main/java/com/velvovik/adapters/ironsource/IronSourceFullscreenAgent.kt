/*
 * Shared base for IronSource interstitial and rewarded agents. One class implements both LevelPlay
 * listener interfaces and maps their callbacks onto MediationAgent events. onAdReady and
 * onAdOpened store the AdInfo that the bidding unit prices from. getIdentifier and getNetwork
 * prefer the instance id and network name that the bidding unit copies back. Show failures and
 * closes remove the impression-data listener, and impressions go to
 * IronSourceUtils.handleImpression.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener
import com.unity3d.mediation.LevelPlayAdInfo

internal abstract class IronSourceFullscreenAgent(id: String) : MediationAgent(id),
    LevelPlayInterstitialListener, LevelPlayRewardedVideoManualListener,
    AdInfoHolder, ImpressionDataListener {

    override var levelPlayAdInfo: LevelPlayAdInfo? = null
    override var adInfo: AdInfo? = null
    override var adIdentifier: String? = null
    override var networkName: String? = null

    init {
        setWaitForPayments(true)
    }

    override fun getIdentifier() = adIdentifier ?: super.getIdentifier()

    override fun getNetwork() = networkName ?: "IronSource"

    override fun disposeAd() {
        super.disposeAd()
        adInfo = null
        adIdentifier = null
        networkName = null
    }

    override fun onAdReady(info: AdInfo) {
        adInfo = info
        onAdLoaded()
    }

    override fun onAdLoadFailed(error: IronSourceError) = IronSourceUtils.handleLoadError(this, error)

    override fun onAdOpened(info: AdInfo) {
        // The info delivered on open replaces the info stored at load.
        adInfo = info
        onAdShown()
    }

    override fun onAdShowSucceeded(info: AdInfo) = Unit

    override fun onAdShowFailed(error: IronSourceError?, info: AdInfo) {
        IronSource.removeImpressionDataListener(this)
        // A null error yields an Exception with a null message.
        onAdFailedToShow(Exception(error?.errorMessage))
    }

    override fun onAdClosed(info: AdInfo) {
        IronSource.removeImpressionDataListener(this)
        onAdClosed()
    }

    override fun onAdClicked(placement: Placement?, info: AdInfo) = onAdClicked()

    override fun onAdClicked(info: AdInfo) = onAdClicked()

    /**
     * A reward is reported as completion; the placement is ignored.
     */
    override fun onAdRewarded(placement: Placement?, info: AdInfo) = onAdCompleted()

    override fun onImpressionSuccess(impressionData: ImpressionData) {
        IronSourceUtils.handleImpression(this, impressionData)
    }

}
