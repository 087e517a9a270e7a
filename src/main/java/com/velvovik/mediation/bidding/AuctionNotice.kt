package com.velvovik.mediation.bidding

/** The auction's result for one unit. [response] answers whoever sent it: null, or an error. */
class AuctionNotice(val isWon: Boolean, private val onResponse: (String?) -> Unit = {}) {
    // BiddingUnit.sendNotice always answers with null, won or lost.
    fun response(error: String?) = onResponse(error)
}
