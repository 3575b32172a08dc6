package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ads service's reward; the project reads nothing from it.
 */
public interface RewardItem {
}
