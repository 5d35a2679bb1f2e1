/*
 * Runs work on the main looper through one shared Handler.
 */
package app.sdk;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    /** Runs now when called on the main thread, else posts. */
    public static void execute(Runnable runnable) {
        // Comparing loopers tells whether the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, int seconds) {
        // Seconds are widened to long before multiplying, so large counts do not overflow int
        // milliseconds.
        HANDLER.postDelayed(runnable, seconds * 1000L);
    }
}
