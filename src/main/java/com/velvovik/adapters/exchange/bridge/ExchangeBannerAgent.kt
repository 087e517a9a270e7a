/*
 * Renders the exchange's winning bid markup as a banner. The markup goes into a WebView sized by
 * the banner's layout params. Disposing destroys the WebView, so getView returns null afterwards.
 */
package com.velvovik.adapters.exchange.bridge

import android.webkit.WebView
import com.velvovik.adapters.exchange.configuration.ExchangeConfig
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.ExchangeBidResponse
import com.velvovik.mediation.MediationBannerAgent

class ExchangeBannerAgent(
    id: String, private val data: ExchangeBidResponse, private val config: ExchangeConfig
) : MediationBannerAgent(id) {
    private var webView: WebView? = null

    override fun getView() = webView

    override fun getNetwork() = config.demandSource ?: "DSPExchange"

    override fun requestAd() {
        webView = WebView(contextService.context).apply {
            layoutParams = createLayoutParams()
            loadDataWithBaseURL(null, data.winningBid!!.adm, "text/html", "UTF-8", null)
        }
        // The load is reported as soon as the markup is handed over, without waiting for the page
        // to finish.
        onAdLoaded()
    }

    override fun disposeAd() {
        super.disposeAd()
        webView?.destroy()
        webView = null
    }
}
