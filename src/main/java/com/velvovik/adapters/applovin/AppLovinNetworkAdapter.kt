package com.velvovik.adapters.applovin

/** The AppLovin adapter that the app creates and initializes. */
class AppLovinNetworkAdapter : AppLovinAdapter("AppLovin")
