/*
 * Inline or full-screen choices that BidLoader reads from ExchangeConfig.
 */
package com.velvovik.adapters.exchange.rendering.models

enum class DisplayMode { INLINE, FULLSCREEN }

enum class PlacementType { INLINE, INTERSTITIAL }
