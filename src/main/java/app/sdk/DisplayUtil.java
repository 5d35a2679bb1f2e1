/*
 * Converts dp to pixels and reads the screen size, both from the context's display metrics.
 */
package app.sdk;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {
    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel, for example 48 dp at density 2.75 gives 132.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
