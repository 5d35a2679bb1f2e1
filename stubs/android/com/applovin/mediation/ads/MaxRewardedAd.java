/*
 * Stand-in for the ad network SDK (AppLovin MAX), which is not rebuilt here: only the types and
 * members that com.quatetia.ad.QuatetiaAdHelper uses.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One rewarded ad per ad unit. loadAd makes it ready at once; showAd plays it through: displayed,
 * revenue paid, user rewarded, hidden, after which it must be loaded again.
 */
public class MaxRewardedAd {
    /** What the stand-in network pays for one impression, in USD. */
    public static final double REVENUE_PER_IMPRESSION = 0.004;

    private static final Map<String, MaxRewardedAd> ADS = new HashMap<>();

    private final String adUnitId;
    private boolean ready;
    private long requestStartedAt;
    private MaxAdRequestListener requestListener;
    private MaxAdRevenueListener revenueListener;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Context context) {
        MaxRewardedAd ad = ADS.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            ADS.put(adUnitId, ad);
        }
        return ad;
    }

    public void setRequestListener(MaxAdRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Ready at once, with onAdLoaded called inside this call, unlike the real SDK, which loads
     * over the network and reports later.
     */
    public void loadAd() {
        requestStartedAt = System.currentTimeMillis();
        if (requestListener != null) {
            requestListener.onAdRequestStarted(adUnitId);
        }
        ready = true;
        if (listener != null) {
            listener.onAdLoaded(new Ad(null));
        }
    }

    /**
     * The whole display, revenue, reward and hide sequence runs synchronously inside this call,
     * and nothing is shown on screen.
     */
    public void showAd(String placement, String customData, Activity activity) {
        Ad ad = new Ad(placement);
        if (!ready) {
            if (listener != null) {
                listener.onAdDisplayFailed(ad, new MaxError("ad is not ready"));
            }
            return;
        }
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        ready = false;
        if (listener != null) {
            listener.onUserRewarded(ad, new MaxReward(1, customData));
            listener.onAdHidden(ad);
        }
    }

    private class Ad implements MaxAd {
        private final String placement;

        Ad(String placement) {
            this.placement = placement;
        }

        @Override
        public double getRevenue() {
            // A fixed amount, whereas the real SDK reports what the network actually paid.
            return REVENUE_PER_IMPRESSION;
        }

        @Override
        public String getNetworkName() {
            return "AppLovin";
        }

        @Override
        public MaxAdFormat getFormat() {
            return MaxAdFormat.REWARDED;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getNetworkPlacement() {
            return placement;
        }

        @Override
        public String getRevenuePrecision() {
            return "exact";
        }

        @Override
        public String getAdReviewCreativeId() {
            return "";
        }

        @Override
        public long getRequestLatencyMillis() {
            return System.currentTimeMillis() - requestStartedAt;
        }

        @Override
        public String getDspName() {
            return "";
        }

        @Override
        public String getDspId() {
            return "";
        }

        @Override
        public String getCreativeId() {
            return "";
        }

        @Override
        public String getSize() {
            return "FULL_SCREEN";
        }

        @Override
        public String getWaterfall() {
            return adUnitId + ": AppLovin";
        }

        @Override
        public String getAdValue(String key) {
            // Returns the key itself, whereas the real SDK returns the value stored under that
            // key.
            return key;
        }

        @Override
        public String toString() {
            return "MaxAd{adUnitId=" + adUnitId + ", placement=" + placement + "}";
        }
    }
}
