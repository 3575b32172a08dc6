package com.google.android.gms.ads;

/**
 * Stand-in for the ads service's listener: told when an interstitial closes.
 */
public abstract class AdListener {

    /**
     * Only onAdClosed exists here; the SDK's listener also has onAdLoaded and others.
     */
    public void onAdClosed() {
    }
}
