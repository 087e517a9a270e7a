/*
 * Interstitial and rewarded agents that drive IronSource's global interstitial and rewarded ads. A
 * load makes this agent the SDK's listener for that format, replacing any earlier one. A show
 * first checks that the SDK is ready, then subscribes for impression data before showing under the
 * agent's placement id.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.ironsource.mediationsdk.IronSource

internal class IronSourceInterstitialAgent(id: String) : IronSourceFullscreenAgent(id) {
    override fun requestAd() {
        IronSource.setLevelPlayInterstitialListener(this)
        IronSource.loadInterstitial()
    }

    override fun showAd(activity: Activity) {
        if (!IronSource.isInterstitialReady()) return onAdNotReadyToShow()
        IronSource.addImpressionDataListener(this)
        IronSource.showInterstitial(placementId)
    }
}

internal class IronSourceRewardedAgent(id: String) : IronSourceFullscreenAgent(id) {
    override fun requestAd() {
        IronSource.setLevelPlayRewardedVideoManualListener(this)
        IronSource.loadRewardedVideo()
    }

    override fun showAd(activity: Activity) {
        if (!IronSource.isRewardedVideoAvailable()) return onAdNotReadyToShow()
        IronSource.addImpressionDataListener(this)
        IronSource.showRewardedVideo(placementId)
    }
}
