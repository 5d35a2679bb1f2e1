/*
 * Stand-in for the ad network SDK (AppLovin MAX), which is not rebuilt here: only the types and
 * members that com.quatetia.ad.QuatetiaAdHelper uses.
 */
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
