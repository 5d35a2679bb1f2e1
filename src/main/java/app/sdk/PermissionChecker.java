package app.sdk;

import android.content.Context;

public class PermissionChecker {
    /** The gallery can't be opened on an ARC (ChromeOS) device. */
    public static boolean isGalleryBlocked(Context context) {
        return context.getPackageManager().hasSystemFeature("org.chromium.arc");
    }
}
