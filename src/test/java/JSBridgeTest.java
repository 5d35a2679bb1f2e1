/*
 * Exercises the static JSBridge_2 entry points that the game's JS calls, against a freshly
 * launched main activity for each test. It covers storage, app and device info, the clipboard,
 * URLs, toasts, modals, asset unzipping, lifecycle and FumoLogger. Replies to JS are read from
 * GameTest's JS log, where each line has the form "<method> <- <value>". UI that the bridge posts
 * to the main looper is flushed with idle before it is checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import Activity.FumoMainActivity;
import JSBridge.JSBridge_2;
import Util.CompletionHandler;
import Util.FumoLogger;
import tw.qyfm2235.R;

public class JSBridgeTest extends GameTest {
    private FumoMainActivity main;

    @Before
    public void start() {
        main = launchGame();
    }

    /**
     * Runs the tasks posted to the main looper, so that toasts and dialogs posted by the bridge
     * exist before they are asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storageKeepsItemsAndTheDeviceId() {
        // setItem takes a JSON object with key and value. After removeItem, getItem returns an
        // empty string rather than null.
        JSBridge_2.setItem("{\"key\":\"level\",\"value\":\"7\"}");
        assertEquals("7", JSBridge_2.getItem("level"));
        JSBridge_2.removeItem("level");
        assertEquals("", JSBridge_2.getItem("level"));

        // The device id is stable across calls, but clearStorage wipes it along with the items, so
        // the next call yields a different id.
        String id = JSBridge_2.getDeviceId();
        assertEquals(id, JSBridge_2.getDeviceId());
        JSBridge_2.setItem("{\"key\":\"a\",\"value\":\"1\"}");
        JSBridge_2.clearStorage();
        assertEquals("", JSBridge_2.getItem("a"));
        assertTrue(!id.equals(JSBridge_2.getDeviceId()));
    }

    @Test
    public void emptyKeysAndValuesAreNotStored() {
        // An empty value or an empty key is not stored. A missing key reads back as "", while an
        // empty or null key reads back as null.
        JSBridge_2.setItem("{\"key\":\"k\",\"value\":\"\"}");
        JSBridge_2.setItem("{\"key\":\"\",\"value\":\"v\"}");
        assertEquals("", JSBridge_2.getItem("k"));
        assertNull(JSBridge_2.getItem(""));
        assertNull(JSBridge_2.getItem(null));
        // Input that does not parse as JSON is reported to JS through sendErrorRegister rather
        // than thrown.
        JSBridge_2.setItem("not json");
        assertTrue(awaitJs("sendErrorRegister <- set Storage error").length() > 0);
    }

    @Test
    public void appAndDeviceInfoComeFromTheManifestAndBuild() {
        // These values come from the app's manifest and build, and the test pins the exact
        // expected strings.
        assertEquals("jxhd", JSBridge_2.getOID());
        assertEquals("1024", JSBridge_2.getGCID()); // digits: stored as a number, read with getInt
        assertTrue(JSBridge_2.getISTestOid());
        assertEquals("2235", JSBridge_2.getAppId());
        assertEquals(Build.BRAND, JSBridge_2.getBrand());
        assertEquals(Build.MODEL, JSBridge_2.getModel());
        assertEquals("1.0.0", JSBridge_2.getClientVersion());
        assertFalse(JSBridge_2.isDebug());
    }

    @Test
    public void clipboardUrlAndToast() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        JSBridge_2.setClipboardData("code-123");
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // An empty or null text leaves the previous clip untouched.
        JSBridge_2.setClipboardData("");
        JSBridge_2.setClipboardData(null);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // openUrl starts an ACTION_VIEW intent whose data is the URL unchanged.
        JSBridge_2.openUrl("https://example.org/news");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());

        JSBridge_2.showToast("saved");
        idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Idles so that the dialog posted by showModal gets shown, then fails unless the latest dialog
     * is actually showing.
     */
    private static Dialog modal() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void jsModalAnswersConfirmAndCancel() {
        // Arguments are title, content, cancel text and confirm text. The content lands in
        // issure_exit and the third argument labels the cancel button.
        JSBridge_2.showModal("Exit", "Leave the game?", "Stay", "Leave");
        Dialog dialog = modal();
        assertEquals("Leave the game?", ((TextView) dialog.findViewById(R.id.issure_exit)).getText().toString());
        assertEquals("Stay", ((Button) dialog.findViewById(R.id.find_pwd_cancel_btn)).getText().toString());
        ((Button) dialog.findViewById(R.id.find_pwd_confirm_btn)).performClick();
        // Confirm reports 1 to JS and dismisses the dialog. Cancel reports 0, and that line is
        // read as the very last JS line without waiting.
        assertEquals("JSBridge_2.showModal <- 1", awaitJs("showModal <-"));
        assertFalse(dialog.isShowing());

        JSBridge_2.showModal("Exit", "Leave the game?", "Stay", "Leave");
        dialog = modal();
        ((Button) dialog.findViewById(R.id.find_pwd_cancel_btn)).performClick();
        assertEquals("JSBridge_2.showModal <- 0", js().get(js().size() - 1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void javaModalsAnswerTheHandlerOrShowThePlainDialog() throws Exception {
        final List<String> answers = new ArrayList<>();
        // Only complete(String) records anything, so the answers list shows exactly what the modal
        // passed back.
        CompletionHandler<String> handler = new CompletionHandler<String>() {
            @Override
            public void complete(String result) {
                answers.add(result);
            }

            @Override
            public void complete() {
            }

            @Override
            public void setProgressData(String value) {
            }
        };
        JSONObject msg = new JSONObject("{\"title\":\"t\",\"content\":\"c\",\"cancelText\":\"No\",\"confirmText\":\"Yes\"}");
        JSBridge_2.showModal(msg, handler);
        Dialog dialog = modal();
        assertEquals("Yes", ((Button) dialog.findViewById(R.id.find_pwd_confirm_btn)).getText().toString());
        ((Button) dialog.findViewById(R.id.find_pwd_cancel_btn)).performClick();
        // The cancel button answers "0" through the handler and closes the dialog.
        assertEquals("[0]", answers.toString());
        assertFalse(dialog.isShowing());

        // With an empty confirmText, the dialog still shows the content. Clicking confirm closes
        // it but sends nothing to the handler, so answers stays at [0].
        JSBridge_2.showModal(msg.put("confirmText", ""), handler);
        dialog = modal();
        assertEquals("c", ((TextView) dialog.findViewById(R.id.issure_exit)).getText().toString());
        ((Button) dialog.findViewById(R.id.find_pwd_confirm_btn)).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[0]", answers.toString());
    }

    @Test
    public void unZipAssetsExtractsTheBundledCache() {
        // Extracts into a folder under the cache dir. Success is reported to JS with an empty
        // value.
        File cache = new File(main.getCacheDir(), "game/cache");
        JSBridge_2.unZipAssets(cache.getPath());
        assertEquals("JSBridge_2.unZipAssets <- ", awaitJs("unZipAssets <-"));
        assertTrue(new File(cache, "version.json").isFile());
        assertTrue(new File(cache, "res").isDirectory());
        assertTrue(new File(cache, "res/config.json").isFile());

        // Pointing the target at an existing file makes extraction fail, and the IOException text
        // goes to JS.
        JSBridge_2.unZipAssets(new File(cache, "version.json").getPath()); // a file, not a folder
        assertTrue(awaitJs("unZipAssets <- java.io.IOException").length() > 0);
    }

    @Test
    public void lifecycleAndInitReachJs() {
        // onShow reaches JS at launch. A pause/resume cycle makes onHide reach JS, and initSDK
        // answers with an empty value.
        assertEquals("RunJS <- window.Fumo&&window.Fumo.onShow()", awaitJs("onShow"));
        game.pause().resume();
        assertEquals("RunJS <- window.Fumo&&window.Fumo.onHide()", awaitJs("onHide"));
        JSBridge_2.initSDK();
        assertEquals("JSBridge_2.initSDK <- ", awaitJs("initSDK <-"));
        // Only called here; nothing about its effect is asserted.
        JSBridge_2.registerCallback();
    }

    @Test
    public void loggerWritesTheDaysFileAndSendsErrorsToJs() {
        // Log files live under fm/log in the external files dir, with one file per day named
        // yyyy-MM-dd.
        File logs = new File(main.getExternalFilesDir(null), "fm/log");
        File today = new File(logs, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        FumoLogger.d("hello file");
        await(today::isFile);

        // e(tag, message) sends the tag and message joined with no separator, so "pay" + "timeout"
        // gives "paytimeout".
        FumoLogger.e("pay", "timeout");
        assertEquals("JSBridge_2.sendErrorRegister <- paytimeout", awaitJs("paytimeout"));
        // A Throwable is sent as its stack trace, which includes this test method's frame and ends
        // with "\nCause:" plus the root cause's message.
        FumoLogger.e(new IllegalStateException("boom", new RuntimeException("root")));
        String line = awaitJs("JSBridgeTest.loggerWritesTheDaysFileAndSendsErrorsToJs(JSBridgeTest.java");
        assertTrue(line.endsWith("\nCause:root"));

        // A value that is neither String nor Throwable is appended in its string form: "pay" + 404
        // gives "pay404". A null argument sends "null".
        FumoLogger.e("pay", 404); // neither a String nor a Throwable
        assertEquals("JSBridge_2.sendErrorRegister <- pay404", awaitJs("pay404"));
        FumoLogger.e(null);
        assertEquals("JSBridge_2.sendErrorRegister <- null", awaitJs("sendErrorRegister <- null"));
        // An Error, not only an Exception, is still treated as a Throwable, so its stack trace
        // follows the tag.
        FumoLogger.e("pay", new AssertionError("not an Exception"));
        assertTrue(awaitJs("sendErrorRegister <- payJSBridgeTest.loggerWrites").length() > 0);
    }
}
