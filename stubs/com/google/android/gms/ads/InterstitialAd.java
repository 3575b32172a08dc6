package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads service's interstitial: loadAd makes it loaded, and show plays it at once,
 * so it is no longer loaded and its listener hears onAdClosed.
 */
public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads at once and never fails here; the SDK loads asynchronously and can fail.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
