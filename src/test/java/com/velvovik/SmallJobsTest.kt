/*
 * Checks three small pieces through Robolectric. The first is Bigo's mediation-info JSON and its
 * mapping of SDK load error codes to agent failures. The second is the impression log sent to
 * Tenjin, and the third is a Yandex binder that puts a text asset on a TextView.
 */
package com.velvovik

import android.view.*
import android.widget.*
import com.tenjin.android.*
import com.velvovik.adapters.bigo.buildInfoJson
import com.velvovik.adapters.bigo.reportLoadError
import com.velvovik.internal.impl.zo
import com.velvovik.mediation.*
import com.yandex.mobile.ads.impl.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.*
import org.robolectric.*
import sg.bigo.ads.api.*

/** Bigo's helpers, the Tenjin impression log and the Yandex text binder. */
@RunWith(RobolectricTestRunner::class)
class SmallJobsTest {
    private val activity = resumedActivity()

    @Test
    fun bigoInfoJsonAndLoadErrors() {
        val json = buildInfoJson()
        assertEquals("""{"mediationName":"cas","mediationVersion":"1.0.0","adapterVersion":"4.9.1.0"}""", json)
        // assertSame means a second call returns the identical String instance.
        assertSame(json, buildInfoJson())
        val events = Events()
        val agent = object : MediationAgent("bigo") {
            override fun requestAd() = Unit
        }
        agent.setListener(events)
        for (code in listOf(1002, 2000, 1003, 1004, 1500)) agent.reportLoadError(AdError(code, "bigo $code"))
        // Paired in order with the codes above: 1002 keeps Bigo's message under code 6, and 2000
        // becomes 1001 Ad expired. 1003 and 1004 become codes 2 and 3 with fixed messages, and the
        // unlisted 1500 falls to 0 with Bigo's message.
        val expected = listOf("6 bigo 1002", "1001 Ad expired", "2 Network connection error", "3 No fill", "0 bigo 1500")
        assertEquals(expected.map { "failed $it" }, events.log)
    }

    @Test
    fun impressionsAreLoggedToTenjin() {
        val withoutKey = zo()
        withoutKey.zb("AdMob", "Banner", "unit-1", null, 0, 0.002)
        // With no key set, zc stays null after logging.
        assertNull(withoutKey.zc)
        // Once zb holds a key the impression reaches Tenjin: revenue 0.003 is logged as 3.0, that
        // is times 1000, and accuracy 1 as bid.
        zo().apply { zb = "api-key-1234" }.zb("AdMob", "Interstitial", "unit-2", "creative-2", 1, 0.003)
        val sdk = TenjinSDK.getInstance(activity, "other")
        val logged = sdk.impressions.single()
        assertEquals("unit-2 creative-2 AdMob 3.0 bid interstitial USD", listOf("ad_unit_id", "creative_id", "network_name",
            "revenue", "revenue_precision", "format", "ad_revenue_currency").joinToString(" ") { logged[it].toString() })
        // The first object, still given no key of its own, now also logs into the same Tenjin
        // instance; accuracy 2 maps to undisclosed.
        withoutKey.zb("AdMob", "Rewarded", "unit-3", null, 2, 0.001)
        assertEquals("undisclosed", sdk.impressions.last().getString("revenue_precision"))
    }

    @Test
    fun yandexTextAssetsAreBound() {
        val clicks = me { }
        val view = TextView(activity).apply { visibility = View.GONE }
        // A String asset sets the text, makes the view visible and gives it a click listener.
        o00(ie("Install now"), clicks).a(g32(view))
        assertEquals(listOf("Install now", View.VISIBLE, true), listOf(view.text.toString(), view.visibility, view.hasOnClickListeners()))
        // A non-String value, a null value and a missing asset each hide the view and leave no
        // click listener.
        for (asset in listOf(ie(42), ie<String>(null), null)) {
            view.visibility = View.VISIBLE
            view.setOnClickListener(null)
            o00(asset, clicks).a(g32(view))
            assertEquals(listOf(View.GONE, false), listOf(view.visibility, view.hasOnClickListeners()))
        }
        // A null view must not throw.
        o00(ie("Unused"), clicks).a(g32(null))
    }
}
