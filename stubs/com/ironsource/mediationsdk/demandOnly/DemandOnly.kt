// Stand-ins for the IronSource SDK's demand-only banner layout and listeners.
package com.ironsource.mediationsdk.demandOnly

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.logger.IronSourceError

class ISDemandOnlyBannerLayout(activity: Activity, val size: ISBannerSize) : FrameLayout(activity) {
    var bannerView: View? = null
    var isDestroyed = false
    internal var listener: ISDemandOnlyBannerListener? = null

    fun setBannerDemandOnlyListener(listener: ISDemandOnlyBannerListener) {
        this.listener = listener
    }
}

interface ISDemandOnlyBannerListener {
    fun onBannerAdLoaded(instance: String)
    fun onBannerAdLoadFailed(instance: String, error: IronSourceError)
    fun onBannerAdShown(instance: String)
    fun onBannerAdLeftApplication(instance: String)
    fun onBannerAdClicked(instance: String)
}

interface ISDemandOnlyInterstitialListener {
    fun onInterstitialAdReady(instance: String)
    fun onInterstitialAdLoadFailed(instance: String, error: IronSourceError)
    fun onInterstitialAdOpened(instance: String)
    fun onInterstitialAdClosed(instance: String)
    fun onInterstitialAdShowFailed(instance: String, error: IronSourceError)
    fun onInterstitialAdClicked(instance: String)
}
