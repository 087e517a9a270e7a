// Stand-in for the AppLovin SDK's full-screen ad activity.
package com.applovin.adview

import android.app.Activity

class AppLovinFullscreenActivity : Activity()
