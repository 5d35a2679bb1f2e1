/*
 * Stand-in for the script engine's native bridge (the game engine's runtime is not rebuilt here).
 * What the game's JS would receive is written as one logcat line under the tag TAG, so a run and a
 * test read it from the log.
 */
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static final String TAG = "GameJS";

    public static void RunJS(String script) {
        Log.i(TAG, "RunJS <- " + script);
    }
}
