/*
 * Keeps two static references: the Application given to init, and the activity most recently
 * created or resumed. init must run before getApplicationContext or getActivity; until then both
 * return null.
 */
package app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Holds the Application that SdkCore.init gives and the activity in front, tracked through the
 * activity lifecycle.
 */
public class AppContext {
    private static Application application;
    private static Activity activity;

    public static void init(Application app) {
        application = app;
        // Each init call registers another set of callbacks on the application.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
                activity = created;
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityResumed(Activity resumed) {
                // Resume sets it too, so going back to an earlier activity makes that one current
                // again.
                activity = resumed;
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // The field is cleared only when the activity being destroyed is the one it holds,
                // so destroying a background activity leaves the front one in place.
                if (activity == destroyed) {
                    activity = null;
                }
            }
        });
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Context getApplicationContext() {
        return application;
    }
}
