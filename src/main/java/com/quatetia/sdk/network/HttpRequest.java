/*
 * Posts a JSON body as text to a URL on a shared thread pool and reports the parsed reply through
 * an optional RequestCallback. The caller builds the request, sets the callback and then calls
 * start. onStart runs on the caller's thread before the post; onSuccess or onError runs later on a
 * pool thread.
 */
package com.quatetia.sdk.network;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.sdk.HttpHelper;
import app.sdk.RequestCallback;

/**
 * One POST of a JSON body to the SDK server through HttpHelper.postEncoded, off the main thread.
 */
public class HttpRequest {
    /**
     * Shared by every request; a cached pool reuses idle threads and makes new ones as needed, so
     * concurrent posts do not wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String url;
    private final JSONObject body;
    /**
     * Null means the request runs without reports; set it before start, since the pool thread
     * reads it only when the post ends.
     */
    private RequestCallback callback;

    public HttpRequest(String url, JSONObject body) {
        this.url = url;
        this.body = body;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void start() {
        if (callback != null) {
            callback.onStart(this);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response;
                // Any exception from the post or the parse goes to onError and skips onSuccess,
                // including a reply that is not a JSON object.
                try {
                    // postEncoded hands back null when the post fails: not JSON
                    response = new JSONObject(HttpHelper.getInstance().postEncoded(url, body.toString()));
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(HttpRequest.this, e);
                    }
                    return;
                }
                // This call sits outside the try, so an exception thrown by onSuccess is not
                // reported back as an onError call.
                if (callback != null) {
                    callback.onSuccess(HttpRequest.this, response);
                }
            }
        });
    }
}
