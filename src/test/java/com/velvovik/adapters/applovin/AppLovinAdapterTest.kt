/*
 * Exercises the AppLovin adapter: its initialization results, and how shared settings and privacy
 * signals reach the SDK before and after init. It also checks the configuration built with
 * registered MAX ad units and the rejection of bad app ids.
 */
package com.velvovik.adapters.applovin

import android.os.*
import com.applovin.sdk.*
import com.velvovik.*
import com.velvovik.mediation.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLovinAdapterTest {
    private val activity = resumedActivity()
    private val key = "k".repeat(86)
    private val sdk = AppLovinSdk.getInstance(activity)

    /**
     * initResult is null until the adapter answers; empty means success, otherwise it holds the
     * error message.
     */
    private fun initialize(appId: String) = AppLovinNetworkAdapter().run {
        initialize(activity, appId, "user-1")
        idleUntil { initResult != null }
        initResult
    }

    /**
     * Order: provider, plugin version, user id, verbose logging, muted, consent, do-not-sell.
     */
    private fun state() = sdk.configuration!!.run {
        listOf(mediationProvider, pluginVersion, sdk.settings.userIdentifier, sdk.settings.verboseLogging, sdk.settings.isMuted,
            AppLovinPrivacySettings.hasUserConsent, AppLovinPrivacySettings.doNotSell)
    }

    @Test
    fun initializesAndFollowsSettings() {
        // CCPA and COPPA are cleared first, so do-not-sell stays null at init.
        val privacy = MediationAdapter.privacy.apply { outSaleCCPA = null; appliesCOPPA = null; consentGDPR = true }
        MediationSettings.debugMode = true
        MediationSettings.mutedAdSounds = true
        assertEquals("", initialize(key))
        assertEquals(listOf("cas", "12.6.1.0", "user-1", true, true, true, null), state())
        // Changes after init must reach the SDK through the observable delegates in
        // MediationSettings and MediationPrivacy.
        MediationSettings.debugMode = false
        MediationSettings.mutedAdSounds = false
        privacy.outSaleCCPA = true
        assertEquals(listOf("cas", "12.6.1.0", "user-1", false, false, true, true), state())
    }

    @Test
    fun initializesMaxWithActivityAndAdUnits() {
        // Ids registered before init go into the configuration; they are cleared right after so
        // other tests start with none.
        MaxAdUnitRegistry.setAdUnitIds("unit-a", "unit-b")
        assertEquals("", initialize(key))
        MaxAdUnitRegistry.setAdUnitIds()
        val config = sdk.configuration!!
        assertEquals(listOf(activity, "max", listOf("unit-a", "unit-b"), sdk),
            listOf(config.context, config.mediationProvider, config.adUnitIds, MaxAdUnitRegistry.sdk))
    }

    @Test
    fun failsOnBadAppIdOrIntegration() {
        // An empty id and a 10-character id fail; the 86-character key succeeds, and a different
        // 86-character id after it gets the manifest error.
        assertEquals("AppId is empty", initialize(""))
        assertEquals("AppId is invalid", initialize("0123456789"))
        assertEquals("", initialize(key))
        assertEquals("Invalid App Id in manifest", initialize("x".repeat(86)))
        // With the key in the manifest's applovin.sdk.key meta-data, initialize reports an
        // incorrect integration.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
            .applicationInfo!!.metaData = Bundle().apply { putString("applovin.sdk.key", key) }
        assertTrue(initialize(key)!!.startsWith("The AppLovin SDK was integrated incorrectly."))
    }
}
