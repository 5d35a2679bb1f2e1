package app.sdk;

import android.util.Log;

import java.util.Map;

/** Analytics sink for map events. No analytics service is here: each event goes to logcat. */
public class EventReporter {
    public static void report(String name, Map<String, Object> params) {
        Log.i("EventReporter", name + " " + params);
    }
}
