package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.unity3d.mediation.LevelPlayAdInfo

/** An agent whose loaded ad the bidding unit prices: from [adInfo], else from [levelPlayAdInfo]. */
internal interface AdInfoHolder {
    var levelPlayAdInfo: LevelPlayAdInfo?
    var adInfo: AdInfo?
    var adIdentifier: String?
    var networkName: String?
}
