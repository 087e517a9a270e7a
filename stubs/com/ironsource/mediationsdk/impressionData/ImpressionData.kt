// Stand-in for the IronSource SDK's impression report and its listener.
package com.ironsource.mediationsdk.impressionData

class ImpressionData(val instanceId: String, val revenue: Double?, val precision: String?)

fun interface ImpressionDataListener {
    fun onImpressionSuccess(impressionData: ImpressionData)
}
