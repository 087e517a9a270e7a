package com.velvovik.mediation.bidding

import com.velvovik.mediation.AdSize

/**
 * Without adSize, initAgentOnBidRequest leaves a banner agent's size unchanged.
 */
class BidRequest(val floor: Double, val adSize: AdSize? = null, val targeting: Targeting = Targeting()) {
    /** [advertLimitTracking] is 1 when the user limits ad tracking. */
    class Targeting(val appStoreUrl: String? = null, val advertId: String? = null, val advertLimitTracking: Int = 0)
}
