// Stand-ins for the IronSource SDK's listeners of init, interstitial, rewarded and banner ads.
package com.ironsource.mediationsdk.sdk

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement

fun interface InitializationListener {
    fun onInitializationComplete()
}

interface LevelPlayFullscreenListener {
    fun onAdReady(info: AdInfo)
    fun onAdLoadFailed(error: IronSourceError)
    fun onAdOpened(info: AdInfo)
    fun onAdShowFailed(error: IronSourceError?, info: AdInfo)
    fun onAdClosed(info: AdInfo)
}

interface LevelPlayInterstitialListener : LevelPlayFullscreenListener {
    fun onAdShowSucceeded(info: AdInfo)
    fun onAdClicked(info: AdInfo)
}

interface LevelPlayRewardedVideoManualListener : LevelPlayFullscreenListener {
    fun onAdClicked(placement: Placement?, info: AdInfo)
    fun onAdRewarded(placement: Placement?, info: AdInfo)
}

interface LevelPlayBannerListener {
    fun onAdLoaded(info: AdInfo)
    fun onAdLoadFailed(error: IronSourceError)
    fun onAdClicked(adInfo: AdInfo)
    fun onAdScreenPresented(info: AdInfo)
    fun onAdScreenDismissed(info: AdInfo)
    fun onAdLeftApplication(info: AdInfo)
}
