/*
 * Stand-in for the ad network SDK (AppLovin MAX), which is not rebuilt here: only the types and
 * members that com.quatetia.ad.QuatetiaAdHelper uses.
 */
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
