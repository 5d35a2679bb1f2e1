/*
 * Tests the account flow end to end. Each test drives the game through JSBridge_2 or QuatetiaSDK,
 * then checks two things: the lines that JS received, as recorded by js(), and the account saved
 * in UserInfoProvider. The cases are a first login, automatic login with a saved account, a
 * refused sign-in, logout and binding. Logins are counted in the order they reach JS, so login(n)
 * refers to the n-th one within a test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.SdkUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import JSBridge.JSBridge_2;
import app.sdk.UserInfoProvider;

public class AccountTest extends GameTest {
    @Before
    public void start() {
        // Every test starts from a launched game.
        launchGame();
    }

    /** The JS callbacks so far whose text contains the fragment. */
    private static List<String> jsLines(String fragment) {
        // Keeps the lines in the order js() gives them, so an index is the order of arrival.
        List<String> lines = new ArrayList<>();
        for (String line : js()) {
            if (line.contains(fragment)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Waits for the n-th login to reach JS and gives its JSON. */
    private static JSONObject login(int n) throws Exception {
        // n is counted from 1; this waits until at least n login lines exist, then takes the n-th.
        await(() -> jsLines("loginGame <- ").size() >= n);
        String line = jsLines("loginGame <- ").get(n - 1);
        // The text before the first brace is dropped and the rest is parsed. For "…loginGame <-
        // {…}", only the object is parsed.
        return new JSONObject(line.substring(line.indexOf('{')));
    }

    @Test
    public void loginGameSignsInAGuestAndReportsTheAccount() throws Exception {
        JSBridge_2.loginGame();
        JSONObject login = login(1);
        assertEquals("Login", login.getString("type"));
        // The reported openid and token must equal the account saved on the device.
        assertEquals(UserInfoProvider.getInstance().getUserId(), login.getString("openid"));
        assertEquals(UserInfoProvider.getInstance().getUser().getToken(), login.getString("token"));
        // A fresh login is not yet bound.
        assertFalse(JSBridge_2.checkAccountBind());
    }

    @Test
    public void autoLoginUsesTheSavedAccountAndReportsOneTheServerForgot() throws Exception {
        JSBridge_2.loginGame();
        String openId = login(1).getString("openid");
        // A second launch in the same test keeps the saved user, so the account must survive a
        // restart.
        launchGame(); // the app again: the saved account is still there
        assertEquals(openId, UserInfoProvider.getInstance().getUserId());
        // autoLogin and showAccountCenter each deliver one more login line, the 2nd and the 3rd,
        // with the same openid.
        QuatetiaSDK.autoLogin();
        assertEquals(openId, login(2).getString("openid"));
        QuatetiaSDK.showAccountCenter();
        assertEquals(openId, login(3).getString("openid"));

        server.stop();
        // A new server with the default config does not know the saved account. autoLogin must
        // then send JS a DeleteAccount line for the old openid, then a 4th login, and save the
        // account it reports.
        server = new QuatetiaServer(QuatetiaServer.DEFAULT_PORT, QuatetiaServer.DEFAULT_CONFIG);
        QuatetiaSDK.autoLogin();
        JSONObject again = login(4);
        assertEquals("JSBridge_2.registerCallback <- {\"type\":\"DeleteAccount\",\"openid\":\"" + openId + "\"}",
                jsLines("DeleteAccount").get(0));
        assertEquals(again.getString("openid"), UserInfoProvider.getInstance().getUserId());
    }

    @Test
    public void aRefusedSignInKeepsNobodyNew() throws Exception {
        JSBridge_2.loginGame();
        JSONObject saved = login(1);
        // Keeps the saved account id but pairs it with a token the server will not accept.
        UserInfoProvider.getInstance().setUser(new SdkUser(new JSONObject()
                .put("accountId", saved.getString("openid")).put("token", "stolen")));
        QuatetiaSDK.autoLogin();
        // There is no event to wait for when nothing should happen, so the test sleeps, then runs
        // the main looper's queue before counting.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A refused sign-in neither adds a login line nor reports the account as deleted.
        assertEquals(1, jsLines("loginGame <- ").size());
        assertTrue(jsLines("DeleteAccount").isEmpty());
    }

    @Test
    public void logoutReachesJsAndDropsTheAccount() throws Exception {
        JSBridge_2.loginGame();
        login(1);
        JSBridge_2.logout();
        assertEquals("JSBridge_2.registerCallback <- {\"type\":\"Logout\"}", awaitJs("Logout"));
        // An empty id shows that logout removed the saved user.
        assertEquals("", UserInfoProvider.getInstance().getUserId());
    }

    @Test
    public void bindDialogBindsTheGuestOnce() throws Exception {
        JSBridge_2.loginGame();
        JSONObject login = login(1);
        JSBridge_2.showBindDialog();
        // Runs the main looper so that the posted dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // replaceFirst removes everything before the first brace, leaving the JSON object.
        JSONObject bound = new JSONObject(awaitJs("BindAccount").replaceFirst("^[^{]*", ""));
        assertEquals(login.getString("openid"), bound.getString("openid"));
        assertEquals(login.getString("token"), bound.getString("token"));
        // The same openid and token as the login, and the account now counts as bound.
        assertTrue(JSBridge_2.checkAccountBind());

        // After the reset, getLatestAlertDialog gives null unless a new dialog opens.
        ShadowAlertDialog.reset();
        JSBridge_2.showBindDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the account is bound, the bind dialog does not open again, and the account is kept.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotEquals("", UserInfoProvider.getInstance().getUserId());
    }
}
