package com.velvovik.mediation.bidding;

import com.velvovik.mediation.MediationAgent;
import com.velvovik.mediation.MediationBannerAgent;
import com.velvovik.mediation.MediationInfo;
import com.velvovik.mediation.MediationSettings;

import java.util.HashMap;
import java.util.Map;

/** One network's bid for one placement; it is the load listener of the agent it loads while bidding. */
public abstract class BiddingUnit implements MediationAgent.Listener {

    /** The result of a bid: error is null when the unit has a bid. */
    public interface Callback {
        /**
         * A null error means the unit holds a bid and code is 0.
         */
        void onBidResult(BiddingUnit unit, String error, int code);
    }

    /** The last price that units of a network won with, by network and ad type. */
    private static final Map<String, Double> wonPrices = new HashMap<>();

    private final int type;
    private final MediationInfo network;
    private final String placementId;
    /**
     * Request and callback are kept until the next bid replaces both.
     */
    private BidRequest request;
    private Callback callback;
    private BidResponse bid;
    private boolean expired;
    private String demandSource;
    private String creativeIdentifier;
    private MediationAgent agent;
    private int priceAccuracy;
    /**
     * Survives failures and disposeBid; only a successful load changes it.
     */
    private double lastPrice;

    public BiddingUnit(int type, MediationInfo network, String placementId) {
        this.type = type;
        this.network = network;
        this.placementId = placementId;
    }

    public abstract void bid(BidRequest request);

    public abstract MediationAgent initAgent();

    /**
     * Request and callback are stored first so an answer given during bid(request) already finds
     * them.
     */
    public void bid(BidRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
        bid(request);
    }

    /** Takes [agent] as the unit's agent, disposing of the one before; a banner gets the request's size. */
    protected void initAgentOnBidRequest(MediationAgent agent) {
        // Only a different agent is disposed, so passing the current agent again keeps it alive.
        if (this.agent != null && this.agent != agent) this.agent.disposeAd();
        this.agent = agent;
        // A banner keeps its own size when the request has none.
        if (agent instanceof MediationBannerAgent && request != null && request.getAdSize() != null)
            ((MediationBannerAgent) agent).setSize(request.getAdSize());
    }

    /**
     * Makes this unit the load listener, so the agent's load result completes the bid.
     */
    protected void setSelfLoadListenerFor(MediationAgent agent) { agent.setListener(this); }

    @Override
    public void onLoaded(MediationAgent agent) { onRequestSuccess(); }

    @Override
    public void onFailedToLoad(MediationAgent agent, String error, int code, long retryDelay) {
        // Only the current agent's failure counts: a replaced or disposed agent cannot clear the
        // new bid.
        if (agent == this.agent) onRequestFailed(error, code, retryDelay);
    }

    protected void onRequestSuccess() {
        expired = false;
        // The subclass must set bid before reporting success, or getPrice throws here.
        lastPrice = bid.getPrice();
        if (callback != null) callback.onBidResult(this, null, 0);
    }

    protected void onRequestFailed(String error, int code, long retryDelay) {
        // Clearing the bid makes isAdCached false until a new bid loads.
        bid = null;
        if (callback != null) callback.onBidResult(this, error, code);
    }

    /** A won bid's price is kept for {@link #findNetworkECPM}; the notice is answered with null. */
    public void sendNotice(AuctionNotice notice) {
        // Stored under demandSource and type: Facebook winning an interstitial (type 2) at 4.0
        // stores "Facebook/2" as 4.0. A lost notice or a unit without a bid stores nothing.
        if (notice.isWon() && bid != null) wonPrices.put(demandSource + "/" + type, bid.getPrice());
        notice.response(null);
    }

    /** The last price that units of [net] won with for [type], 0.0 when none has won. */
    public double findNetworkECPM(String net, int type) {
        // The map is static, so net must match a demandSource exactly, case included, from any
        // unit of that network.
        Double price = wonPrices.get(net + "/" + type);
        return price == null ? 0.0 : price;
    }

    /**
     * Expiry lasts until a new load succeeds or the bid is disposed.
     */
    public boolean isAdCached() { return bid != null && !expired; }

    /**
     * The bid is kept; only isAdCached turns false.
     */
    public void setExpireBid() { expired = true; }

    public void disposeBid() {
        // The agent is dropped too, so the next initAgentOnBidRequest has nothing left to dispose.
        bid = null;
        expired = false;
        if (agent != null) {
            agent.disposeAd();
            agent = null;
        }
    }

    public int getType() { return type; }

    public MediationInfo getNetwork() { return network; }

    public String getPlacementId() { return placementId; }

    /**
     * Always the one shared object, whichever unit asks.
     */
    public MediationSettings getAdSettings() { return MediationSettings.INSTANCE; }

    public BidResponse getBid() { return bid; }

    public void setBid(BidResponse bid) { this.bid = bid; }

    public String getDemandSource() { return demandSource; }

    public void setDemandSource(String demandSource) { this.demandSource = demandSource; }

    public String getCreativeIdentifier() { return creativeIdentifier; }

    public void setCreativeIdentifier(String creativeIdentifier) {
        this.creativeIdentifier = creativeIdentifier;
    }

    public MediationAgent getAgent() { return agent; }

    /** 0 floor, 1 bid, 2 undisclosed. */
    public int getPriceAccuracy() { return priceAccuracy; }

    public void setPriceAccuracy(int priceAccuracy) { this.priceAccuracy = priceAccuracy; }

    public double getLastPrice() { return lastPrice; }
}
