// Stand-in for the LevelPlay SDK's banner view: it loads as IronSource.loadBanner does.
package com.unity3d.mediation.banner

import android.content.Context
import android.widget.FrameLayout
import com.ironsource.mediationsdk.IronSource
import com.unity3d.mediation.*

class LevelPlayBannerAdView(context: Context, adUnitId: String) : FrameLayout(context) {
    var adSize: LevelPlayAdSize? = null
        private set
    private var listener: LevelPlayBannerAdViewListener? = null
    var isAutoRefreshPaused = false
        private set
    var isDestroyed = false
        private set

    fun setAdSize(size: LevelPlayAdSize) {
        adSize = size
    }

    fun setBannerListener(listener: LevelPlayBannerAdViewListener) {
        this.listener = listener
    }

    // Unlike the SDK, this stub sends no ad request: it takes the fill from IronSource.fill and
    // posts it as onAdLoaded, skipped once destroy has run, with null revenue passed as 0.0.
    fun loadAd() {
        val info = IronSource.fill(IronSource.AD_UNIT.BANNER)
        IronSource.post {
            if (!isDestroyed) listener?.onAdLoaded(
                LevelPlayAdInfo(info.adNetwork, info.instanceId, info.revenue ?: 0.0, info.precision, info.encryptedCPM)
            )
        }
    }

    fun pauseAutoRefresh() {
        isAutoRefreshPaused = true
    }

    fun destroy() {
        isDestroyed = true
    }
}

interface LevelPlayBannerAdViewListener {
    fun onAdLoaded(adInfo: LevelPlayAdInfo)
    fun onAdLoadFailed(error: LevelPlayAdError)
    fun onAdClicked(adInfo: LevelPlayAdInfo)
}
