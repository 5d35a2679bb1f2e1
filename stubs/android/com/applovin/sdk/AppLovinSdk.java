/*
 * Stand-in for the ad network SDK (AppLovin MAX), which is not rebuilt here: only the types and
 * members that com.quatetia.ad.QuatetiaAdHelper uses.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/** One SDK per process; initialize answers at once. */
public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        listener.onSdkInitialized(this.configuration);
    }

    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger: stand-in network, no mediated networks");
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
