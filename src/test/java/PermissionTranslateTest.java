/*
 * Covers the SDK's permission requests, the exact-alarm permission and server-backed translation.
 * Permission answers collect in a list held by the test instance, which JUnit creates anew for
 * each test. Grants and denials are set through the application shadow. A system answer is
 * simulated by passing the recorded request code and permissions to
 * main.onRequestPermissionsResult, which must route them back to the waiting callback. The
 * translation test stops the shared server and rebuilds it in a finally block so later tests still
 * find one.
 */
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.util.permission.PermissionCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import Activity.FumoMainActivity;

public class PermissionTranslateTest extends GameTest {
    /**
     * A new test instance per test means this list starts empty each time. Its order records the
     * order of callbacks.
     */
    private final List<String> answers = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            answers.add("granted");
        }

        @Override
        public void onPermissionDenied() {
            answers.add("denied");
        }
    };
    private FumoMainActivity main;

    @Before
    public void start() {
        main = launchGame();
    }

    @Test
    public void aPermissionIsAskedForUnlessHeld() {
        // A held permission answers granted at once, without a system request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QuatetiaSDK.requestPermission(main, Manifest.permission.CAMERA, callback);
        assertEquals("[granted]", answers.toString());

        // Once the permission is denied, a system request is recorded on the activity, and a
        // DENIED result fed back yields "denied".
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        QuatetiaSDK.requestPermission(main, Manifest.permission.CAMERA, callback);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[granted, denied]", answers.toString());

    }

    @Test
    public void withoutAnActivityTheOneInFrontAsks() {
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Given only the application context, the request is still made on the main activity in
        // front, and its result reaches the callback.
        QuatetiaSDK.requestPermission(main.getApplicationContext(), Manifest.permission.CAMERA, callback);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted]", answers.toString());
    }

    @Test
    public void exactAlarmsAreGrantedOrSentToTheirSettings() {
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // If exact alarms can already be scheduled, the answer is granted. Otherwise it is denied
        // and the app's exact-alarm settings screen opens with the package: URI.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        QuatetiaSDK.requestScheduleExtraAlarmPermission(main, alarms, Manifest.permission.SCHEDULE_EXACT_ALARM, callback);
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        QuatetiaSDK.requestScheduleExtraAlarmPermission(main, alarms, Manifest.permission.SCHEDULE_EXACT_ALARM, callback);
        assertEquals("[granted, denied]", answers.toString());
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.getAction());
        assertEquals("package:tw.qyfm2235", settings.getDataString());
    }

    @Test
    public void translateAnswersFromTheServer() throws Exception {
        final List<String> results = new ArrayList<>();
        TranslationCallback translation = new TranslationCallback() {
            @Override
            public void onTranslated(String result) {
                results.add(result);
            }

            @Override
            public void onFailed(String message) {
                results.add("failed: " + message);
            }
        };
        // The server's answer echoes queryType and returns the third argument as
        // h1ContainerBgBtnBgColor.
        QuatetiaSDK.translate("chat", "#102030", "#405060", translation);
        await(() -> !results.isEmpty());
        JSONObject answer = new JSONObject(results.get(0));
        assertEquals("chat", answer.getString("queryType"));
        assertEquals("#405060", answer.getString("h1ContainerBgBtnBgColor"));

        // With the server stopped, the call ends in onFailed. The finally block starts a new
        // default server because later tests share the static field.
        server.stop();
        try {
            QuatetiaSDK.translate("chat", "#102030", "#405060", translation);
            await(() -> results.size() > 1);
            assertEquals(true, results.get(1).startsWith("failed: "));
        } finally {
            server = new QuatetiaServer(QuatetiaServer.DEFAULT_PORT, QuatetiaServer.DEFAULT_CONFIG);
        }
    }
}
