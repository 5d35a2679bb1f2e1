/*
 * Gives a device id that stays the same across calls, and tells whether the screen counts as a
 * tablet.
 */
package app.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdUtil {
    /** The system's ANDROID_ID, or an id made once and kept when the system gives none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty or null ANDROID_ID falls back to a random UUID saved under deviceId in
        // ConfigStore, so later calls return that same id.
        if (TextUtils.isEmpty(id)) {
            id = ConfigStore.getString("deviceId");
            if (id == null) {
                id = UUID.randomUUID().toString();
                ConfigStore.putString("deviceId", id);
            }
        }
        return id;
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and extra-large screen layouts count as tablets; small and normal ones do not.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
