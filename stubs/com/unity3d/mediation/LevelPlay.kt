// Stand-ins for the LevelPlay SDK's ad info, load error and banner sizes.
package com.unity3d.mediation

import android.content.Context

class LevelPlayAdInfo(
    val adNetwork: String,
    val instanceId: String,
    val revenue: Double,
    val precision: String?,
    val encryptedCPM: String?
)

class LevelPlayAdError(val errorCode: Int, val errorMessage: String?)

class LevelPlayAdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = LevelPlayAdSize(320, 50)
        @JvmField val LARGE = LevelPlayAdSize(320, 90)
        @JvmField val MEDIUM_RECTANGLE = LevelPlayAdSize(300, 250)

        /**
         * Unlike the SDK, this stub ignores the context and never returns null: width 728 or more
         * gets height 90, anything narrower gets 50.
         */
        fun createAdaptiveAdSize(context: Context, width: Int): LevelPlayAdSize? =
            LevelPlayAdSize(width, if (width >= 728) 90 else 50)
    }
}
