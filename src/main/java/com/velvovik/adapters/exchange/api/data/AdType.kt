/*
 * Ad formats an exchange request can ask for; a config may hold several.
 */
package com.velvovik.adapters.exchange.api.data

enum class AdType { BANNER, INTERSTITIAL, VAST }
