/*
 * Sends an ad impression record to the Tenjin SDK entirely through reflection. The first call
 * resolves the SDK instance and caches it in zc, together with the eventAdImpressionCAS method in
 * zd. The instance comes from getInstance with the key in field zb, or from the static tenjinSDK
 * field when no key is set. Each call then builds a JSON record and invokes the cached method.
 * While zc stays null, resolution is retried on every call and nothing is sent.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.util.Log
import com.velvovik.internal.services.zs
import org.json.JSONObject
import java.lang.reflect.Method

class zo {

    /**
     * Key passed to getInstance; when null, the existing static instance is read instead.
     */
    @JvmField
    var zb: String? = null

    @JvmField
    var zc: Any? = null

    @JvmField
    var zd: Method? = null

    fun zb(source: String, format: String, unitName: String, creativeId: String?, precision: Int, revenue: Double) {
        // Resolve the Tenjin SDK instance and its impression method by reflection on first use
        if (zc == null) {
            // Throws if the SDK class is absent; exceptions from these lookups are not caught
            // here.
            val tenjinSDKClass = Class.forName("com.tenjin.android.TenjinSDK")

            var instance: Any? = null
            val key = zb
            if (key != null) {
                val getInstanceMethod = tenjinSDKClass.getMethod("getInstance", Context::class.java, String::class.java)
                instance = getInstanceMethod.invoke(null, zs.zi.context, key)!!
            } else {
                val field = tenjinSDKClass.getDeclaredField("tenjinSDK")
                field.isAccessible = true
                instance = field.get(null)
                field.isAccessible = false
            }

            if (instance != null) {
                zc = instance

                // Only checks that this method exists; getMethod throws if it does not.
                tenjinSDKClass.getMethod("eventWithNameAndValue", String::class.java, String::class.java)
                zd = tenjinSDKClass.getMethod("eventAdImpressionCAS", JSONObject::class.java)

                if (zs.zn) try {
                    val keyField = tenjinSDKClass.getDeclaredField("apiKey")
                    keyField.setAccessible(true)
                    // Only the tail of the key is logged
                    val linkedKey = keyField.get(zc)?.toString()
                    Log.d("CAS.AI", "Tenjin analytics linked with API key: ${linkedKey?.takeLast(4)?.let { "****$it" }}")
                } catch (e: Throwable) {
                    Log.v("CAS.AI", "Tenjin API key read failed: $e")
                }
            } else {
                Log.w("CAS.AI", "Tenjin SDK instance not available")
            }
        }
        if (zc == null || zd == null) return

        val logging = JSONObject().put("ad_unit_id", unitName)
                .put("creative_id", creativeId)
                .put("network_name", source)
                .put("revenue", revenue * 1000.0)
                .put("revenue_precision", when (precision) {
                    0 -> "floor"
                    1 -> "bid"
                    2 -> "undisclosed"
                    else -> "none"
                })
                .put("format", format.lowercase())
                .put("ad_revenue_currency", "USD")
        zd!!.invoke(zc, logging)
        if (zs.zn) Log.d("CAS.AI", "Analytics impression log to Tenjin")
    }
}
