/*
 * Connects the AppLovin SDK to the mediation layer. Before use, it checks the manifest and the app
 * ID. initMain then applies privacy flags, copies the debug, user ID and mute settings onto the
 * SDK instance, and starts initialization with this adapter as the listener, which
 * onSdkInitialized completes. Whether MaxAdUnitRegistry holds any ad unit IDs decides three
 * things: the kind of context used, whether the instance is registered there, and which mediation
 * provider goes into the init configuration. The debug and mute callbacks read the sdk field, so
 * they rely on initMain having assigned it.
 */
package com.velvovik.adapters.applovin

import android.content.Context
import android.content.pm.PackageManager
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationPrivacy
import kotlin.reflect.KClass

abstract class AppLovinAdapter(net: String) : MediationAdapter(net),
    AppLovinSdk.SdkInitializationListener {

    lateinit var sdk: AppLovinSdk

    override val requiredVersion: String
        get() = "12.6.1"

    override val adapterVersion: String
        get() = "12.6.1.0"

    override val networkClass: KClass<out Any>
        get() = AppLovinFullscreenActivity::class

    /**
     * Returns a message when the manifest declares an 'applovin.sdk.key' meta-data entry. initMain
     * fails when the instance reports a key that differs from appID.
     */
    override fun getIntegrationError(context: Context): String? {
        try {
            val applicationContext = context.applicationContext
            val metaData = applicationContext.packageManager
                .getApplicationInfo(
                    applicationContext.packageName,
                    PackageManager.GET_META_DATA
                ).metaData
            // A null metaData bundle makes this throw. The catch below logs the throwable as a
            // warning, and the method then returns null, the same as no error.
            if (metaData!!.containsKey("applovin.sdk.key")) {
                return "The AppLovin SDK was integrated incorrectly." +
                        "\nPlease remove <meta-data> with 'applovin.sdk.key' name" +
                        " from the AndroidManifest.xml."
            }
        } catch (e: Throwable) {
            warning(e.toString())
        }
        return null
    }

    override fun getVerifyError(): String? {
        if (appID.isEmpty()) return "AppId is empty"
        // An empty ID gets its own message first. Any other ID whose length is not exactly 86
        // characters is rejected.
        if (appID.length != 86) return "AppId is invalid"
        return null
    }

    override fun getVersionAndVerify(): String {
        return AppLovinSdk.VERSION
    }

    override fun initMain() {
        // When at least one ad unit ID is registered, an Activity is requested instead of the
        // plain context, and that same context is passed to the init builder.
        val hasMax = MaxAdUnitRegistry.adUnitIds().isNotEmpty()
        val context = if (hasMax) {
            contextService.getActivity()
        } else {
            contextService.getContext()
        }

        // Privacy flags are applied before the SDK instance is obtained or initialized.
        onUserPrivacyChanged(privacySettings)

        val instance = AppLovinSdk.getInstance(context)
        val sdkKey = instance.sdkKey
        // If the instance already reports a non-empty key that is not appID, init ends with an
        // error message and sdk is never assigned.
        if (!sdkKey.isNullOrEmpty() && sdkKey != appID) {
            onInitialized("Invalid App Id in manifest")
            return
        }
        val sdkSettings = instance.settings
        if (settings.debugMode) {
            sdkSettings.setVerboseLogging(true)
        }
        if (userID.isNotEmpty()) {
            sdkSettings.setUserIdentifier(userID)
        }
        // The SDK's own consent flow and creative debugger are switched off regardless of
        // settings.
        sdkSettings.termsAndPrivacyPolicyFlowSettings.setEnabled(false)
        sdkSettings.isMuted = settings.mutedAdSounds
        sdkSettings.isCreativeDebuggerEnabled = false

        // A failure to register is only logged, so initialization still goes ahead.
        if (hasMax) {
            try {
                MaxAdUnitRegistry.register(instance)
            } catch (e: Throwable) {
                warning(e.toString())
            }
        }

        sdk = instance
        val builder = AppLovinSdkInitializationConfiguration.builder(appID, context)
        if (hasMax) {
            builder.setMediationProvider("max")
                .setAdUnitIds(MaxAdUnitRegistry.adUnitIds())
        } else {
            builder.setMediationProvider("cas")
                .setPluginVersion(adapterVersion)
        }
        // Passing this as the listener routes completion to onSdkInitialized, which reports
        // success through onInitialized.
        instance.initialize(builder.build(), this)
    }

    override fun onDebugModeChanged(enabled: Boolean) {
        sdk.settings.setVerboseLogging(enabled)
    }

    override fun onMuteAdSoundsChanged(mute: Boolean) {
        sdk.settings.isMuted = mute
    }

    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        onInitialized()
    }

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        val context = contextService.getContext()
        // The values come from the privacySettings property, keyed by "AppLovin". For GDPR, CCPA
        // and COPPA each, a null answer leaves the SDK flag unchanged, and only non-null answers
        // are forwarded.
        val gdpr = privacySettings.hasConsentGDPR("AppLovin")
        if (gdpr != null) AppLovinPrivacySettings.setHasUserConsent(gdpr, context)
        val ccpa = privacySettings.isOutSaleCCPA("AppLovin")
        if (ccpa != null) AppLovinPrivacySettings.setDoNotSell(ccpa, context)
        val coppa = privacySettings.isAppliesCOPPA("AppLovin")
        if (coppa != null) AppLovinPrivacySettings.setIsAgeRestrictedUser(coppa, context)
    }

}
