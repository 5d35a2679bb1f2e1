package app.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one key-value store: the server's config values and the SDK's own saved state.
 */
public class ConfigStore {
    private static SharedPreferences preferences() {
        return AppContext.getApplicationContext().getSharedPreferences("quatetia_config", Context.MODE_PRIVATE);
    }

    /** Null when the key was never stored. */
    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static float getFloat(String key, float defaultValue) {
        return preferences().getFloat(key, defaultValue);
    }

    public static void putFloat(String key, float value) {
        preferences().edit().putFloat(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
