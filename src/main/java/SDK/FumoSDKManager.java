/*
 * Connects the LayaAir JavaScript game with the Quatetia SDK, ad, share and word-masking libraries
 * through one lazily created instance. onCreate has to run first: it stores the activity and
 * context, initialises ads, and builds the Facebook share callback manager. It also registers the
 * account, payment, chat-masking, service and VIP-message listeners. Those listeners turn library
 * events into JSON whose "type" or "state" field tells the script side what happened, and push it
 * to JSBridge_2 callback names through ExportJavaFunction.CallBackToJS. Most public instance
 * methods go the other way: they parse a JSON string from the script side, log any parse failure,
 * and pass the fields on to an SDK call.
 */
package SDK;

import JSBridge.JSBridge_2;

import Util.FumoLogger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quatetia.ad.QuatetiaAdHelper;
import com.quatetia.ad.QuatetiaAdStateListener;
import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.OdmServiceCallback;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.interf.VipCustomerServiceMessageCallback;
import com.quatetia.share.QuatetiaShare;
import com.quatetia.wordsmasking.ChatMaskingFilterCallback;
import com.quatetia.wordsmasking.ChatMaskingShieldCallback;
import com.quatetia.wordsmasking.WordsMasking;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import java.util.HashMap;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class FumoSDKManager {

    /**
     * Shared instance, created by the first GetInstance call and returned by every later call.
     */
    private static FumoSDKManager sdkManager;
    public static FumoSDKManager GetInstance()
    {
        if(sdkManager == null)
            sdkManager = new FumoSDKManager();
        return sdkManager;
    }

    /**
     * Set only in onCreate; showAd and the share callback manager rely on the activity, so they
     * cannot work before onCreate has stored it.
     */
    private Context mainContext;
    private Activity mainActivity;

    /**
     * Receives activity results for Facebook sharing; null until onCreate, which is why
     * onActivityResult checks it before forwarding.
     */
    private CallbackManager mCallbackManager;

    public void onCreate(Activity activity, Context context)
    {
        FumoLogger.d("--*-- FumoSdkManager onCreate --*--");

        mainActivity = activity;
        mainContext = context;

        // Every reward-ad event goes to JSBridge_2.callbackFunc with type RewardADOperate and is
        // told apart by code: 0 reward, 1 loading, 2 load error, 3 clicked, 4 request started.
        QuatetiaAdHelper.init(context, "YOUR_AD_APP_KEY",
                "YOUR_AD_APP_ID", new QuatetiaAdStateListener() {
            @Override
            public void onLoading() {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("code", 1);
                    jObject.put("type", "RewardADOperate");
                } catch (JSONException e) {
                    FumoLogger.e("繁体广告数据封装错误：Loading", e);
                }
                // The call sits outside the try, so the event is sent even if a put failed,
                // carrying whatever fields were set before the exception.
                ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.callbackFunc, jObject);
            }
            @Override
            public void onReward(String adUnitId) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("code", 0);
                    // Reward is the only ad event that carries the ad unit ID; load errors carry
                    // errMsg instead.
                    jObject.put("adId", adUnitId);
                    jObject.put("type", "RewardADOperate");
                } catch (JSONException e) {
                    FumoLogger.e("繁体广告数据封装错误：reward", e);
                }
                ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.callbackFunc, jObject);
            }
            @Override
            public void onLoadError(String errMsg) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("code", 2);
                    jObject.put("errMsg", errMsg);
                    jObject.put("type", "RewardADOperate");
                } catch (JSONException e) {
                    FumoLogger.e("繁体广告数据封装错误：LoadError", e);
                }
                ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.callbackFunc, jObject);
            }
            @Override
            public void onAdClicked() {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("code", 3);
                    jObject.put("type", "RewardADOperate");
                } catch (JSONException e) {
                    FumoLogger.e("繁体广告数据封装错误：AdClicked", e);
                }
                ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.callbackFunc, jObject);
            }
            @Override
            public void onAdRequestStarted() {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("code", 4);
                    jObject.put("type", "RewardADOperate");
                } catch (JSONException e) {
                    FumoLogger.e("繁体广告数据封装错误：Started", e);
                }
                ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.callbackFunc, jObject);
            }
        });
        // The share outcome reaches the callback built by createFaceBookCallback only when
        // activity results are passed in through onActivityResult.
        mCallbackManager = QuatetiaShare.initCallbackManager(mainActivity, createFaceBookCallback());
        // 注册账号系统监听器
        FumoLogger.d("--*-- FumoSdkManager setAccountListener --*--");
        QuatetiaSDK.setAccountListener(new AccountListener() {
            @Override
            public void didLoginSuccess(String openId, String token) {
                // The open ID goes into the log only in debug mode; otherwise just the event name
                // is logged, and the other account and payment handlers follow the same pattern.
                if (JSBridge_2.isDebug()) {
                    FumoLogger.d("--*-- FumoSdkManager didLoginSuccess --*--"
                            + "accountId=" + openId);
                } else {
                    FumoLogger.d("--*-- FumoSdkManager didLoginSuccess --*--");
                }
                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("type", "Login");
                    jObject.put("token", token);
                    jObject.put("openid", openId);
                    // uname repeats the open ID because the login callback supplies no separate
                    // name.
                    jObject.put("uname", openId);
                    // Login is sent to the fixed function name "loginGame" as a JSON string, while
                    // the other account events go to JSBridge_2.callbackFunc as a JSONObject.
                    ExportJavaFunction.CallBackToJS(JSBridge_2.class, "loginGame", jObject.toString());
                } catch (JSONException e) {
                    FumoLogger.e("登录数据封装失败", e);
                }
            }

            @Override
            public void didLogout() {
                FumoLogger.d("--*-- FumoSdkManager didLogout --*--");
                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("type", "Logout");
                    // Logout carries only its type, with no account fields.
                    ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.callbackFunc, jObject);
                } catch (JSONException e) {
                    FumoLogger.e("登出数据封装失败", e);
                }
            }

            @Override
            public void didBindSuccess(String openId, String token) {
                if (JSBridge_2.isDebug()) {
                    FumoLogger.d("--*-- FumoSdkManager didBindSuccess --*--"
                            + "accountId=" + openId);
                } else {
                    FumoLogger.d("--*-- FumoSdkManager didBindSuccess --*--");
                }
                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("type", "BindAccount");
                    jObject.put("openid", openId);
                    jObject.put("token", token);
                    ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.callbackFunc, jObject);
                } catch (JSONException e) {
                    FumoLogger.e("绑定账号数据封装失败", e);
                }
            }

            @Override
            public void didAccountDeleted(String openId) {
                if (JSBridge_2.isDebug()) {
                    FumoLogger.d("--*-- FumoSdkManager didAccountDeleted --*--"
                            + "accountId=" + openId);
                } else {
                    FumoLogger.d("--*-- FumoSdkManager didAccountDeleted --*--");
                }
                try {
                    JSONObject jObject = new JSONObject();
                    // DeleteAccount carries the open ID but, unlike BindAccount, no token.
                    jObject.put("type", "DeleteAccount");
                    jObject.put("openid", openId);
                    ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.callbackFunc, jObject);
                } catch (JSONException e) {
                    FumoLogger.e("删除账号数据封装失败", e);
                }
            }
        });
        // 注册支付监听器
        FumoLogger.d("--*-- FumoSdkManager setPaymentListener --*--");
        // Payment events are split by target: PayInitFail, PayFail and PaySuccess go to
        // JSBridge_2.payCallbackFunc with code 1 for failure and 0 for success, while PayStart and
        // OtherPayFinish go to the general callbackFunc.
        QuatetiaSDK.setPaymentListener(new PaymentListener() {
            /**
             * 支付初始化失败
             * @param errMsg    失败信息
             */
            @Override
            public void setupHelperFailed(String errMsg) {
                if(JSBridge_2.isDebug())
                    FumoLogger.d("--*-- FumoSdkManager setupHelperFailed --*--" +  "errMsg=" + errMsg);
                else
                    FumoLogger.d("--*-- FumoSdkManager setupHelperFailed --*--");
                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("code", 1);
                    jObject.put("isApk", true);
                    jObject.put("type", "PayInitFail");
                    jObject.put("message", errMsg);
                    ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.payCallbackFunc, jObject);
                } catch (JSONException e) {
                    FumoLogger.e("支付初始化数据封装失败", e);
                }
            }
            /**
             * 支付开始
             * @param productId 商品ID
             */
            @Override
            public void paymentStart(String productId) {
                if (JSBridge_2.isDebug()) {
                    FumoLogger.d("--*-- FumoSdkManager paymentStart --*--"
                            + "productId=" + productId);
                } else {
                    FumoLogger.d("--*-- FumoSdkManager paymentStart --*--");
                }
                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("type", "PayStart");
                    jObject.put("productId", productId);
                    ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.callbackFunc, jObject);
                } catch (JSONException e) {
                    FumoLogger.e("支付开始数据封装失败", e);
                }
            }

            /**
             * 支付失败
             */
            @Override
            public void paymentFailed(String errMsg) {
                if (JSBridge_2.isDebug()) {
                    FumoLogger.d("--*-- FumoSdkManager paymentFailed --*--"
                            + "message=" + errMsg);
                } else {
                    FumoLogger.d("--*-- FumoSdkManager paymentFailed --*--");
                }
                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("code", 1);
                    // 标识是否是APK支付
                    jObject.put("isApk", true);
                    jObject.put("type", "PayFail");
                    // 支付失败消息，原生包回调过来
                    jObject.put("message", errMsg);
                    // Of the payment events, only this one is passed as a string via toString();
                    // the others pass the JSONObject itself.
                    ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.payCallbackFunc, jObject.toString());
                } catch (JSONException e) {
                    FumoLogger.e("支付失败数据封装失败", e);
                }
            }

            /**
             * 支付成功
             */
            @Override
            public void paymentSuccess(String productId) {
                if (JSBridge_2.isDebug()) {
                    FumoLogger.d("--*-- FumoSdkManager paymentSuccess --*--"
                            + "productId=" + productId);
                } else {
                    FumoLogger.d("--*-- FumoSdkManager paymentSuccess --*--");
                }
                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("code", 0);
                    jObject.put("type", "PaySuccess");
                    jObject.put("productId", productId);
                    ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.payCallbackFunc, jObject);
                } catch (JSONException e) {
                    FumoLogger.e("支付成功数据封装失败", e);
                }
            }

            @Override
            public void otherPaymentFinish(){
                FumoLogger.d("--*-- FumoSdkManager otherPaymentFinish --*--");
                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("code", 0);
                    // OtherPayFinish reports only completion with code 0; no product ID is
                    // available from this callback.
                    jObject.put("type", "OtherPayFinish");
                    ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.callbackFunc, jObject);
                } catch (JSONException e) {
                    FumoLogger.e("第三方支付结束数据封装失败", e);
                }
            }
        });

        //聊天屏蔽敏感词：注册聊天消息过滤监听器
        WordsMasking.setChatMessageMaskingCallback(new ChatMaskingFilterCallback() {
            /**
             * 过滤通知
             *
             * @param chatMessage   已经进行过滤处理的消息
             */
            @Override
            public void OnFiltered(String chatMessage) {
                // Filtered and shielded messages both go to checkMsgCallbackFunc as the bare
                // processed text, so the script side gets no flag saying which of the two
                // happened.
                ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.checkMsgCallbackFunc, chatMessage);
            }
        }, new ChatMaskingShieldCallback() {
            /**
             * 屏蔽通知
             *
             * @param chatMessage   已经进行屏蔽处理的消息
             */
            @Override
            public void OnShielded(String chatMessage) {
                ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.checkMsgCallbackFunc, chatMessage);
            }
        });

        QuatetiaSDK.setOdmServiceCallback(new OdmServiceCallback() {

            @Override
            public void odmHandleBlock(boolean odmServiceUnread) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("type", "OdmServiceRed");
                    // state is 0 when odmServiceUnread is true and 1 when it is false.
                    jObject.put("state",  odmServiceUnread ? 0 : 1);
                } catch (JSONException e){
                    FumoLogger.e("odmHandleBlock数据封装失败", e);
                }
                ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.callbackFunc, jObject);
            }
        });

        QuatetiaSDK.setVipCustomerServiceMessageCallback(new VipCustomerServiceMessageCallback() {
            @Override
            public void onNewMessageComing(int count) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("type", "VipCustomerRed");
                    // Only whether messages arrived is passed on: a count of 3 gives state 1, a
                    // count of 0 gives state 0, and the count itself is dropped.
                    jObject.put("state", count > 0 ? 1 : 0);
                } catch (JSONException e){
                    FumoLogger.e("onNewMessageComing数据封装失败", e);
                }
                ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.callbackFunc, jObject);
            }
        });

        FumoLogger.d("--*-- FumoSdkManager onCreate finish --*--");
    }

    /**
     * Forwards activity results to the Facebook callback manager, which is the path by which share
     * outcomes reach onFacebookCallback; results arriving before onCreate are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null)
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void shareToApp(String params){
        // Expects {"url":...,"content":...}. If the JSON cannot be parsed, both stay empty and
        // Uri.parse receives "". If only content is missing, the url read before the failure is
        // kept and the link is shared without text.
        String url = "";
        String content = "";
        try {
            JSONObject jObject = new JSONObject(params);
            url = jObject.getString("url");
            content = jObject.getString("content");
        } catch (JSONException e) {
            // params数据有误
            FumoLogger.e(String.format("分享参数转json错误：%s", params), e);
        }

        Uri uri = Uri.parse(url);
        // A null or empty content selects the one-argument share, so no text is attached to the
        // link.
        if(content == null || content.isEmpty())
            QuatetiaShare.shareLinkToFacebook(uri);
        else
            QuatetiaShare.shareLinkToFacebook(uri, content);
    }

    /**
     * Expects {"adUnitID":...,"extra":...}; if either key is missing the ad is not requested, only
     * the error is logged, and so no RewardADOperate event follows.
     */
    public void showAd(String params){
        try {
            JSONObject jObject = new JSONObject(params);
            String adUnitID = jObject.getString("adUnitID");
            String extra = jObject.getString("extra");
            // Uses the activity saved by onCreate.
            QuatetiaAdHelper.showAd(mainActivity, adUnitID, extra);
        } catch (JSONException e) {
            // params数据有误
            FumoLogger.e("繁体显示广告出错", e);
        }
    }

    /**
     * Maps the three Facebook share outcomes to state codes: 0 success, 1 cancel, 2 error.
     */
    private FacebookCallback<Sharer.Result> createFaceBookCallback() {
        return new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                onFacebookCallback(0, null);
            }

            @Override
            public void onCancel() {
                onFacebookCallback(1, null);
            }

            @Override
            public void onError(FacebookException error) {
                onFacebookCallback(2, error);
            }
        };
    }

    /**
     * Sends {"state":n} to JSBridge_2.share as a string and adds errMsg only when an exception is
     * given, for example {"state":2,"errMsg":"..."} on error.
     */
    private void onFacebookCallback(int state, FacebookException exception) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state", state);
            if (exception != null) {
                obj.put("errMsg", exception.getMessage());
            }
        } catch (JSONException jsonError) {
            FumoLogger.e("onFacebookCallback 组装数据出错", jsonError);
        }
        if (obj != null) {
            ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.share, obj.toString());
        } else {
            ExportJavaFunction.CallBackToJS(JSBridge_2.class, JSBridge_2.share, "{}");
        }
    }

    public void loginSDK(){

        // Only opens the login view; the result comes back later through didLoginSuccess,
        // registered in onCreate.
        QuatetiaSDK.showLoginView();
    }

    // 创建订单
    public void createOrder(String params){
        // If parsing stops part way, fields read before the failure keep their parsed values and
        // the rest keep these defaults; an amount of 0 produces the cost "0.0".
        int amount = 0;
        String productID = "我方提供的商品ID";
        String userID = "支付成功时原样返回至游戏服务器的额外参数";
        try {
            JSONObject jObject = new JSONObject(params);
            // amount is in hundredths of the currency unit and is divided by 100 below.
            amount = jObject.getInt("amount");
            productID = jObject.getString("product_label");
            // Keeps only the text after the last dot of product_label and adds a fixed prefix, for
            // example "com.game.gem60" becomes "tw.qyfm2235.gem60"; a label without a dot is kept
            // whole after the prefix.
            String[] arrayStr = productID.split("\\.");
            productID = "tw.qyfm2235." + arrayStr[arrayStr.length - 1];

            userID = jObject.getString("ext");
        } catch (JSONException e) {
            // params数据有误
            FumoLogger.e("繁体支付参数封装错误", e);
        }
        // Float division then String.valueOf: 499 gives 4.99f and "4.99", while 500 gives "5.0".
        float price = amount / 100.0f;
        String cost = String.valueOf(price);

        // The currency passed to the SDK is fixed to USD, and ext is handed over as the user ID
        // field.
        QuatetiaSDK.paymentDefault(new PaymentParam(productID, cost, "USD", userID));
    }

    // 更新角色数据
    public void roleReport(String params, String funcName) {
        // role_id is read as an integer and turned into a string, for example 1001 becomes "1001".
        // On a parse failure, ID and name stay empty and level 0 is reported.
        String roleID = "";
        String roleName = "";
        int level = 0;
        try {
            JSONObject jObject = new JSONObject(params);
            roleID = jObject.getInt("role_id") + "";
            roleName = jObject.getString("role_name");
            level = jObject.getInt("level");
        } catch (JSONException e) {
            // params数据有误
            FumoLogger.e(String.format("繁体打点失败:%s,源数据：%s", funcName, params), e);
        }

        if (JSBridge_2.isDebug()) {
            FumoLogger.d(String.format("--*-- 打点 %s --*--", params));
        }

        // funcName picks the report: roleCreate registers a new role, roleLauncher reports
        // entering the game, and any other name is treated as a level-up that sends only the
        // level.
        if(funcName.equals("roleCreate")){
            QuatetiaSDK.createGameRole(roleID, roleName);
        }else if(funcName.equals("roleLauncher")){
            QuatetiaSDK.enterGame(roleID, roleName, level);
        }else{
            QuatetiaSDK.roleLevelUpgrade(level);
        }
    }

    public void logoutSDK(){
        // The script side learns of the logout through the account listener's didLogout, which
        // sends a Logout event.
        QuatetiaSDK.logout();
    }

    // 选服数据上传
    public void selectGameServer(String params) {
        // Both fields are read as strings. On a parse failure the SDK still receives empty
        // strings, or the ID alone if only serverName was missing.
        String serverID = "";
        String serverName = "";
        try {
            JSONObject jObject = new JSONObject(params);
            serverID = jObject.getString("serverID");
            serverName = jObject.getString("serverName");
        } catch (JSONException e) {
            // params数据有误
            FumoLogger.e(String.format("选服打点出错:%s", params), e);
        }

        QuatetiaSDK.selectGameServer(serverID, serverName);
    }

    // 上传自定义事件
    public void ftTrackEvent(String params) {
        // Builds a single-entry map from arg to val, for example
        // {"eventName":"stage","arg":"level","val":5} tracks "stage" with {level=5}; val must be
        // an integer, and a missing field skips tracking entirely.
        try {
            JSONObject jObject = new JSONObject(params);
            String eventName = jObject.getString("eventName");
            String arg = jObject.getString("arg");
            int val = jObject.getInt("val");
            Map<String, Object> argsMap = new HashMap<>();
            argsMap.put(arg, val);
            QuatetiaSDK.trackEvent(eventName, argsMap);
        } catch (JSONException e) {
            // params数据有误
            FumoLogger.e("繁体打点数据错误", e);
        }
    }

    /**
     * Parses and builds the map exactly as ftTrackEvent does, but reports through
     * QuatetiaSDK.trackEvent2.
     */
    public void ftTrackEvent2(String params) {
        try {
            JSONObject jObject = new JSONObject(params);
            String eventName = jObject.getString("eventName");
            String arg = jObject.getString("arg");
            int val = jObject.getInt("val");
            Map<String, Object> argsMap = new HashMap<>();
            argsMap.put(arg, val);
            QuatetiaSDK.trackEvent2(eventName, argsMap);
        } catch (JSONException e) {
            // params数据有误
            FumoLogger.e("繁体打点数据错误", e);
        }
    }

    public void checkSensitiveMsg(String param){
        //聊天屏蔽敏感词：将通过监听器回调已经过滤的消息
        WordsMasking.chatMessageMasking(param);
    }

    /**
     * These static helpers call the SDK directly and use none of the instance state set by
     * onCreate.
     */
    public static void showOdmService() {
        QuatetiaSDK.showOdmService();
    }

    public static boolean checkAccountBind() {
        // Returns the SDK's current bind state; a bind made through showBindDialog is reported
        // separately through didBindSuccess as a BindAccount event.
        return QuatetiaSDK.accountIsBinded();
    }

    public static void showBindDialog() {
        QuatetiaSDK.showBindDialog();
    }

    public static void openVipCustomerService() {
        QuatetiaSDK.openVipCustomerService();
    }

}
