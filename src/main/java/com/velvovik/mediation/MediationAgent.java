package com.velvovik.mediation;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.velvovik.internal.services.ContextService;
import com.velvovik.internal.services.zs;

/** One ad of one network: it keeps the load state and tells its {@link Listener} of each event. */
public abstract class MediationAgent {

    public interface Listener {
        default void onLoaded(MediationAgent agent) {}
        default void onFailedToLoad(MediationAgent agent, String error, int code, long retryDelay) {}
        default void onShown(MediationAgent agent) {}
        /** The network paid [revenue] USD for the impression: only agents that wait for payments. */
        default void onRevenuePaid(MediationAgent agent, double revenue, int priceAccuracy) {}
        default void onClicked(MediationAgent agent) {}
        default void onCompleted(MediationAgent agent) {}
        default void onClosed(MediationAgent agent) {}
        default void onFailedToShow(MediationAgent agent, String error) {}
    }

    private final String placementId;
    /**
     * A no-op listener, so events before setListener are dropped rather than hitting null.
     */
    private Listener listener = new Listener() {};
    private boolean loaded;
    private boolean waitForPayments;
    /**
     * True by default. show checks the connection only when this is turned off.
     */
    private boolean showWithoutNetwork = true;

    public MediationAgent(String placementId) { this.placementId = placementId; }

    public String getPlacementId() { return placementId; }

    public void setListener(Listener listener) { this.listener = listener; }

    /** True when the impression's revenue comes from the network's payment, not the bid's price. */
    public boolean isWaitForPayments() { return waitForPayments; }

    public void setWaitForPayments(boolean wait) { waitForPayments = wait; }

    public void setShowWithoutNetwork(boolean show) { showWithoutNetwork = show; }

    public ContextService getContextService() { return zs.getZi(); }

    /**
     * The same as placementId unless a subclass overrides it.
     */
    public String getIdentifier() { return placementId; }

    public String getNetwork() { return ""; }

    /**
     * Throws IllegalStateException when no activity is resumed.
     */
    public Activity findActivity() { return getContextService().getActivity(); }

    public boolean isAdCached() { return loaded; }

    protected abstract void requestAd();

    public void showAd(Activity activity) { onAdNotReadyToShow(); }

    /**
     * Subclasses call super so the ad stops counting as cached.
     */
    public void disposeAd() { loaded = false; }

    /** Starts a load; a throw from the network ends it as a failed load. */
    public void beginRequest() {
        // Cleared first so an earlier load doesn't count while this one runs.
        loaded = false;
        try {
            requestAd();
        } catch (Throwable e) {
            // Fails with code 0, internal, and the throwable's text.
            onAdFailedToLoad(e.toString(), 0);
        }
    }

    /** Shows the loaded ad; without a connection this fails unless the agent shows without one. */
    public void show(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) getContextService().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network.
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (!showWithoutNetwork && (network == null || !network.isConnected())) {
            onAdFailedToShow(new IllegalStateException("No internet connection"));
        } else {
            showAd(activity);
        }
    }

    public void warning(String message) { Log.w("CAS.AI", "[" + getNetwork() + "] " + message); }

    public void onAdLoaded() {
        loaded = true;
        listener.onLoaded(this);
    }

    /** Fails the load with the code's message: 0 internal, 2 network, 3 no fill, 6 configuration, 1001 expired. */
    public void onAdFailedToLoad(int code) {
        // Any other code, such as 5, reads "Internal error" but keeps its own code.
        onAdFailedToLoad(code == 2 ? "Network connection error" : code == 3 ? "No fill" : code == 6 ? "Invalid configuration"
                : code == 1001 ? "Ad expired" : "Internal error", code);
    }

    /**
     * -1 stands for no retry delay from the network.
     */
    public void onAdFailedToLoad(String error, int code) { onAdFailedToLoad(error, code, -1); }

    public void onAdFailedToLoad(String error, int code, long retryDelay) {
        loaded = false;
        listener.onFailedToLoad(this, error, code, retryDelay);
    }

    public void onAdShown() { listener.onShown(this); }

    public void onAdRevenuePaid(double revenue, int priceAccuracy) {
        listener.onRevenuePaid(this, revenue, priceAccuracy);
    }

    public void onAdClicked() { listener.onClicked(this); }

    public void onAdCompleted() { listener.onCompleted(this); }

    public void onAdClosed() {
        // A closed ad must load again before it can be shown again.
        loaded = false;
        listener.onClosed(this);
    }

    public void onAdFailedToShow(Throwable error) { listener.onFailedToShow(this, error.getMessage()); }

    public void onAdNotReadyToShow() { onAdFailedToShow(new IllegalStateException("Ad not ready")); }
}
