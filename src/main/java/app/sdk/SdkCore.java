/*
 * Carries out the SDK's public operations: init, sign-in and sign-out, event tracking, payment,
 * and the customer-service screens. Most of them send one ApiClient request whose Reply turns the
 * server's answer into calls on the listeners given to the setters. Most of those listeners are
 * used without a null check, so they must be set before the operations that call them. The
 * signed-in user is kept in UserInfoProvider. Config values such as products and cafeUrl are read
 * from ConfigStore once loadConfig has saved them.
 */
package app.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.OdmServiceCallback;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.interf.VipCustomerServiceMessageCallback;
import com.quatetia.vip.VipHandler;
import com.quatetia.vip.view.FeedbackActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import billing.AppStoreBilling;

/**
 * What QuatetiaSDK does, against the SDK server and the listeners that the game registered. The
 * listeners are told on the main thread.
 */
public class SdkCore {
    private static final SdkCore INSTANCE = new SdkCore();

    /**
     * Set by init and read by ApiClient for every request body; null before init.
     */
    private String clientId;
    private AccountListener accountListener;
    private PaymentListener paymentListener;
    private OdmServiceCallback odmServiceCallback;
    private VipCustomerServiceMessageCallback vipMessageCallback;

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public String getClientId() {
        return clientId;
    }

    public void init(Application app, String clientId, InitializeListener initializeListener) {
        this.clientId = clientId;
        // AppContext is set up first, because the config request below builds its body from the
        // application context.
        AppContext.init(app);
        // Loading the VIP class by name runs its static block now; if the class is missing, that
        // is only logged.
        try {
            // the VIP module registers its listeners in its static block
            Class.forName(VipHandler.class.getName());
        } catch (ClassNotFoundException e) {
            LogUtil.log("VIP module missing: " + e.getMessage());
        }
        // Config loading starts last and answers the initialize listener asynchronously, after
        // init has returned.
        AnalyticsManager.getInstance().loadConfig(initializeListener);
    }

    public void setAccountListener(AccountListener accountListener) {
        this.accountListener = accountListener;
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    public void setOdmServiceCallback(OdmServiceCallback callback) {
        this.odmServiceCallback = callback;
    }

    public void setVipCustomerServiceMessageCallback(VipCustomerServiceMessageCallback callback) {
        this.vipMessageCallback = callback;
    }

    // ---- account

    /** Drops the saved account and signs in as a guest. */
    public void resetLoginState() {
        // Clearing first means login sends no account id or token, so the server signs in a guest.
        UserInfoProvider.getInstance().setUser(null);
        login(null);
    }

    public void prepareAutoLogin() {
        // Both prepare calls sign in again with the saved user, or as a guest when none is saved.
        login(UserInfoProvider.getInstance().getUser());
    }

    public void prepareAccountCenter() {
        login(UserInfoProvider.getInstance().getUser());
    }

    /**
     * Signs in with the saved account, or as a guest by device id when there is none. A saved
     * account that the server no longer knows is reported deleted, then a guest signs in.
     */
    private void login(final SdkUser saved) {
        Map<String, Object> params = new HashMap<>();
        if (saved != null) {
            // The saved account id and token go with the request; without them the body carries
            // only the common device and user ids.
            params.put("accountId", saved.getAccountId());
            params.put("token", saved.getToken());
        }
        ApiClient.send("login", params, new ApiClient.Reply() {
            @Override
            public void onReply(JSONObject data) {
                SdkUser user = new SdkUser(data);
                // The user is saved before the listener is told, so listener code can already read
                // it from UserInfoProvider.
                UserInfoProvider.getInstance().setUser(user);
                accountListener.didLoginSuccess(user.getAccountId(), user.getToken());
            }

            @Override
            public void onRefused(int code, String message) {
                // Only a 404 on a saved account counts as deleted; the guest retry passes null, so
                // it can't repeat this branch.
                if (saved != null && code == 404) {
                    UserInfoProvider.getInstance().setUser(null);
                    accountListener.didAccountDeleted(saved.getAccountId());
                    login(null);
                } else {
                    // Other refusals are only logged by the base Reply; the account listener is
                    // not told.
                    super.onRefused(code, message);
                }
            }
        });
    }

    public void logout() {
        // The logout request is sent with a plain Reply and not waited for; local state clears at
        // once.
        ApiClient.send("logout", null, new ApiClient.Reply());
        UserInfoProvider.getInstance().setUser(null);
        accountListener.didLogout();
        // The float window listener is told to close after the account listener hears of the
        // logout.
        AnalyticsManager.getInstance().getFloatWindowListener().onClose();
    }

    public boolean isAccountBinded() {
        SdkUser user = UserInfoProvider.getInstance().getUser();
        // A user counts as bound when its third-party type is not empty.
        return user != null && !TextUtils.isEmpty(user.getThirdType());
    }

    public void showBindDialog() {
        final SdkUser user = UserInfoProvider.getInstance().getUser();
        Activity activity = AppContext.getActivity();
        if (user == null || activity == null) {
            LogUtil.log("bind: nobody signed in");
            return;
        }
        // The bind request goes out only from the positive button; Cancel just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("Bind account")
                .setMessage("Bind this guest account to keep your progress on other devices?")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Bind", (dialog, which) -> ApiClient.send("bind",
                        map("accountId", user.getAccountId(), "token", user.getToken(), "thirdType", "quatetia"),
                        new ApiClient.Reply() {
                            @Override
                            public void onReply(JSONObject data) {
                                // On success the server's user replaces the saved one; a refusal
                                // is only logged, because onRefused is not overridden.
                                SdkUser bound = new SdkUser(data);
                                UserInfoProvider.getInstance().setUser(bound);
                                accountListener.didBindSuccess(bound.getAccountId(), bound.getToken());
                            }
                        }))
                .show();
    }

    // ---- events

    public void trackEvent(String eventName, Map<String, Object> params) {
        // The event request is started with no callback, so its result is not watched.
        ApiClient.createEventRequest(eventName, params).start();
    }

    public void trackEvent2(String eventName, Map<String, Object> params) {
        // This variant only reports through EventReporter and sends nothing to the server.
        EventReporter.report(eventName, params);
    }

    public void selectServer(String serverId, String serverName) {
        // Server selection and role creation go out as plain events carrying their ids and names.
        trackEvent("selectServer", map("serverId", serverId, "serverName", serverName));
    }

    public void createGameRole(String roleId, String roleName) {
        trackEvent("createRole", map("roleId", roleId, "roleName", roleName));
    }

    public void enterGame(String roleId, String roleName, int level) {
        // The level is boxed into the map and becomes a JSON number in the event body.
        trackEvent("enterGame", map("roleId", roleId, "roleName", roleName, "level", level));
        // Entering the game also opens the float window through its listener.
        AnalyticsManager.getInstance().getFloatWindowListener().onOpen();
    }

    public void roleLevelUpgrade(int roleLevel) {
        trackEvent("roleLevelUp", map("level", roleLevel));
        // The listener gets the new level once the event request has started.
        AnalyticsManager.getInstance().getFloatWindowListener().onLevelUp(roleLevel);
    }

    public void onResourceLoading(String resourceType, String resourceName, long requestSize, long resourceSize, float loadTime) {
        // The sizes and load time travel as JSON numbers under the event's params.
        trackEvent("resourceLoading", map("resourceType", resourceType, "resourceName", resourceName,
                "requestSize", requestSize, "resourceSize", resourceSize, "loadTime", loadTime));
    }

    public void onResourceLoadError(String resourceType) {
        trackEvent("resourceLoadError", map("resourceType", resourceType));
    }

    // ---- payment

    /**
     * create-order, then either the pay page that the reply names (a third-party payment) or the
     * app store's purchase, which the server verifies.
     */
    public void pay(final PaymentParam param) {
        // paymentStart is told before the order request, so the game hears of every attempt, even
        // one the server refuses.
        paymentListener.paymentStart(param.getProductId());
        // The payer's user id goes as extra, for example {productId, cost, currency, extra:
        // userId} plus the common fields.
        ApiClient.send("create-order", map("productId", param.getProductId(), "cost", param.getCost(),
                "currency", param.getCurrency(), "extra", param.getUserId()), new ApiClient.Reply() {
            @Override
            public void onReply(JSONObject order) {
                String payUrl = order.optString("payUrl");
                // A non-empty payUrl means a third-party payment: the page opens and the flow ends
                // with otherPaymentFinish, with no verify step here.
                if (!TextUtils.isEmpty(payUrl)) {
                    FloatWindowManager.getInstance().showMessage(AppContext.getActivity(), payUrl);
                    paymentListener.otherPaymentFinish();
                    return;
                }
                // optString gives an empty string when the order has no orderId, and that empty id
                // is still passed to the store purchase.
                final String orderId = order.optString("orderId");
                AppStoreBilling.purchase(AppContext.getActivity(), param.getProductId(), orderId, new AppStoreBilling.PurchaseListener() {
                    @Override
                    public void onPurchased(final String productId, String purchaseToken) {
                        // The store's purchase token goes back with the order id, and success is
                        // reported only once the server accepts it.
                        ApiClient.send("verify-order", map("orderId", orderId, "productId", productId, "purchaseToken", purchaseToken), new ApiClient.Reply() {
                            @Override
                            public void onReply(JSONObject data) {
                                paymentListener.paymentSuccess(productId);
                            }

                            @Override
                            public void onRefused(int code, String message) {
                                paymentListener.paymentFailed(message);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String message) {
                        paymentListener.paymentFailed(message);
                    }
                });
            }

            @Override
            public void onRefused(int code, String message) {
                // A refused order reaches the game as setupHelperFailed, not as paymentFailed.
                paymentListener.setupHelperFailed(message);
            }
        });
    }

    /** The products from the server's config: id to price, currency and title. */
    public Map<String, Map<String, String>> getProductInfoMap() {
        // LinkedHashMap keeps the products in the order the config lists them.
        Map<String, Map<String, String>> products = new LinkedHashMap<>();
        String saved = ConfigStore.getString("products");
        // With no saved products, the map comes back empty.
        if (saved == null) {
            return products;
        }
        try {
            JSONArray list = new JSONArray(saved);
            for (int i = 0; i < list.length(); i++) {
                JSONObject product = list.getJSONObject(i);
                Map<String, String> info = new HashMap<>();
                for (String key : new String[]{"price", "currency", "title"}) {
                    // A missing price, currency or title becomes an empty string.
                    info.put(key, product.optString(key));
                }
                // getString throws on a product with no id, which ends the loop; products read
                // before it stay in the map.
                products.put(product.getString("id"), info);
            }
        } catch (JSONException e) {
            LogUtil.log("products unreadable: " + e.getMessage());
        }
        return products;
    }

    // ---- customer service

    public void showOdmService() {
        Activity activity = AppContext.getActivity();
        // The feedback screen opens from the front activity, which must exist here.
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
        // The ODM callback is told false right after the feedback screen opens.
        odmServiceCallback.odmHandleBlock(false);
    }

    public void openVipCustomerService() {
        // Opens the same VIP dialog that a tap on the float icon opens, on the front activity.
        VipWebDialog.show(AppContext.getActivity());
    }

    public void showFeedback() {
        AnalyticsManager.getInstance().getFloatWindowListener().onFeedback();
    }

    public void showCafe() {
        // cafeUrl comes from the saved config, and is null when the config never had it.
        AnalyticsManager.getInstance().getFloatWindowListener().onShare(ConfigStore.getString("cafeUrl"));
    }

    /** The unread replies, from FloatWindowManager.setUnreadCount, reach the game. */
    void notifyUnreadCount(int count) {
        // Each callback is skipped when unset; the ODM one gets true while any reply is unread.
        if (vipMessageCallback != null) {
            vipMessageCallback.onNewMessageComing(count);
        }
        if (odmServiceCallback != null) {
            odmServiceCallback.odmHandleBlock(count > 0);
        }
    }

    public void translate(String queryType, String h1ContainerBgColor, String h1ContainerBgBtnBgColor, final TranslationCallback callback) {
        ApiClient.send("translate", map("queryType", queryType, "h1ContainerBgColor", h1ContainerBgColor,
                "h1ContainerBgBtnBgColor", h1ContainerBgBtnBgColor), new ApiClient.Reply() {
            @Override
            public void onReply(JSONObject data) {
                // The whole reply data goes to the callback as JSON text.
                callback.onTranslated(data.toString());
            }

            @Override
            public void onRefused(int code, String message) {
                callback.onFailed(message);
            }
        });
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key then value, so map("level", 3) gives {level=3}; an odd count
        // throws on the missing value, and a key that isn't a String fails the cast.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
