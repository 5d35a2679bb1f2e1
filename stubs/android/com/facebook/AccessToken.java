/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what app.sdk.FacebookShare
 * and SDK.FumoSDKManager use.
 */
package com.facebook;

/** Nobody is signed in to Facebook here, so there is never a current token. */
public class AccessToken {
    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
