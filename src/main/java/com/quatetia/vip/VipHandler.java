/*
 * Drives a floating window and its unread-message count from remote config. The static block
 * registers two listeners on the AnalyticsManager singleton when the class is first loaded, so
 * none of this runs unless the class is loaded. When config arrives, the window is created if
 * "isShowFloatWindow" is "1", and the unread count is fetched if a "CSAMessageUnreadCount" URL is
 * set. Otherwise, a role level at or above "floatWindowRoleLevel" creates the window later. The
 * float-window callbacks show, hide or message the FloatWindowManager singleton, and the unread
 * request's result sets its count.
 */
package com.quatetia.vip;

import android.content.Intent;
import android.text.TextUtils;

import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.vip.view.FeedbackActivity;

import app.sdk.ConfigLoadCallback;
import app.sdk.MainThreadExecutor;
import app.sdk.AnalyticsManager;
import app.sdk.FloatWindowListener;
import app.sdk.RequestCallback;
import app.sdk.AppContext;
import app.sdk.ConfigStore;
import app.sdk.ApiClient;
import app.sdk.FloatWindowManager;

import org.json.JSONObject;

public class VipHandler {

    static {
        AnalyticsManager.getInstance().setConfigLoadCallback(new ConfigLoadCallback() {
            @Override
            public void onConfigLoaded() {
                if("1".equalsIgnoreCase(ConfigStore.getString("isShowFloatWindow"))) {
                    init();
                }
                MainThreadExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Returns early when no unread URL is configured. checkMessageUnread
                        // repeats the same test, so a direct call with no URL also sends nothing.
                        if(TextUtils.isEmpty(ConfigStore.getString("CSAMessageUnreadCount"))) {
                            return;
                        }
                        checkMessageUnread();
                    }
                },5);
            }

            @Override
            public void onConfigFailed() {

            }
        });
        AnalyticsManager.getInstance().setFloatWindowListener(new FloatWindowListener() {
            @Override
            public void onShare(String url) {
                FloatWindowManager.getInstance().showMessage(AppContext.getActivity(), url);
            }

            @Override
            public void onOpen() {
                // show is posted to the main thread, where Android view work must run, while
                // onClose calls hide directly on whatever thread invokes it.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowManager.getInstance().show();
                    }
                });
            }

            @Override
            public void onLevelUp(int level) {
                // When config sets "isShowFloatWindow" to "1", onConfigLoaded is the path that
                // calls init. Level-ups return here and only drive init when the window is gated
                // by role level.
                if("1".equalsIgnoreCase(ConfigStore.getString("isShowFloatWindow"))) {
                    return;
                }
                if(!TextUtils.isEmpty(ConfigStore.getString("floatWindowRoleLevel"))) {
                    try {
                        // For example, with "floatWindowRoleLevel" set to "10", level 10 or higher
                        // calls init and level 9 does not. A non-numeric value throws, and the
                        // exception is printed and ignored. Every later level-up at or above the
                        // threshold calls init again.
                        if(level >= Integer.parseInt(ConfigStore.getString("floatWindowRoleLevel"))) {
                            init();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFeedback() {
                // The intent is built from the application context with FLAG_ACTIVITY_NEW_TASK and
                // started from the current activity.
                AppContext.getActivity()
                        .startActivity(new Intent(AppContext.getApplicationContext(), FeedbackActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onClose() {
                FloatWindowManager.getInstance().hide();
            }
        });
    }

    private static void init() {
        // attach runs before create on the same activity, both inside one runnable posted to the
        // main thread, so the two run back to back.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.getInstance().attach(AppContext.getActivity());
                FloatWindowManager.getInstance().create(AppContext.getActivity());
            }
        }, 1);
    }

    public static void checkMessageUnread() {
        String requestUrl = ConfigStore.getString("CSAMessageUnreadCount");
        if(TextUtils.isEmpty(requestUrl)) {
            return;
        }
        HttpRequest request = ApiClient.createRequest(requestUrl, "message-unread-count", null);
        request.setCallback(new RequestCallback() {
            @Override
            public void onStart(HttpRequest request) {

            }

            @Override
            public void onSuccess(HttpRequest request, JSONObject response) {
                // Only a body with resultCode 200 and a "data" object updates the count; a missing
                // "num" gives 0, which is still set. For example,
                // {"resultCode":200,"data":{"num":3}} sets the count to 3. Errors and other result
                // codes leave the count unchanged.
                if(response.optInt("resultCode") == 200) {
                    if(response.optJSONObject("data") != null) {
                        int unreadCount = response.optJSONObject("data").optInt("num");
                        FloatWindowManager.getInstance().setUnreadCount(unreadCount);
                    }
                }
            }

            @Override
            public void onError(HttpRequest request, Exception exp) {

            }
        });
        // The callback is attached before start, so the request already holds it when it runs.
        request.start();
    }
}
