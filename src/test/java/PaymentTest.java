/*
 * Drives JSBridge_2.createOrder through the billing flow against the local QuatetiaServer and
 * checks both what JS is told and the order the server records. Each test launches the game. The
 * server is a static shared by every test, so the after-hook resets the billing paid flag and
 * removes payUrl to keep one test's setup from leaking into the next. The cases cover an unpaid
 * purchase, a paid purchase, a pay page, an unknown product and bad params.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import Activity.FumoMainActivity;
import JSBridge.JSBridge_2;
import billing.AppStoreBilling;

public class PaymentTest extends GameTest {
    /**
     * An amount of 499 is recorded as cost "4.99" in USD. The label's last segment is prefixed
     * with the package, so a.b.gem60 becomes tw.qyfm2235.gem60.
     */
    private static final String GEM60 = "{\"amount\":499,\"product_label\":\"a.b.gem60\",\"ext\":\"u1\"}";
    private FumoMainActivity main;

    @Before
    public void start() {
        main = launchGame();
    }

    @After
    public void unpaid() {
        AppStoreBilling.setPaidForTest(false);
        server.config.remove("payUrl");
    }

    /**
     * Waits until at least one order exists. It keeps the last one in the map's iteration order,
     * so "last" depends on how server.orders orders its entries.
     */
    private static Map<String, Object> lastOrder() {
        await(() -> !server.orders.isEmpty());
        Map<String, Object> last = null;
        for (Map<String, Object> order : server.orders.values()) {
            last = order;
        }
        return last;
    }

    @Test
    public void anUnpaidPurchaseStartsThenFails() {
        // PayStart arrives through registerCallback, then the failure comes back on createOrder
        // with code 1 and isApk true.
        JSBridge_2.createOrder(GEM60);
        assertEquals("JSBridge_2.registerCallback <- {\"type\":\"PayStart\",\"productId\":\"tw.qyfm2235.gem60\"}", awaitJs("PayStart"));
        assertTrue(awaitJs("\"type\":\"PayFail\"").startsWith("JSBridge_2.createOrder <- {\"code\":1,\"isApk\":true"));
        Map<String, Object> order = lastOrder();
        assertEquals("4.99", order.get("cost"));
        assertEquals("USD", order.get("currency"));
        assertEquals("u1", order.get("extra"));
    }

    @Test
    public void aPaidPurchaseIsVerifiedAndSucceeds() {
        // With billing faked as paid, JS gets PaySuccess with code 0, and the server's order later
        // gains a purchaseToken.
        AppStoreBilling.setPaidForTest(true);
        JSBridge_2.createOrder(GEM60);
        assertEquals("JSBridge_2.createOrder <- {\"code\":0,\"type\":\"PaySuccess\",\"productId\":\"tw.qyfm2235.gem60\"}",
                awaitJs("PaySuccess"));
        await(() -> lastOrder().containsKey("purchaseToken"));
    }

    @Test
    public void anOrderThePayPageTakesOpensTheBrowser() {
        // A payUrl in the config sends the purchase to the browser, with an orderId query value
        // starting with "O".
        server.config.put("payUrl", "https://pay.example.org/checkout");
        JSBridge_2.createOrder(GEM60);
        awaitJs("OtherPayFinish");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("https://pay.example.org/checkout?orderId=O"));
    }

    @Test
    public void aRefusedOrderFailsTheSetup() {
        // An unknown product fails the setup with the server's message, yet PayStart is still
        // reported for it.
        JSBridge_2.createOrder("{\"amount\":100,\"product_label\":\"gem999\",\"ext\":\"u1\"}");
        assertTrue(awaitJs("PayInitFail").contains("unknown product: tw.qyfm2235.gem999"));
        assertTrue(awaitJs("PayStart").contains("\"productId\":\"tw.qyfm2235.gem999\""));
    }

    @Test
    public void badParamsAreLoggedAndTheDefaultsRefused() {
        // Missing product_label and ext make the bridge log its fixed error text to JS, and the
        // order then fails with PayInitFail.
        JSBridge_2.createOrder("{\"amount\":100}");
        assertTrue(awaitJs("sendErrorRegister <- 繁体支付参数封装错误").length() > 0);
        awaitJs("PayInitFail");
    }
}
