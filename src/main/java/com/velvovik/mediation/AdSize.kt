package com.velvovik.mediation

data class AdSize(
    val width: Int,
    val height: Int,
    val isAdaptive: Boolean = false,
    val isInline: Boolean = false
) {
    /** The largest standard size that fits in this one, or null when none does. */
    fun findClosestSize() = STANDARD.firstOrNull { it.width <= width && it.height <= height }

    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val LEADERBOARD = AdSize(728, 90)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)

        /**
         * Largest first, so firstOrNull returns the biggest fit. 800x100 gives LEADERBOARD, and
         * 310x60 gives null.
         */
        private val STANDARD = listOf(MEDIUM_RECTANGLE, LEADERBOARD, BANNER)
    }
}
