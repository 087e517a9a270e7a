/*
 * Holds one bid; the price-only constructor leaves json and adm null, seat and bid id empty, and
 * sets USD.
 */
package com.velvovik.mediation.bidding

import org.json.JSONObject

class BidResponse(
    val json: JSONObject?,
    val seat: String,
    val bidId: String,
    val currency: String,
    val price: Double,
    val adm: String?
) {
    constructor(price: Double) : this(null, "", "", "USD", price, null)
}
