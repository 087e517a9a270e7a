package com.velvovik.mediation;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class MediationBannerAgent extends MediationAgent {
    /**
     * BANNER until setSize is called.
     */
    private AdSize size = AdSize.BANNER;

    public MediationBannerAgent(String placementId) { super(placementId); }

    public abstract View getView();

    public AdSize getSize() { return size; }

    public void setSize(AdSize size) { this.size = size; }

    /** 0 banner, 1 large banner or leaderboard, 2 medium rectangle. */
    public int getSizeId() { return size.getHeight() >= 250 ? 2 : size.getHeight() >= 90 ? 1 : 0; }

    public ViewGroup.LayoutParams createLayoutParams() {
        // The fixed dp size in pixels, centered in its container.
        return new FrameLayout.LayoutParams(toPixels(size.getWidth()), toPixels(size.getHeight()), Gravity.CENTER);
    }

    /** @deprecated the container's width at the banner's height; use {@link #createLayoutParams()}. */
    @Deprecated
    public ViewGroup.LayoutParams createAdaptiveLayout() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPixels(size.getHeight()), Gravity.CENTER);
    }

    /** The banner host calls this once the banner's impression is counted. */
    public void impressionComplete() {}

    private int toPixels(int dp) {
        // dp times density, rounded. 320 dp at 2.75 is 880 px, and 50 dp at 2.625 is 131 px.
        return Math.round(dp * getContextService().getContext().getResources().getDisplayMetrics().density);
    }
}
