/*
 * Parses an OpenRTB bid response body into seat bids and picks the highest-priced bid as the
 * winner. JSON errors never leave the constructor: they are stored in parseError. Fields read
 * before the failure keep their values, but seatBids stays null unless every seat and bid parses.
 */
package com.velvovik.adapters.exchange.rendering.bidding.data.bid

import com.velvovik.adapters.exchange.configuration.ExchangeConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ExchangeBidResponse(body: String, val configuration: ExchangeConfig) {
    var bidId = ""
        private set
    var cur = ""
        private set

    /** The exchange's reason for no bid, negative when it gave none. */
    var noBidReason = -1
        private set
    var seatBids: List<SeatBid>? = null
        private set

    /**
     * Flattens all seats and takes the highest price; null when seatBids is null or holds no bids.
     * Example: bids priced 0.5 and 1.2 give the 1.2 bid.
     */
    val winningBid get() = seatBids?.flatMap { it.bids }?.maxByOrNull { it.price }

    var parseError: String? = null
        private set

    init {
        try {
            val json = JSONObject(body)
            bidId = json.optString("bidid")
            cur = json.optString("cur")
            noBidReason = json.optInt("nbr", -1)
            // A missing seatbid, as in the "{}" body used for HTTP 204, gives an empty list, so
            // there is no winning bid and no parse error.
            val seats = json.optJSONArray("seatbid") ?: JSONArray()
            seatBids = (0 until seats.length()).map { i ->
                val seat = seats.getJSONObject(i)
                val bids = seat.getJSONArray("bid")
                SeatBid(seat.optString("seat"), (0 until bids.length()).map { Bid(bids.getJSONObject(it)) })
            }
        } catch (e: JSONException) {
            parseError = "Invalid bid response: ${e.message}"
        }
    }

    fun hasParseError() = parseError != null
}

class SeatBid(val seat: String, val bids: List<Bid>)

/** One OpenRTB bid; [source] is the network behind it, from the bid's ext. */
class Bid(bid: JSONObject) {
    val json = bid.toString()
    /**
     * Price is required: a bid without one throws JSONException, which init catches as a parse
     * error.
     */
    val price = bid.getDouble("price")
    val adm: String = bid.optString("adm")
    val creativeId: String = bid.optString("crid")
    /**
     * Present only when ext.source exists; a source without a name throws, and init records that
     * as a parse error.
     */
    val source = bid.optJSONObject("ext")?.optJSONObject("source")?.let { Source(it.getString("name")) }
}

class Source(val name: String)
