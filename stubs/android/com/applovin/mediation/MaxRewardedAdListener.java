/*
 * Stand-in for the ad network SDK (AppLovin MAX), which is not rebuilt here: only the types and
 * members that com.quatetia.ad.QuatetiaAdHelper uses.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
