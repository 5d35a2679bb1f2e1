/*
 * Callbacks for a rewarded ad: loading, reward, load error, click and request start.
 */
package com.quatetia.ad;

public interface QuatetiaAdStateListener {
    void onLoading();

    void onReward(String adUnitId);

    void onLoadError(String errMsg);

    void onAdClicked();

    void onAdRequestStarted();
}
