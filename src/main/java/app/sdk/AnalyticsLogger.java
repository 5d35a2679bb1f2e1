package app.sdk;

import android.os.Bundle;
import android.util.Log;

/** Analytics sink for Bundle events. No analytics service is here: each event goes to logcat. */
public class AnalyticsLogger {
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(name);
        for (String key : params.keySet()) {
            line.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i("AnalyticsLogger", line.toString());
    }
}
