/*
 * Builds an OpenRTB request from an ExchangeConfig plus process-wide screen, device and store
 * data. It posts the request on a background thread and dispatches the outcome through
 * CASHandler.main. fetch turns HTTP 200 and 204 into an ExchangeBidResponse and anything else into
 * an ExchangeException. destroy only suppresses the callback; the request already in flight still
 * runs to the end.
 */
package com.velvovik.adapters.exchange.rendering.bidding.loader

import com.velvovik.adapters.exchange.StoreUrlHelper
import com.velvovik.adapters.exchange.api.data.AdType
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.configuration.ExchangeConfig
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.ExchangeBidResponse
import com.velvovik.adapters.exchange.rendering.bidding.listeners.BidListener
import com.velvovik.adapters.exchange.rendering.models.DisplayMode
import com.velvovik.adapters.exchange.rendering.models.PlacementType
import com.velvovik.adapters.exchange.rendering.utils.helpers.TrackingHelper
import com.velvovik.internal.services.zs
import com.velvovik.sdk.base.CASHandler
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlin.concurrent.thread

/** Posts the OpenRTB request for [config] to [endpoint]; [listener] hears on the main thread unless destroyed. */
class BidLoader(private val config: ExchangeConfig, private val listener: BidListener) {
    /**
     * Volatile because destroy and the dispatch check can run on different threads.
     */
    @Volatile
    private var destroyed = false

    fun load() {
        // Built on the calling thread, before the worker starts, so the request reflects the
        // config and shared state at the moment load is called.
        val request = buildRequest()
        thread {
            // Exchange and IO errors both become values, so the dispatch block always gets a
            // response or an ExchangeException.
            val result = try {
                fetch(request)
            } catch (e: ExchangeException) {
                e
            } catch (e: IOException) {
                // The IOException is kept as the cause, which BidErrorCodes maps to the network
                // code 2.
                ExchangeException("Network error: $e", e)
            }
            CASHandler.main {
                // Checked at dispatch time, so a destroy that happens while the request is in
                // flight drops the result.
                if (destroyed) return@main
                if (result is ExchangeBidResponse) listener.onBidResponse(result)
                else listener.onBidError(result as ExchangeException)
            }
        }
    }

    fun destroy() {
        destroyed = true
    }

    /** A 204 answer is a response with no bid. */
    private fun fetch(request: String): ExchangeBidResponse {
        // Checked on the worker thread, so a missing endpoint reaches the listener as an error
        // rather than as a throw from load.
        val url = endpoint ?: throw ExchangeException("No exchange endpoint is set")
        val connection = URL(url).openConnection() as HttpURLConnection
        // Allows 10 seconds each for connecting and for reading.
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        // Enabling output makes HttpURLConnection send a POST with the request as its body.
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(request.toByteArray()) }
        return when (val status = connection.responseCode) {
            // Any other status, including other 2xx codes, becomes an error.
            HttpURLConnection.HTTP_OK -> ExchangeBidResponse(connection.inputStream.reader().use { it.readText() }, config)
            HttpURLConnection.HTTP_NO_CONTENT -> ExchangeBidResponse("{}", config)
            else -> throw ExchangeException("Exchange answered HTTP $status")
        }
    }

    private fun buildRequest(): String {
        val metrics = zs.zi.context.resources.displayMetrics
        // Screen size in dp: for example, 1080x2400 pixels at density 2.75 gives 392x872.
        val screen = size((metrics.widthPixels / metrics.density).toInt(), (metrics.heightPixels / metrics.density).toInt())
        // Always exactly one impression with id "1". A null placementId drops the tagid key,
        // because org.json's put removes a key whose value is null.
        val imp = JSONObject()
            .put("id", "1")
            .put("tagid", config.placementId)
            .put("bidfloor", config.bidFloor.toDouble())
            .put("instl", if (config.placementType == PlacementType.INTERSTITIAL) 1 else 0)
            .put("rwdd", if (config.isRewarded) 1 else 0)
            .put("ext", JSONObject().put("muted", config.isMuted).put("videomode", config.isVideoMode))
        // Copies the screen size object by reparsing its text, then adds the mime list, so the
        // video object carries w, h and mimes.
        if (AdType.VAST in config.adTypes) imp.put("video", JSONObject(screen.toString()).put("mimes", JSONArray().put("video/mp4")))
        if (AdType.BANNER in config.adTypes || AdType.INTERSTITIAL in config.adTypes) {
            // Full-screen mode asks for the single screen size; otherwise each configured size is
            // sent, for example 320x50 becomes {"w":320,"h":50}.
            val formats = if (config.displayMode == DisplayMode.FULLSCREEN) listOf(screen)
            else config.adSizes.sizes.map { size(it.width, it.height) }
            imp.put("banner", JSONObject().put("format", JSONArray(formats)))
        }
        // A null advertising id leaves ifa out, and likewise a null store URL leaves storeurl out,
        // because org.json's put removes null values.
        val device = JSONObject().put("ifa", TrackingHelper.getAdvertisingId()).put("lmt", if (TrackingHelper.isLimitAdTracking()) 1 else 0)
        // Each request gets a fresh random id.
        return JSONObject().put("id", UUID.randomUUID().toString()).put("imp", JSONArray().put(imp))
            .put("app", JSONObject().put("storeurl", StoreUrlHelper.getStoreUrl())).put("device", device).toString()
    }

    private fun size(width: Int, height: Int) = JSONObject().put("w", width).put("h", height)

    companion object {
        /** The URL of the exchange's OpenRTB bid endpoint: the app sets it; there is none built in. */
        @JvmStatic
        var endpoint: String? = null
    }
}
