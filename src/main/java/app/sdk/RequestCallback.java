package app.sdk;

import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONObject;

/** onStart on the caller's thread; onSuccess and onError on the request's thread. */
public interface RequestCallback {
    void onStart(HttpRequest request);

    void onSuccess(HttpRequest request, JSONObject response);

    void onError(HttpRequest request, Exception e);
}
