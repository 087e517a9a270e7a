/*
 * Holds banner width and height pairs; setSizes replaces the whole list rather than appending to
 * it.
 */
package com.velvovik.adapters.exchange

data class ExchangeSize(val width: Int, val height: Int)

class ExchangeSizeList {
    val sizes = ArrayList<ExchangeSize>()

    fun setSizes(list: List<ExchangeSize>) {
        sizes.clear()
        sizes.addAll(list)
    }
}
