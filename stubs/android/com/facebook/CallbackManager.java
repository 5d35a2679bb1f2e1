/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what app.sdk.FacebookShare
 * and SDK.FumoSDKManager use.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Keeps the callbacks that dialogs register, by request code, and hands activity results to them. */
public class CallbackManager {
    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
