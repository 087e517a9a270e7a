// Stand-in for the IronSource SDK's placement of a rewarded ad.
package com.ironsource.mediationsdk.model

class Placement
