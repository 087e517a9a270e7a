/*
 * A banner layout built on the resumed activity when there is one, otherwise on the given context.
 */
package com.velvovik.adapters.ironsource

import android.content.Context
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.velvovik.internal.services.ContextService

internal class IronSourceBannerView(context: Context, contextService: ContextService) :
    IronSourceBannerLayout(contextService.activityOrNull ?: context)
