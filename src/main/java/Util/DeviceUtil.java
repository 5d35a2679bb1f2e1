/*
 * Gives the phone's brand and model as Build reports them.
 */
package Util;

import android.os.Build;

public class DeviceUtil {
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
