/*
 * Stand-in for the ad network SDK (AppLovin MAX), which is not rebuilt here: only the types and
 * members that com.quatetia.ad.QuatetiaAdHelper uses.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkInitializationConfiguration {
    private AppLovinSdkInitializationConfiguration() {
    }

    public static Builder builder(String sdkKey, Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder setMediationProvider(String mediationProvider) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration();
        }
    }
}
