/*
 * Holds one ad network's name, read by units and tests as network.
 */
package com.velvovik.mediation

class MediationInfo(val network: String)
