/*
 * Mutable settings for one exchange placement. BidLoader reads them to build the request
 * impression. The display and banner agents read the demand source for their network name, and the
 * display agent reads the rewarded flag.
 */
package com.velvovik.adapters.exchange.configuration;

import com.velvovik.adapters.exchange.ExchangeSizeList;
import com.velvovik.adapters.exchange.api.data.AdType;
import com.velvovik.adapters.exchange.rendering.models.DisplayMode;
import com.velvovik.adapters.exchange.rendering.models.PlacementType;

import java.util.EnumSet;

public class ExchangeConfig {
    /**
     * The requested formats: addAdType adds to them, while setAdType leaves exactly one. If the
     * set is empty, BidLoader adds neither a video nor a banner object to the impression.
     */
    private final EnumSet<AdType> adTypes = EnumSet.noneOf(AdType.class);
    private String placementId;
    private float bidFloor;
    /**
     * There is no default, and BidLoader reads its sizes whenever a banner or interstitial type is
     * requested outside FULLSCREEN mode, so it must be set in that case.
     */
    private ExchangeSizeList adSizes;
    /**
     * INLINE by default, so banner formats come from adSizes; FULLSCREEN sends the screen size
     * instead.
     */
    private DisplayMode displayMode = DisplayMode.INLINE;
    private PlacementType placementType = PlacementType.INLINE;
    private boolean muted;
    private boolean rewarded;
    private boolean videoMode;
    /**
     * When null, agents report a fixed default network name.
     */
    private String demandSource;

    public void setPlacementId(String placementId) { this.placementId = placementId; }

    public String getPlacementId() { return placementId; }

    public void setBidFloor(float bidFloor) { this.bidFloor = bidFloor; }

    public float getBidFloor() { return bidFloor; }

    public void addAdType(AdType type) { adTypes.add(type); }

    public void setAdType(AdType type) {
        adTypes.clear();
        adTypes.add(type);
    }

    /**
     * Returns the live set, not a copy, so changes made through it alter this config.
     */
    public EnumSet<AdType> getAdTypes() { return adTypes; }

    public void setAdSizes(ExchangeSizeList adSizes) { this.adSizes = adSizes; }

    public ExchangeSizeList getAdSizes() { return adSizes; }

    public void setDisplayMode(DisplayMode displayMode) { this.displayMode = displayMode; }

    public DisplayMode getDisplayMode() { return displayMode; }

    public void setPlacementType(PlacementType placementType) { this.placementType = placementType; }

    public PlacementType getPlacementType() { return placementType; }

    public void setMuted(boolean muted) { this.muted = muted; }

    public boolean isMuted() { return muted; }

    public void setRewarded(boolean rewarded) { this.rewarded = rewarded; }

    public boolean isRewarded() { return rewarded; }

    public void setVideoMode(boolean videoMode) { this.videoMode = videoMode; }

    public boolean isVideoMode() { return videoMode; }

    public void setDemandSource(String demandSource) { this.demandSource = demandSource; }

    public String getDemandSource() { return demandSource; }
}
