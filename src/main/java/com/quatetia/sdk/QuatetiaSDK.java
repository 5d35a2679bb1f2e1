/*
 * A static facade that sends a game's calls on to the object returned by SdkCore.getInstance(), so
 * every method here reaches that one core. Most methods only forward their arguments. Some also
 * record an analytics event: showLoginView, showAccountCenter and autoLogin each send
 * "loginRegisterWindowPopup" after their core call. startLoadingImage, cdnDownloadStart and
 * cdnDownloadEnd do nothing but record events. requestPermission and showBindDialog check the
 * current state before deciding whether to reach the core at all.
 */
package com.quatetia.sdk;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.OdmServiceCallback;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.interf.VipCustomerServiceMessageCallback;
import com.quatetia.sdk.util.permission.PermissionCallback;

import app.sdk.LogUtil;
import app.sdk.SdkCore;
import app.sdk.PermissionHelper;
import app.sdk.PermissionRequester;

import java.util.HashMap;
import java.util.Map;

public class QuatetiaSDK {
    public static void init(Application app, String clientId, InitializeListener initializeListener) {
        // An empty or null client ID is only logged here; the call still goes on to the core with
        // the same value and listener.
        if (TextUtils.isEmpty(clientId)) {
            Log.e("Quatetia", "Init error with empty Client ID");
        }
        SdkCore.getInstance().init(app, clientId, initializeListener);
    }

    public static void init(Application app, String clientId) {
        // Passes a null listener, so the core gets no initialize callback from this form.
        init(app, clientId, null);
    }

    public static void showLoginView() {
        // Resets login state and then records the popup event with an empty map. showAccountCenter
        // and autoLogin send the same event name, so the analytics cannot tell the three entry
        // points apart by name.
        SdkCore.getInstance().resetLoginState();
        SdkCore.getInstance().trackEvent("loginRegisterWindowPopup", new HashMap<String, Object>());
    }

    public static void trackEvent(String eventName, Map<String, Object> params) {
        SdkCore.getInstance().trackEvent(eventName, params);
    }

    public static void trackEvent2(String eventName, Map<String, Object> params) {
        SdkCore.getInstance().trackEvent2(eventName, params);
    }

    public static void selectGameServer(String serverId, String serverName) {
        SdkCore.getInstance().selectServer(serverId, serverName);
    }

    public static void setAccountListener(AccountListener accountListener) {
        SdkCore.getInstance().setAccountListener(accountListener);
    }

    public static void setPaymentListener(PaymentListener paymentListener) {
        SdkCore.getInstance().setPaymentListener(paymentListener);
    }

    public static void showAccountCenter() {
        SdkCore.getInstance().prepareAccountCenter();
        SdkCore.getInstance().trackEvent("loginRegisterWindowPopup", new HashMap<String, Object>());
    }

    public static void autoLogin() {
        SdkCore.getInstance().prepareAutoLogin();
        SdkCore.getInstance().trackEvent("loginRegisterWindowPopup", new HashMap<String, Object>());
    }

    public static void createGameRole(String roleId, String roleName) {
        SdkCore.getInstance().createGameRole(roleId, roleName);
    }

    public static void enterGame(String roleId, String roleName, int level) {
        SdkCore.getInstance().enterGame(roleId, roleName, level);
    }

    public static void roleLevelUpgrade(int roleLevel) {
        SdkCore.getInstance().roleLevelUpgrade(roleLevel);
    }

    public static void paymentDefault(PaymentParam paymentParam) {
        // The parameters are serialized with toJSON only for this log line, before the payment
        // starts. A null paymentParam fails here and never reaches the core.
        LogUtil.log("payment params: " + paymentParam.toJSON().toString());
        SdkCore.getInstance().pay(paymentParam);
    }

    public static void onGameResourceLoading(String resourceType, String resourceName, long requestSize, long resourceSize, float loadTime) {
        SdkCore.getInstance().onResourceLoading(resourceType, resourceName, requestSize, resourceSize, loadTime);
    }

    public static void onGameResourceLoadError(String resourceType) {
        SdkCore.getInstance().onResourceLoadError(resourceType);
    }

    public static void requestPermission(Context context, String permissionType, PermissionCallback permissionCallback) {
        Log.i("Quatetia_SDK", "context=" + context);
        Log.i("Quatetia_SDK", "permission=" + permissionType);
        if (context == null) {
            Log.i("Quatetia_SDK", "context == null");
        }
        // When the permission is already held, the callback fires at once on the calling thread
        // and no request is made. Otherwise the request goes through the requester obtained for
        // this context. A null context is logged above but still passed on.
        if (PermissionHelper.hasPermission(context, permissionType)) {
            permissionCallback.onPermissionGranted();
        } else {
            PermissionRequester.getInstance(context).request(permissionType, permissionCallback);
        }
    }

    public static void requestScheduleExtraAlarmPermission(Context context, AlarmManager alarmManager, String permissionType, PermissionCallback permissionCallback) {
        // Alarm permission takes its own path, which also needs the AlarmManager. Unlike
        // requestPermission, no grant check is made here before handing off.
        PermissionHelper.requestAlarmPermission(context, alarmManager, permissionType, permissionCallback);
    }

    public static void showCafe() {
        SdkCore.getInstance().showCafe();
    }

    public static void showFeedback() {
        SdkCore.getInstance().showFeedback();
    }

    public static void logout() {
        LogUtil.log("Logout.call");
        SdkCore.getInstance().logout();
    }

    public static boolean accountIsBinded() {
        return SdkCore.getInstance().isAccountBinded();
    }

    public static void translate(String queryType, String h1ContainerBgColor, String h1ContainerBgBtnBgColor, TranslationCallback callback) {
        SdkCore.getInstance().translate(queryType, h1ContainerBgColor, h1ContainerBgBtnBgColor, callback);
    }

    public static void showBindDialog() {
        // Because of this guard, a bound account only gets a log line and the bind dialog never
        // opens for it.
        if (accountIsBinded()) {
            Log.i("QuatetiaLog","Account is bind, no need to bind again");
        } else {
            SdkCore.getInstance().showBindDialog();
        }
    }

    public static void setOdmServiceCallback(OdmServiceCallback callback) {
        SdkCore.getInstance().setOdmServiceCallback(callback);
    }

    public static void showOdmService() {
        SdkCore.getInstance().showOdmService();
    }

    public static void openVipCustomerService() {
        SdkCore.getInstance().openVipCustomerService();
    }

    public static void setVipCustomerServiceMessageCallback(VipCustomerServiceMessageCallback callback) {
        SdkCore.getInstance().setVipCustomerServiceMessageCallback(callback);
    }

    public static Map<String, Map<String, String>> getProductInfoMap() {
        // The nested map comes straight from the core. The outer key maps to an inner map of
        // string pairs, and nothing is built or filtered here.
        return SdkCore.getInstance().getProductInfoMap();
    }

    public static void startLoadingImage() {
        // These three methods only record an event named after the method, each with a new empty
        // parameter map.
        SdkCore.getInstance().trackEvent("startLoadingImage",new HashMap<String, Object>());
    }


    public static void cdnDownloadStart() {
        SdkCore.getInstance().trackEvent("cdnDownloadStart",new HashMap<String, Object>());
    }

    public static void cdnDownloadEnd() {
        SdkCore.getInstance().trackEvent("cdnDownloadEnd",new HashMap<String, Object>());
    }
}
