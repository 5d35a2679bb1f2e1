/*
 * Builds HttpRequest objects whose JSON body merges the caller's fields with the action name and
 * the common ids. send gives the request a RequestCallback whose onSuccess chooses Reply.onReply
 * or Reply.onRefused by the reply's resultCode. Its onError maps to onRefused with code 0, and
 * both run on the main thread through MainThreadExecutor. The helpers for specific actions only
 * build the request and return it unstarted, so their callers must call start.
 */
package app.sdk;

import android.content.Context;

import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the requests to the SDK server (string/quatetia_server_url). Each body carries the
 * action, the caller's fields and the common ones: client id, device id and user id.
 */
public class ApiClient {
    public static String getServerUrl() {
        Context context = AppContext.getApplicationContext();
        // Looked up by name on each call; AppContext.init must have run first, or the context is
        // null.
        return context.getString(ResourceUtil.getStringId(context, "quatetia_server_url"));
    }

    public static HttpRequest createRequest(String url, String action, Map<String, ?> params) {
        JSONObject body = new JSONObject();
        try {
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    // JSONObject.wrap turns maps, collections and arrays into JSON objects and
                    // arrays, so nested fields such as an event's params stay structured.
                    body.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                }
            }
            // The common fields are put after the caller's, so a caller field named action,
            // clientId, deviceId or userId is overwritten.
            body.put("action", action);
            body.put("clientId", SdkCore.getInstance().getClientId());
            body.put("deviceId", DeviceIdUtil.getDeviceId(AppContext.getApplicationContext()));
            body.put("userId", UserInfoProvider.getInstance().getUserId());
        } catch (JSONException e) {
            // A JSONException is only logged, and the request is still built from the fields put
            // before the failure.
            LogUtil.log("request body error: " + e.getMessage());
        }
        return new HttpRequest(url, body);
    }

    public static HttpRequest createRequest(String action, Map<String, ?> params) {
        return createRequest(getServerUrl(), action, params);
    }

    /** The answer to one request, told on the main thread. */
    public static class Reply {
        /** resultCode 200: the reply's data (empty when it has none). */
        public void onReply(JSONObject data) {
        }

        /** A refusal with the server's code and message, or a failed request with code 0. */
        public void onRefused(int code, String message) {
            LogUtil.log("request refused: " + code + " " + message);
        }
    }

    /** Sends the request and tells the reply on the main thread. */
    public static void send(String url, String action, Map<String, ?> params, final Reply reply) {
        HttpRequest request = createRequest(url, action, params);
        request.setCallback(new RequestCallback() {
            @Override
            public void onStart(HttpRequest request) {
            }

            @Override
            public void onSuccess(HttpRequest request, final JSONObject response) {
                // The request's thread only posts; the response is read on the main thread.
                MainThreadExecutor.post(() -> {
                    JSONObject data = response.optJSONObject("data");
                    // optInt gives 0 when resultCode is missing, so such a response goes to
                    // onRefused with code 0.
                    if (response.optInt("resultCode") == 200) {
                        reply.onReply(data == null ? new JSONObject() : data);
                    } else {
                        reply.onRefused(response.optInt("resultCode"), response.optString("message"));
                    }
                });
            }

            @Override
            public void onError(HttpRequest request, final Exception e) {
                // String.valueOf turns a null exception message into the text "null", so onRefused
                // never gets a null message here.
                MainThreadExecutor.post(() -> reply.onRefused(0, String.valueOf(e.getMessage())));
            }
        });
        request.start();
    }

    public static void send(String action, Map<String, ?> params, Reply reply) {
        send(getServerUrl(), action, params, reply);
    }

    /** The VIP page address. */
    public static HttpRequest createRequest() {
        // With null params the body holds only the action and the common fields.
        return createRequest("vip-url", null);
    }

    public static HttpRequest requestOrderId(String productId, String extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        // The product and extra go as top-level body fields beside the common ones.
        params.put("extra", extra);
        return createRequest("ad-order", params);
    }

    public static HttpRequest createEventRequest(String name, Map<String, Object> params) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", name);
        // The caller's params map is nested under params, for example {name: "enterGame", params:
        // {level: 3}, action: "event", clientId: ...}.
        event.put("params", params);
        return createRequest("event", event);
    }

    public static HttpRequest createAdEventRequest(String name, Map<String, Object> params) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", name);
        event.put("params", params);
        // Same body as createEventRequest plus category ad, sent to the same event action.
        event.put("category", "ad");
        return createRequest("event", event);
    }
}
