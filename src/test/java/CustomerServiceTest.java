/*
 * Tests the customer service screens. One test follows the float icon and its unread marker
 * through feedback, the VIP page and logout. Another covers empty feedback. Others cover the VIP
 * dialog's WebView links, load errors, back button and page interface; an image upload whose
 * address is passed back to the page; and the screens that open for ODM service, feedback and the
 * cafe. WebViews, dialogs and toasts are read through Robolectric shadows, and the page's
 * interface methods are called by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.vip.VipHandler;
import com.quatetia.vip.view.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;

import Activity.FumoMainActivity;
import JSBridge.JSBridge_2;
import app.sdk.FloatIconView;
import tw.qyfm2235.R;

public class CustomerServiceTest extends GameTest {
    /**
     * The launched game activity, made fresh for each test.
     */
    private FumoMainActivity main;

    @Before
    public void start() {
        main = launchGame();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task that falls due.
     */
    static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The float icon on the activity, or null. */
    static FloatIconView floatIcon(View view) {
        if (view instanceof FloatIconView) {
            return (FloatIconView) view;
        }
        // A depth-first search through the child views. The loop's test checks the ViewGroup type
        // on each pass, so a plain view ends the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FloatIconView found = floatIcon(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String sendFeedback(String text) {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The form is the first child of the content view. Its child 0 is the text field and child
        // 1 the send button, in the order FeedbackActivity adds them.
        LinearLayout form = (LinearLayout) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        ((Button) form.getChildAt(1)).performClick();
        await(() -> feedback.isFinishing() || ShadowToast.getLatestToast() != null);
        // "sent" means the screen finished; otherwise the toast's text is returned.
        return feedback.isFinishing() ? "sent" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theFloatIconShowsOnTheGameWithTheUnreadReplies() {
        // Five seconds of looper time let the first unread check run; nothing is unread yet.
        idleFor(5000); // the unread check that the config starts: nothing unread yet
        assertEquals("JSBridge_2.registerCallback <- {\"type\":\"VipCustomerRed\",\"state\":0}", awaitJs("VipCustomerRed"));
        JSBridge_2.loginGame();
        awaitJs("loginGame <-");
        // After login and role launch, the float icon appears on the activity's decor view.
        JSBridge_2.roleLauncher("{\"role_id\":1,\"role_name\":\"Aki\",\"level\":3}");
        idleFor(1000);
        FloatIconView icon = floatIcon(main.getWindow().getDecorView());
        assertNotNull(icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Child 1 of the icon is the marker that the unread checks below show and hide; it starts
        // hidden.
        assertEquals(View.INVISIBLE, icon.getChildAt(1).getVisibility());

        assertEquals("sent", sendFeedback("The shop froze"));
        assertEquals("The shop froze", server.feedbacks.get(0).get("content"));
        // After a feedback, an unread check reports VIP state 1 and ODM state 0 to JS, and it
        // shows the marker.
        VipHandler.checkMessageUnread();
        awaitJs("{\"type\":\"VipCustomerRed\",\"state\":1}");
        awaitJs("{\"type\":\"OdmServiceRed\",\"state\":0}");
        assertEquals(View.VISIBLE, icon.getChildAt(1).getVisibility());

        // Clicking the icon opens a dialog that loads the server's VIP page. The next unread check
        // then hides the marker.
        icon.performClick(); // the VIP page: its replies are read
        idleFor(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> "http://localhost:8090/vip".equals(shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview)).getLastLoadedUrl()));
        VipHandler.checkMessageUnread();
        await(() -> icon.getChildAt(1).getVisibility() == View.INVISIBLE);
        JSBridge_2.logout();
        idleFor(10);
        // Logout removes the icon from the layout entirely, not just its marker.
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void anEmptyFeedbackIsRefused() {
        // Whitespace only is refused with a toast, and nothing reaches the server.
        assertEquals("Please write your feedback first", sendFeedback("  "));
        assertTrue(server.feedbacks.isEmpty());
    }

    /**
     * Opens the VIP dialog through the bridge and returns it once its WebView has loaded the VIP
     * page.
     */
    private Dialog openVip() {
        JSBridge_2.openVipCustomerService();
        idleFor(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.webview);
        await(() -> "http://localhost:8090/vip".equals(shadowOf(web).getLastLoadedUrl()));
        return dialog;
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // A dynamic proxy. getUrl returns the parsed url; every other method answers with the
        // boolean mainFrame. Only getUrl and boolean methods such as isForMainFrame can therefore
        // be called on it.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
    }

    private static Object page(Dialog dialog) {
        // The object that the page reaches under the name "java".
        return shadowOf((WebView) dialog.findViewById(R.id.webview)).getJavascriptInterface("java");
    }

    @Test
    public void theVipDialogShowsTheServersPageAndKeepsItsLinks() throws Exception {
        Dialog dialog = openVip();
        WebView web = dialog.findViewById(R.id.webview);
        // The same host in other letter case counts as the server's own: the URL is handled and
        // loaded inside the WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://LOCALHOST:8090/faq"));
        assertEquals("http://LOCALHOST:8090/faq", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/news");
        // A link to another host leaves the dialog and starts an activity for that address.
        assertEquals("https://example.org/news", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ftp://localhost:8090/file");
        // A non-http scheme is not loaded in the WebView, even on the server's host.
        assertEquals("http://LOCALHOST:8090/faq", shadowOf(web).getLastLoadedUrl());

        WebResourceError offline = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return "offline";
            }
        };
        // An error for a non-main-frame request, such as an icon, is ignored.
        shadowOf(web).getWebViewClient().onReceivedError(web, request("http://LOCALHOST:8090/favicon.ico", false), offline);
        // A main-frame error on about:blank is also ignored.
        shadowOf(web).getWebViewClient().onReceivedError(web, request("about:blank", true), offline); // the error page
        assertEquals("http://LOCALHOST:8090/faq", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onReceivedError(web, request("http://LOCALHOST:8090/faq", true), offline);
        // Only a main-frame error on a real page replaces the page with about:blank.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).setCanGoBack(true);
        // When the WebView has history, back goes one page back and keeps the dialog open.
        dialog.findViewById(R.id.btnBack).performClick(); // back a page, not out of the dialog
        idleFor(500);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(dialog.isShowing());

        Object page = page(dialog);
        // An address that cannot be opened starts no activity.
        page.getClass().getMethod("openBrowser", String.class).invoke(page, "not a url");
        assertNull(shadowOf(main).getNextStartedActivity());
        page.getClass().getMethod("openCustomerService").invoke(page);
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
        page.getClass().getMethod("closeVipWindow").invoke(page);
        // Closing takes effect only after the main looper runs.
        idleFor(500);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anUploadedImagesAddressGoesToThePage() throws Exception {
        Dialog dialog = openVip();
        Object page = page(dialog);
        Method upload = page.getClass().getMethod("uploadImages", int.class);
        upload.invoke(page, 2);
        // uploadImages starts a content picker for a result.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A three-byte file stands as the picked image.
        File image = new File(main.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        WebView web = dialog.findViewById(R.id.webview);
        // The looper is idled inside the wait, because the upload's answer reaches the page on the
        // main thread.
        await(() -> {
            idleFor(100);
            return shadowOf(web).getLastLoadedUrl().startsWith("javascript:setUploadPath(");
        });
        // The page gets the uploaded file's address as a string with its slashes escaped as "\/".
        // The file name ends with the picked name after a "U" and two numbers.
        assertTrue(shadowOf(web).getLastLoadedUrl().matches(
                "javascript:setUploadPath\\(\"http:\\\\/\\\\/localhost:8090\\\\/uploads\\\\/U\\d+-\\d+-shot.png\"\\)"));
    }

    @Test
    public void odmFeedbackAndCafeOpenTheirScreens() {
        JSBridge_2.showOdmService();
        idleFor(10);
        // ODM service opens the feedback screen, and JS then receives ODM state 1.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("JSBridge_2.registerCallback <- {\"type\":\"OdmServiceRed\",\"state\":1}", awaitJs("OdmServiceRed"));
        QuatetiaSDK.showFeedback();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The cafe opens as a view intent for the cafe address, outside the app.
        QuatetiaSDK.showCafe();
        Intent cafe = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cafe.getAction());
        assertEquals("https://example.org/cafe", cafe.getDataString());
    }
}
