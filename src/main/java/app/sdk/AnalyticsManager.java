package app.sdk;

import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Loads the server's config into ConfigStore, then tells the config callback; keeps the float
 * window listener and the analytics logger.
 */
public class AnalyticsManager {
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
        HttpRequest request = ApiClient.createRequest("config", null);
        request.setCallback(new RequestCallback() {
            @Override
            public void onStart(HttpRequest request) {
            }

            @Override
            public void onSuccess(HttpRequest request, JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if (response.optInt("resultCode") != 200 || data == null) {
                    finish(false, response.optString("message"));
                    return;
                }
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    ConfigStore.putString(key, data.opt(key).toString());
                }
                finish(true, null);
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                finish(false, e.getMessage());
            }

            private void finish(final boolean loaded, String error) {
                LogUtil.log(loaded ? "config loaded" : "config failed: " + error);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (configLoadCallback != null) {
                            if (loaded) {
                                configLoadCallback.onConfigLoaded();
                            } else {
                                configLoadCallback.onConfigFailed();
                            }
                        }
                        if (listener != null) {
                            listener.onInitialized(loaded);
                        }
                    }
                });
            }
        });
        request.start();
    }
}
