/*
 * Checks runtime permissions, and handles exact alarms, whose grant comes from a settings screen
 * rather than a permission dialog.
 */
package app.sdk;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.quatetia.sdk.util.permission.PermissionCallback;

public class PermissionHelper {
    public static boolean hasPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts as held.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Granted when exact alarms may be scheduled; else the system's settings screen for them opens
     * and the answer is denied.
     */
    public static void requestAlarmPermission(Context context, AlarmManager alarmManager, String permission, PermissionCallback callback) {
        // Below Android 12, exact alarms need no grant, so the answer is granted at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            callback.onPermissionGranted();
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a non-activity context start the settings screen.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Denied is told at once, before the user acts on the screen, so the caller has to check
        // again later.
        callback.onPermissionDenied();
    }
}
