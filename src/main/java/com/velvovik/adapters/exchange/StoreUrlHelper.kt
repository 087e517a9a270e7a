/*
 * Keeps one process-wide store URL, null until set, which each bid request sends.
 */
package com.velvovik.adapters.exchange

object StoreUrlHelper {
    private var storeUrl: String? = null

    fun setStoreUrl(url: String) {
        storeUrl = url
    }

    fun getStoreUrl() = storeUrl
}
