package com.velvovik.adapters.exchange.api.exceptions

/** A bid request that got no answer; an IOException cause means the exchange was not reached. */
class ExchangeException(message: String, cause: Throwable? = null) : Exception(message, cause)
