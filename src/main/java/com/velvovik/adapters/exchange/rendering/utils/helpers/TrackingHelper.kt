/*
 * Process-wide advertising id and limit-ad-tracking flag that BidLoader copies into each request's
 * device object. While unset, there is no id and tracking is not limited.
 */
package com.velvovik.adapters.exchange.rendering.utils.helpers

object TrackingHelper {
    private var advertisingId: String? = null
    private var limitAdTracking = false

    fun setAdvertisingId(id: String?) {
        advertisingId = id
    }

    fun getAdvertisingId() = advertisingId

    fun setLimitAdTracking(limit: Boolean) {
        limitAdTracking = limit
    }

    fun isLimitAdTracking() = limitAdTracking
}
