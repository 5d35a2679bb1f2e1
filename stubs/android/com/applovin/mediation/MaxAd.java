/*
 * Stand-in for the ad network SDK (AppLovin MAX), which is not rebuilt here: only the types and
 * members that com.quatetia.ad.QuatetiaAdHelper uses.
 */
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkPlacement();

    String getRevenuePrecision();

    String getAdReviewCreativeId();

    long getRequestLatencyMillis();

    String getDspName();

    String getDspId();

    String getCreativeId();

    String getSize();

    String getWaterfall();

    String getAdValue(String key);
}
