/*
 * Stand-in for the app store's billing service (not rebuilt here): the one purchase call that
 * app.sdk.SdkCore.pay makes. It answers unpaid; only a test's own call to setPaidForTest makes it
 * answer paid.
 */
package billing;

import android.app.Activity;

import java.util.UUID;

public class AppStoreBilling {
    private static boolean paid;

    public interface PurchaseListener {
        void onPurchased(String productId, String purchaseToken);

        void onFailed(String message);
    }

    public static void setPaidForTest(boolean paid) {
        AppStoreBilling.paid = paid;
    }

    public static void purchase(Activity activity, String productId, String orderId, PurchaseListener listener) {
        if (paid) {
            listener.onPurchased(productId, UUID.randomUUID().toString());
        } else {
            listener.onFailed("purchase of " + productId + " not paid");
        }
    }
}
