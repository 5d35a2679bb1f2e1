/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what app.sdk.FacebookShare
 * and SDK.FumoSDKManager use.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
