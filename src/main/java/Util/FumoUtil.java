/*
 * Reports a debuggable build by testing FLAG_DEBUGGABLE in the application flags.
 */
package Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class FumoUtil {
    public static boolean isDebug(Context context) {
        return  (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
