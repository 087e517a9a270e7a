package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent

/** The live demand-only agents by instance id: the SDK loads one ad per instance at a time. */
internal object AgentRegistry {
    private val agents = HashMap<String, MediationAgent>()

    fun findAgent(instance: String) = agents[instance]

    fun addAgent(agent: MediationAgent): Boolean {
        // getOrPut keeps an existing holder, and the identity check tells whether this agent got
        // the slot.
        val holder = agents.getOrPut(agent.placementId) { agent }
        return holder === agent
    }

    /**
     * Removes the entry only while this very agent holds it, so a stale agent can't drop a newer
     * one.
     */
    fun removeAgent(agent: MediationAgent) = agents.remove(agent.placementId, agent)
}
