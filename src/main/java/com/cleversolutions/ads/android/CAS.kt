/*
 * Reports the SDK version as a fixed string, callable statically from Java.
 */
package com.cleversolutions.ads.android

object CAS {
    @JvmStatic
    fun getSDKVersion() = "1.0.0"
}
