/*
 * Receives the outcome of one bid request: either a parsed response, which may hold no bid or a
 * parse error, or a failure.
 */
package com.velvovik.adapters.exchange.rendering.bidding.listeners

import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.ExchangeBidResponse

interface BidListener {
    fun onBidResponse(response: ExchangeBidResponse)

    fun onBidError(exception: ExchangeException)
}
