package com.velvovik.mediation

import android.content.Context
import android.util.Log
import com.velvovik.internal.services.ContextService
import com.velvovik.internal.services.zs
import com.velvovik.mediation.bidding.BiddingUnit
import kotlin.reflect.KClass

/** One ad network. Once initialized, it hears of each change to the settings and [privacy]. */
abstract class MediationAdapter(val net: String) {
    abstract val requiredVersion: String
    abstract val adapterVersion: String
    abstract val networkClass: KClass<out Any>

    var appID = ""
        private set
    var userID = ""
        private set

    /** The result of [initialize]: null while it runs, "" once initialized, else the error. */
    var initResult: String? = null
        private set
    /**
     * Replaced on each initialize, so only the latest caller hears the result.
     */
    private var onResult: (String?) -> Unit = {}

    val contextService: ContextService get() = zs.zi
    val privacySettings get() = privacy
    val settings get() = MediationSettings

    open fun getIntegrationError(context: Context): String? = null

    open fun getVerifyError(): String? = null

    abstract fun getVersionAndVerify(): String

    abstract fun initMain()

    open fun onDebugModeChanged(enabled: Boolean) {}

    open fun onMuteAdSoundsChanged(mute: Boolean) {}

    open fun onUserPrivacyChanged(privacy: MediationPrivacy) {}

    /** A bidding unit of ad [type] (1 banner, 2 interstitial, 4 rewarded), if the network bids. */
    open fun createBidding(type: Int, placementId: String): BiddingUnit? = null

    open fun createAgent(type: Int, placementId: String): MediationAgent? = null

    fun warning(message: String) {
        Log.w("CAS.AI", "[$net] $message")
    }

    /** Checks the SDK, ids and integration, then starts the SDK; [onResult] gets null or the error. */
    fun initialize(context: Context, appID: String, userID: String = "", onResult: (String?) -> Unit = {}) {
        // Creates the shared ContextService before anything reads contextService.
        zs.init(context)
        this.appID = appID
        this.userID = userID
        this.onResult = onResult
        // Null marks a run in progress until onInitialized.
        initResult = null
        val error = try {
            // Reading networkClass fails when the SDK isn't on the classpath, and the catch turns
            // that into the error.
            networkClass.java
            // The first non-null verify or integration error wins. When neither is set, the start
            // goes on.
            getVerifyError() ?: getIntegrationError(context) ?: run {
                val version = getVersionAndVerify()
                if (version != requiredVersion) warning("SDK $version, adapter for $requiredVersion")
                initMain()
                // Returns without calling onInitialized, so initMain must call it, as
                // IronSourceAdapter's SDK callback does.
                return
            }
        } catch (e: Throwable) {
            // Any throwable, errors included, becomes the init error.
            e.toString()
        }
        onInitialized(error)
    }

    fun onInitialized(error: String? = null) {
        // An empty string means success, so initResult is null only while a run is in progress.
        initResult = error ?: ""
        // The LinkedHashSet keeps init order and holds each adapter once.
        if (error == null) initialized.add(this) else warning(error)
        onResult(error)
    }

    companion object {
        @JvmField
        val privacy = MediationPrivacy()
        private val initialized = LinkedHashSet<MediationAdapter>()

        /**
         * Iterates a copy, so an action may initialize more adapters while it runs.
         */
        internal fun forEachInitialized(action: (MediationAdapter) -> Unit) = initialized.toList().forEach(action)
    }
}
