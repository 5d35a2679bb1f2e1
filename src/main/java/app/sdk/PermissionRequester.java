package app.sdk;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.quatetia.sdk.util.permission.PermissionCallback;

/** Asks the system for a permission on an activity and answers the callback with the result. */
public class PermissionRequester {
    private final ComponentActivity activity;

    private PermissionRequester(ComponentActivity activity) {
        this.activity = activity;
    }

    /** On the given activity, or on the one in front when the context is not an activity. */
    public static PermissionRequester getInstance(Context context) {
        return new PermissionRequester((ComponentActivity) (context instanceof ComponentActivity ? context : AppContext.getActivity()));
    }

    public void request(String permission, final PermissionCallback callback) {
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String> request = activity.getActivityResultRegistry().register(
                "quatetia_permission_" + permission + "_" + System.nanoTime(),
                new ActivityResultContracts.RequestPermission(), granted -> {
                    launcher[0].unregister();
                    if (granted) {
                        callback.onPermissionGranted();
                    } else {
                        callback.onPermissionDenied();
                    }
                });
        launcher[0] = request;
        request.launch(permission);
    }
}
