/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what app.sdk.FacebookShare
 * and SDK.FumoSDKManager use.
 */
package com.facebook;

import org.json.JSONArray;

/** Only the friends request. There is never a token here: it completes with no friends and an error. */
public class GraphRequest {
    private final GraphJSONArrayCallback callback;

    private GraphRequest(GraphJSONArrayCallback callback) {
        this.callback = callback;
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(callback);
    }

    void execute() {
        callback.onCompleted(new JSONArray(), new GraphResponse("no Facebook access token: nobody is signed in"));
    }
}
