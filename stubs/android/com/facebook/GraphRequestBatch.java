/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what app.sdk.FacebookShare
 * and SDK.FumoSDKManager use.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphRequestBatch {
    private final List<GraphRequest> requests;
    private final List<Callback> callbacks = new ArrayList<>();

    public GraphRequestBatch(GraphRequest... requests) {
        this.requests = Arrays.asList(requests);
    }

    public interface Callback {
        void onBatchCompleted(GraphRequestBatch batch);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /** Runs the requests later on the main thread, then tells the batch callbacks. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (GraphRequest request : requests) {
                request.execute();
            }
            for (Callback callback : callbacks) {
                callback.onBatchCompleted(this);
            }
        });
    }

    @Override
    public String toString() {
        return "GraphRequestBatch{requests=" + requests.size() + "}";
    }
}
