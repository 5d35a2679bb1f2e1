/*
 * Stand-in for the script engine's Java-to-JS callback (the engine is not rebuilt here). Each
 * callback is one logcat line under ConchJNI.TAG: "Class.name <- value".
 */
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String name, Object value) {
        Log.i(ConchJNI.TAG, cls.getSimpleName() + "." + name + " <- " + value);
    }
}
