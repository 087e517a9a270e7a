package com.velvovik.adapters.exchange.bridge

import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import java.io.IOException

/**
 * The codes match those that MediationAgent.onAdFailedToLoad names.
 */
object BidErrorCodes {
    /** 2 (network) when the exchange was not reached, else 0 (internal). */
    fun codeOf(e: ExchangeException) = if (e.cause is IOException) 2 else 0
}
