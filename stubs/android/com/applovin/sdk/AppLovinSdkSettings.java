/*
 * Stand-in for the ad network SDK (AppLovin MAX), which is not rebuilt here: only the types and
 * members that com.quatetia.ad.QuatetiaAdHelper uses.
 */
package com.applovin.sdk;

/**
 * The stand-in network writes no verbose log and sends no server-side reward callbacks, so
 * neither setting changes what it does.
 */
public class AppLovinSdkSettings {
    public void setVerboseLogging(boolean verboseLogging) {
    }

    public void setUserIdentifier(String userIdentifier) {
    }
}
