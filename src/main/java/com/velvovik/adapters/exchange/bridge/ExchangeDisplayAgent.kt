/*
 * Takes the markup that arrived with the bid, so a load succeeds at once, and shows it in a
 * WebView inside a title-less full-screen dialog. Dismissing the dialog, by the user or through
 * disposeAd, runs the dismiss listener, which reports completion and then the close.
 */
package com.velvovik.adapters.exchange.bridge

import android.app.Activity
import android.app.Dialog
import android.webkit.WebView
import com.velvovik.adapters.exchange.configuration.ExchangeConfig
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.ExchangeBidResponse
import com.velvovik.mediation.MediationAgent

/** Shows the winning bid's markup full screen; closing it completes a rewarded ad. */
class ExchangeDisplayAgent(
    id: String, private val data: ExchangeBidResponse, private val config: ExchangeConfig
) : MediationAgent(id) {
    private var dialog: Dialog? = null

    override fun getNetwork() = config.demandSource ?: "DSPExchange"

    override fun requestAd() = onAdLoaded()

    override fun showAd(activity: Activity) {
        // Refuses to show until requestAd has marked the ad cached; onAdClosed clears that flag
        // again after a close.
        if (!isAdCached) return onAdNotReadyToShow()
        val content = WebView(activity)
        content.loadDataWithBaseURL(null, data.winningBid!!.adm, "text/html", "UTF-8", null)
        dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(content)
            setOnDismissListener {
                if (config.isRewarded) onAdCompleted()
                onAdClosed()
            }
            show()
        }
        onAdShown()
    }

    override fun disposeAd() {
        super.disposeAd()
        // Dismissing a shown dialog runs its dismiss listener, so disposing a visible ad still
        // reports the close.
        dialog?.dismiss()
    }
}
