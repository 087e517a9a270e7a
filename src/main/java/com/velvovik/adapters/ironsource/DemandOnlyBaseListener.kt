package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.logger.IronSourceError
import com.velvovik.mediation.MediationAgent

/** Hands the SDK's demand-only callbacks to the agent registered under their instance id. */
internal abstract class DemandOnlyBaseListener {

    /** False, and the agent fails to load, when another live agent holds its instance id. */
    fun registerAgent(agent: MediationAgent): Boolean {
        if (AgentRegistry.addAgent(agent)) return true
        // Fails with code 0 and leaves the current holder registered.
        agent.onAdFailedToLoad("Instance already in use", 0)
        return false
    }

    /**
     * Takes effect only for the same agent object that registered.
     */
    fun unregisterAgent(agent: MediationAgent) = AgentRegistry.removeAgent(agent)

    fun onInstanceLoaded(instance: String) {
        // Callbacks for an instance with no registered agent are dropped.
        AgentRegistry.findAgent(instance)?.onAdLoaded()
    }

    fun onInstanceLoadFailed(instance: String, error: IronSourceError) {
        AgentRegistry.findAgent(instance)?.let { IronSourceUtils.handleLoadError(it, error) }
    }

    fun onInstanceShown(instance: String) {
        AgentRegistry.findAgent(instance)?.onAdShown()
    }

    /**
     * Opened is passed to the agent as shown.
     */
    fun onInstanceOpened(instance: String) = onInstanceShown(instance)

    fun onInstanceClosed(instance: String) {
        AgentRegistry.findAgent(instance)?.onAdClosed()
    }

    fun onInstanceShowFailed(instance: String, error: IronSourceError) {
        AgentRegistry.findAgent(instance)?.onAdFailedToShow(Exception(error.errorMessage))
    }

    fun onInstanceClicked(instance: String) {
        AgentRegistry.findAgent(instance)?.onAdClicked()
    }
}
