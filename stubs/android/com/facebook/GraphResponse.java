/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what app.sdk.FacebookShare
 * and SDK.FumoSDKManager use.
 */
package com.facebook;

public class GraphResponse {
    private final String error;

    GraphResponse(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "{Response: error: " + error + "}";
    }
}
