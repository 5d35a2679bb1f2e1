/*
 * Writes log text to the Android log when logging is enabled. The enabled flag is read from
 * ConfigStore on first use and saved there by enable().
 */
package app.sdk;

import android.util.Log;

public class LogUtil {

    public static boolean enabled;

    public static void log(String msg) {
        if (!enabled)
            enabled = ConfigStore.getBoolean("abcdefghijklmnopqrst123");

        if (!enabled)
            return;

        // Writes the text in 2000-character pieces for at most 100 pieces. For example, 4500
        // characters gives the pieces 0–2000, 2000–4000 and 4000–4500.
        int start = 0;
        int end = 2000;
        int len = msg.length();
        for (int i = 0; i < 100; i++) {
            //剩下的文本还是大于规定长度
            if (len > end) {
                Log.i("QuatetiaLog_10.0.611", msg.substring(start, end));
                start = end;
                end = end + 2000;
            } else {
                Log.i("QuatetiaLog_10.0.611", msg.substring(start, len));
                break;
            }
        }
    }

    public static void enable() {
        enabled = true;
        ConfigStore.putBoolean("abcdefghijklmnopqrst123", true);
    }

}
