// Stand-in for the Tenjin SDK: one instance, made with an API key, that keeps its impressions.
package com.tenjin.android

import android.content.Context
import org.json.JSONObject

class TenjinSDK private constructor(private val apiKey: String) {
    val impressions = ArrayList<JSONObject>()

    /**
     * No-op here; Tenjin sends the event.
     */
    fun eventWithNameAndValue(name: String, value: String) {}

    fun eventAdImpressionCAS(json: JSONObject) {
        impressions.add(json)
    }

    companion object {
        private var tenjinSDK: TenjinSDK? = null

        @JvmStatic
        fun getInstance(context: Context, apiKey: String) =
            tenjinSDK ?: TenjinSDK(apiKey).also { tenjinSDK = it }
    }
}
