// Stand-in for the IronSource SDK: loads fill at the waterfall floor, answered on the main looper.
package com.ironsource.mediationsdk

import android.app.Activity
import android.content.Context
import android.os.*
import android.view.View
import android.widget.FrameLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.demandOnly.*
import com.ironsource.mediationsdk.impressionData.*
import com.ironsource.mediationsdk.sdk.*

object IronSource {
    enum class AD_UNIT { BANNER, INTERSTITIAL, REWARDED_VIDEO }

    private val floors = HashMap<AD_UNIT, Double?>()
    private val ready = HashMap<AD_UNIT, AdInfo>()
    private val impressionListeners = LinkedHashSet<ImpressionDataListener>()
    private var loads = 0
    private var interstitialListener: LevelPlayInterstitialListener? = null
    private var rewardedListener: LevelPlayRewardedVideoManualListener? = null
    private var demandOnlyListener: ISDemandOnlyInterstitialListener? = null
    private val demandOnlyReady = HashSet<String>()
    private val demandOnlyBanners = HashMap<String, ISDemandOnlyBannerLayout>()

    internal fun post(action: () -> Unit) = Handler(Looper.getMainLooper()).post(action)

    // Every load fills here, with revenue equal to the waterfall floor divided by 1000, or null
    // with no floor; the real SDK gets fill and revenue from its networks.
    internal fun fill(adUnit: AD_UNIT) =
        AdInfo("ironsource", "${++loads}", floors[adUnit]?.let { it / 1000.0 }, "BID", "")

    private fun load(adUnit: AD_UNIT, onReady: (AdInfo) -> Unit) {
        val info = fill(adUnit)
        post {
            ready[adUnit] = info
            onReady(info)
        }
    }

    private fun show(adUnit: AD_UNIT, onOpened: (AdInfo) -> Unit) {
        val info = ready.remove(adUnit) ?: return
        post {
            onOpened(info)
            val data = ImpressionData(info.instanceId, info.revenue, info.precision)
            impressionListeners.toList().forEach { it.onImpressionSuccess(data) }
        }
    }

    fun getSDKVersion() = "8.4.0"

    fun init(context: Context, appKey: String, listener: InitializationListener) {
        // Always reports completion, ignoring the app key, unlike the real SDK, which initializes
        // with its servers first.
        post { listener.onInitializationComplete() }
    }

    fun setWaterfallConfiguration(configuration: WaterfallConfiguration, adUnit: AD_UNIT) {
        floors[adUnit] = configuration.floor
    }

    fun addImpressionDataListener(listener: ImpressionDataListener) {
        impressionListeners.add(listener)
    }

    fun removeImpressionDataListener(listener: ImpressionDataListener) {
        impressionListeners.remove(listener)
    }

    fun setLevelPlayInterstitialListener(listener: LevelPlayInterstitialListener) {
        interstitialListener = listener
    }

    fun loadInterstitial() = load(AD_UNIT.INTERSTITIAL) { interstitialListener?.onAdReady(it) }

    fun isInterstitialReady() = AD_UNIT.INTERSTITIAL in ready

    // The placement name is ignored here, and showing with nothing ready does nothing, with no
    // failure callback.
    fun showInterstitial(placementName: String) = show(AD_UNIT.INTERSTITIAL) { interstitialListener?.onAdOpened(it) }

    fun setLevelPlayRewardedVideoManualListener(listener: LevelPlayRewardedVideoManualListener) {
        rewardedListener = listener
    }

    fun loadRewardedVideo() = load(AD_UNIT.REWARDED_VIDEO) { rewardedListener?.onAdReady(it) }

    fun isRewardedVideoAvailable() = AD_UNIT.REWARDED_VIDEO in ready

    fun showRewardedVideo(placementName: String) = show(AD_UNIT.REWARDED_VIDEO) { rewardedListener?.onAdOpened(it) }

    fun loadBanner(layout: IronSourceBannerLayout) {
        val info = fill(AD_UNIT.BANNER)
        post { if (!layout.isDestroyed) layout.listener?.onAdLoaded(info) }
    }

    fun destroyBanner(layout: IronSourceBannerLayout) {
        layout.isDestroyed = true
    }

    fun createBannerForDemandOnly(activity: Activity, size: ISBannerSize) = ISDemandOnlyBannerLayout(activity, size)

    fun loadISDemandOnlyBanner(activity: Activity, layout: ISDemandOnlyBannerLayout, instanceId: String) {
        demandOnlyBanners[instanceId] = layout
        post {
            layout.bannerView = View(activity)
            layout.listener?.onBannerAdLoaded(instanceId)
        }
    }

    fun destroyISDemandOnlyBanner(instanceId: String) {
        demandOnlyBanners.remove(instanceId)?.isDestroyed = true
    }

    fun setISDemandOnlyInterstitialListener(listener: ISDemandOnlyInterstitialListener) {
        demandOnlyListener = listener
    }

    fun loadISDemandOnlyInterstitial(activity: Activity, instanceId: String) {
        post {
            demandOnlyReady.add(instanceId)
            demandOnlyListener?.onInterstitialAdReady(instanceId)
        }
    }

    fun isISDemandOnlyInterstitialReady(instanceId: String) = instanceId in demandOnlyReady

    fun showISDemandOnlyInterstitial(instanceId: String) {
        demandOnlyReady.remove(instanceId)
        post { demandOnlyListener?.onInterstitialAdOpened(instanceId) }
    }
}

enum class ISBannerSize { BANNER, LARGE, RECTANGLE }

open class IronSourceBannerLayout(context: Context) : FrameLayout(context) {
    var isDestroyed = false
        internal set
    var bannerSize: ISBannerSize? = null
        private set
    internal var listener: LevelPlayBannerListener? = null
    var autoRefreshDisabled = false
        private set

    fun setBannerSize(size: ISBannerSize) {
        bannerSize = size
    }

    fun setLevelPlayBannerListener(listener: LevelPlayBannerListener) {
        this.listener = listener
    }

    fun setFlagToDisableAutoRefreshByISMediation(disabled: Boolean) {
        autoRefreshDisabled = disabled
    }
}

class WaterfallConfiguration private constructor(val floor: Double?) {
    class Builder {
        private var floor: Double? = null

        fun setFloor(floor: Double) = apply { this.floor = floor }

        fun build() = WaterfallConfiguration(floor)
    }

    companion object {
        fun builder() = Builder()

        fun empty() = WaterfallConfiguration(null)
    }
}
