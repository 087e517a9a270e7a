// Stand-in for the AppLovin SDK: it keeps what it is given and answers on the main looper.
package com.applovin.sdk

import android.content.Context
import android.os.*

class AppLovinSdk private constructor() {
    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    }

    val sdkKey get() = configuration?.sdkKey
    val settings = AppLovinSdkSettings()
    var configuration: AppLovinSdkInitializationConfiguration? = null
        private set

    fun initialize(configuration: AppLovinSdkInitializationConfiguration, listener: SdkInitializationListener) {
        this.configuration = configuration
        // Only stores the configuration and posts success with an empty configuration, checking no
        // key, while the real SDK does its network initialization before calling back.
        Handler(Looper.getMainLooper()).post { listener.onSdkInitialized(AppLovinSdkConfiguration()) }
    }

    companion object {
        const val VERSION = "12.6.1"
        private val instance = AppLovinSdk()

        fun getInstance(context: Context) = instance
    }
}

class AppLovinSdkConfiguration

class AppLovinSdkSettings {
    var verboseLogging = false
        private set
    var userIdentifier: String? = null
        private set
    val termsAndPrivacyPolicyFlowSettings = TermsFlowSettings()
    var isMuted = false
    var isCreativeDebuggerEnabled = true

    fun setVerboseLogging(enabled: Boolean) {
        verboseLogging = enabled
    }

    fun setUserIdentifier(id: String) {
        userIdentifier = id
    }

    class TermsFlowSettings {
        var enabled = true
            private set

        fun setEnabled(value: Boolean) {
            enabled = value
        }
    }
}

class AppLovinSdkInitializationConfiguration private constructor(val sdkKey: String, val context: Context) {
    var mediationProvider: String? = null
        private set
    var pluginVersion: String? = null
        private set
    var adUnitIds = emptyList<String>()
        private set

    class Builder(sdkKey: String, context: Context) {
        private val configuration = AppLovinSdkInitializationConfiguration(sdkKey, context)

        fun setMediationProvider(provider: String) = apply { configuration.mediationProvider = provider }

        fun setPluginVersion(version: String) = apply { configuration.pluginVersion = version }

        fun setAdUnitIds(ids: List<String>) = apply { configuration.adUnitIds = ids }

        fun build() = configuration
    }

    companion object {
        fun builder(sdkKey: String, context: Context) = Builder(sdkKey, context)
    }
}

object AppLovinPrivacySettings {
    var hasUserConsent: Boolean? = null
    var doNotSell: Boolean? = null
    var isAgeRestrictedUser: Boolean? = null

    fun setHasUserConsent(value: Boolean, context: Context) {
        hasUserConsent = value
    }

    fun setDoNotSell(value: Boolean, context: Context) {
        doNotSell = value
    }

    fun setIsAgeRestrictedUser(value: Boolean, context: Context) {
        isAgeRestrictedUser = value
    }
}
