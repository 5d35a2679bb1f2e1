/*
 * Stand-in for the ad network SDK (AppLovin MAX), which is not rebuilt here: only the types and
 * members that com.quatetia.ad.QuatetiaAdHelper uses.
 */
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
