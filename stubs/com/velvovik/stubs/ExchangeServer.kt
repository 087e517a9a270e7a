// Stand-in for the exchange's server: on loopback, it bids at each impression's floor in USD.
package com.velvovik.stubs

import com.sun.net.httpserver.HttpServer
import java.net.*
import org.json.*

class ExchangeServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    @Volatile
    var lastRequest: JSONObject? = null
        private set

    val endpoint: String
        get() = "http://${server.address.hostString}:${server.address.port}/openrtb"

    init {
        server.createContext("/openrtb") { exchange ->
            val request = JSONObject(exchange.requestBody.reader().use { it.readText() })
            lastRequest = request
            val imps = request.getJSONArray("imp")
            val bids = JSONArray()
            for (i in 0 until imps.length()) {
                val imp = imps.getJSONObject(i)
                val tag = imp.optString("tagid")
                val markup = if (imp.has("video")) "<VAST version=\"3.0\"><Ad id=\"$tag\"/></VAST>"
                else "<html><body>Ad for $tag</body></html>"
                val source = JSONObject().put("source", JSONObject().put("name", "StubDemand"))
                bids.put(JSONObject().put("id", "$i").put("impid", imp.getString("id")).put("price", imp.optDouble("bidfloor"))
                    .put("adm", markup).put("crid", "creative-$tag").put("ext", source))
            }
            val id = request.getString("id")
            val answer = JSONObject().put("id", id).put("bidid", "bid-$id").put("cur", "USD")
                .put("seatbid", JSONArray().put(JSONObject().put("seat", "stub-seat").put("bid", bids))).toString().toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
