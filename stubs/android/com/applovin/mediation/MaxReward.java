/*
 * Stand-in for the ad network SDK (AppLovin MAX), which is not rebuilt here: only the types and
 * members that com.quatetia.ad.QuatetiaAdHelper uses.
 */
package com.applovin.mediation;

public class MaxReward {
    private final int amount;
    private final String label;

    public MaxReward(int amount, String label) {
        this.amount = amount;
        this.label = label;
    }

    public int getAmount() {
        return amount;
    }

    public String getLabel() {
        return label;
    }
}
