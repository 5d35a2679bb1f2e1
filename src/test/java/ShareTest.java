/*
 * Checks the game's share paths under Robolectric: a bridge call or a QuatetiaShare call must
 * start the system chooser wrapping an ACTION_SEND intent that carries the link, text or image.
 * Where a result is fed back, it must reach the game's JS as a state line. Each test starts from a
 * freshly launched main activity. shareSheet takes the started chooser off the activity's shadow,
 * and sent unwraps it. The last test checks that JS gets a result only through the callback
 * registered under the sheet's own request code.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.quatetia.share.QuatetiaShare;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import Activity.FumoMainActivity;
import JSBridge.JSBridge_2;
import SDK.FumoSDKManager;
import app.sdk.FacebookShare;
import app.sdk.LogUtil;

public class ShareTest extends GameTest {
    /**
     * The url ends up as EXTRA_TEXT and the content as EXTRA_SUBJECT, as the first test asserts.
     */
    private static final String LINK = "{\"url\":\"https://example.org/a\",\"content\":\"#fumo\"}";
    private FumoMainActivity main;

    @Before
    public void start() {
        main = launchGame();
    }

    /** The share sheet's ACTION_SEND intent, started for a result. */
    private ShadowActivity.IntentForResult shareSheet() {
        // This call removes the entry it returns, so each call yields the next sheet; a second
        // call for the same share gets null and fails.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        return started;
    }

    private static Intent sent(Intent chooser) {
        // The chooser holds the real ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shareToAppSharesTheLinkAndReportsTheResult() {
        JSBridge_2.shareToApp(LINK);
        // The bridge starts the sheet asynchronously; peek leaves the entry in place so that
        // shareSheet can still take it.
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sheet = shareSheet();
        assertEquals("https://example.org/a", sent(sheet.intent).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("#fumo", sent(sheet.intent).getStringExtra(Intent.EXTRA_SUBJECT));
        // RESULT_OK must come back to JS as state 0; below, RESULT_CANCELED comes back as state 1.
        shadowOf(main).receiveResult(sheet.intent, Activity.RESULT_OK, null);
        assertEquals("JSBridge_2.shareToApp <- {\"state\":0}", awaitJs("shareToApp <-"));

        JSBridge_2.shareToApp(LINK);
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        shadowOf(main).receiveResult(shareSheet().intent, Activity.RESULT_CANCELED, null);
        // Read straight from the JS log with no wait, so the cancel must have reached JS by the
        // time receiveResult returns.
        assertEquals("JSBridge_2.shareToApp <- {\"state\":1}", js().get(js().size() - 1));
    }

    @Test
    public void aLinkWithoutUrlIsLoggedAndNotShared() {
        JSBridge_2.shareToApp("{\"content\":\"#fumo\"}");
        // JSON without a url must report an error line to JS and start no sheet.
        assertTrue(awaitJs("sendErrorRegister <- 分享参数转json错误").length() > 0);
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
    }

    @Test
    public void photosGoToTheShareSheet() {
        // The bitmap overloads save the image and share a stream Uri ending in .png; the Uri
        // overloads pass the given Uri through unchanged.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Uri photo = Uri.parse("content://media/1");
        assertTrue(QuatetiaShare.shareToFacebook(bitmap));
        Uri saved = sent(shareSheet().intent).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(saved.getPath().endsWith(".png"));
        assertTrue(QuatetiaShare.shareToFacebook(bitmap, "#gem"));
        assertEquals("#gem", sent(shareSheet().intent).getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(QuatetiaShare.shareToFacebook(photo));
        assertEquals(photo, sent(shareSheet().intent).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(QuatetiaShare.shareToFacebook(photo, "#gem"));
        assertEquals("#gem", sent(shareSheet().intent).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void commonShareUsesTheSystemChooser() {
        Uri photo = Uri.parse("content://media/2");
        assertTrue(QuatetiaShare.commonShare(photo));
        // commonShare uses a plain startActivity rather than one for a result, so it is read with
        // getNextStartedActivity.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(photo, sent(chooser).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(QuatetiaShare.commonShare(photo, "look"));
        // Here the extra text goes to EXTRA_TEXT, whereas the shareToFacebook overloads put it in
        // EXTRA_SUBJECT.
        assertEquals("look", sent(shadowOf(main).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void invitesAndFriendsAreLogged() {
        // Log lines reach ShadowLog under the tag checked below only once LogUtil is enabled.
        LogUtil.enable();
        assertTrue(QuatetiaShare.gameInviteLinkToFacebook("Join my guild"));
        ShadowActivity.IntentForResult sheet = shareSheet();
        assertEquals("Join my guild", sent(sheet.intent).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(main).receiveResult(sheet.intent, Activity.RESULT_OK, null);
        QuatetiaShare.getFriendsListInFacebook();
        // The friends request completes later on the main looper, so the test waits for its
        // callback log line. The result has no friends and a response that reports no access
        // token.
        await(() -> ShadowLog.getLogsForTag("QuatetiaLog_10.0.611").stream().anyMatch(l -> l.msg.startsWith("dev 获取好友列表回调")));
        String log = ShadowLog.getLogsForTag("QuatetiaLog_10.0.611").toString();
        assertTrue(log.contains("dev 游戏邀请成功"));
        assertTrue(log.contains("dev 获取好友列表信息1：[]"));
        assertTrue(log.contains("dev 获取好友列表信息2：{Response: error: no Facebook access token"));
    }

    @Test
    public void resultsReachOnlyARegisteredCallbackWithTheirRequestCode() {
        // With FacebookShare initialised with null as its second argument, a shared link answered
        // with RESULT_OK must put no shareToApp line in JS.
        FacebookShare.init(main, null);
        assertTrue(QuatetiaShare.shareLinkToFacebook(Uri.parse("https://example.org/b")));
        shadowOf(main).receiveResult(shareSheet().intent, Activity.RESULT_OK, null);
        assertNull(jsLine("shareToApp <-"));

        // Relaunch to restore the normal setup before the second case.
        launchGame();
        main = game.get();
        JSBridge_2.shareToApp(LINK);
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        // The result is delivered under a request code one above the sheet's, for which no
        // callback is registered, so nothing may reach JS.
        FumoSDKManager.GetInstance().onActivityResult(shareSheet().requestCode + 1, Activity.RESULT_OK, null);
        assertNull(jsLine("shareToApp <-"));
    }
}
