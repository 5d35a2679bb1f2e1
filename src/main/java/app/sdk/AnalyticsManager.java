/*
 * Fetches the server's config and saves each top-level key of the reply in ConfigStore as a
 * string. It then reports the outcome, first to the ConfigLoadCallback set here and then to the
 * listener passed to loadConfig. One shared instance also holds the float window listener that
 * SdkCore calls on account and role events, and the AnalyticsLogger.
 */
package app.sdk;

import com.quatetia.sdk.interf.InitializeListener;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Loads the server's config into ConfigStore, then tells the config callback; keeps the float
 * window listener and the analytics logger.
 */
public class AnalyticsManager {
    /**
     * Made eagerly, so getInstance returns this same object to every caller, and a setter's value
     * is seen by all of them.
     */
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private final AnalyticsLogger logger = new AnalyticsLogger();
    private ConfigLoadCallback configLoadCallback;
    private FloatWindowListener floatWindowListener;

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void setConfigLoadCallback(ConfigLoadCallback configLoadCallback) {
        this.configLoadCallback = configLoadCallback;
    }

    public void setFloatWindowListener(FloatWindowListener floatWindowListener) {
        this.floatWindowListener = floatWindowListener;
    }

    public FloatWindowListener getFloatWindowListener() {
        return floatWindowListener;
    }

    public AnalyticsLogger getLogger() {
        return logger;
    }

    /** The callbacks are told on the main thread; the listener may be null. */
    public void loadConfig(final InitializeListener listener) {
        // The config action goes to the default server URL with no fields of its own, so the body
        // has only the action and the common ids.
        ApiClient.send("config", null, new ApiClient.Reply() {
            @Override
            public void onReply(JSONObject data) {
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Each value, nested objects and arrays included, is saved as its JSON text.
                    // For example, an array under products is parsed again later by
                    // SdkCore.getProductInfoMap.
                    ConfigStore.putString(key, data.opt(key).toString());
                }
                LogUtil.log("config loaded");
                // The config callback hears before the initialize listener; either one is skipped
                // when null.
                if (configLoadCallback != null) {
                    configLoadCallback.onConfigLoaded();
                }
                if (listener != null) {
                    listener.onInitialized(true);
                }
            }

            @Override
            public void onRefused(int code, String message) {
                LogUtil.log("config failed: " + code + " " + message);
                if (configLoadCallback != null) {
                    configLoadCallback.onConfigFailed();
                }
                if (listener != null) {
                    listener.onInitialized(false);
                }
            }
        });
    }
}
