// Stand-in for the IronSource SDK's loaded-ad info.
package com.ironsource.mediationsdk.adunit.adapter.utility

class AdInfo(
    val adNetwork: String,
    val instanceId: String,
    val revenue: Double?,
    val precision: String?,
    val encryptedCPM: String?
)
