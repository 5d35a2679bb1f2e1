/*
 * Wraps one AppLovin MAX rewarded ad in static state shared by all callers: an init overload
 * starts the SDK once and then loads the ad on the main thread, using the product id as the ad
 * unit id. showAd reports AdStart and asks the server for an order, and only a 200 result installs
 * listeners tagged with that order's tradeId before the ad is shown. Those listeners send each ad
 * event to the server event API, the analytics logger and EventReporter, and notify the registered
 * QuatetiaAdStateListener. init must run first, and showAd reports an error through the listener
 * until a load has finished. Failed loads are retried with a growing delay, counted in retryCount,
 * which both listener sets share.
 */
package com.quatetia.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.quatetia.sdk.network.HttpRequest;
import com.facebook.ads.AdSettings;

import app.sdk.MainThreadExecutor;
import app.sdk.LogUtil;
import app.sdk.AnalyticsManager;
import app.sdk.AnalyticsLogger;
import app.sdk.UserInfoProvider;
import app.sdk.RequestCallback;
import app.sdk.ConfigStore;
import app.sdk.ApiClient;
import app.sdk.DeviceIdUtil;
import app.sdk.EventReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuatetiaAdHelper {
    /**
     * Set as soon as either init overload starts, before the SDK reports back, so any later init
     * call is ignored and cannot change productId or listener.
     */
    private static boolean initialized = false;
    /**
     * Created once by loadRewardedAd and reused for every later load and show. It stays null until
     * the SDK initialization callback has run.
     */
    private static MaxRewardedAd rewardedAd;
    private static String productId;
    /**
     * Count of consecutive load failures, feeding the backoff delay. It is reset by whichever
     * listener currently handles onAdLoaded.
     */
    private static int retryCount = 0;
    private static QuatetiaAdStateListener listener;

    /**
     * Private so the class is used only through its static methods.
     */
    private QuatetiaAdHelper() {
    }

    /**
     * Takes the MAX SDK key from the caller. The other overload reads it from ConfigStore and
     * otherwise does the same steps.
     */
    public static void init(
            final Context context,
            final String appLovinSdkKey,
            final String productId,
            QuatetiaAdStateListener listener) {

        if (initialized) {
            return;
        }
        initialized = true;
        QuatetiaAdHelper.productId = productId;
        QuatetiaAdHelper.listener = listener;

        LogUtil.log("init applovin...");

        // Passes an empty data-processing options array to the Facebook ads SDK before AppLovin
        // starts its mediated networks.
        AdSettings.setDataProcessingOptions(new String[]{});
        // Verbose SDK logging follows the same LogUtil.enabled switch that decides whether the
        // mediation debugger opens.
        AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(LogUtil.enabled);
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(appLovinSdkKey, context)
                .setMediationProvider("max")
                .build();

        // The first load can only start once this callback fires, so showAd sees a null rewardedAd
        // until then.
        AppLovinSdk.getInstance(context).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // Posted to the main thread so the debugger UI and the ad instance are both
                // created there.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtil.enabled) {
                            AppLovinSdk.getInstance(context).showMediationDebugger();
                        }
                        loadRewardedAd(context, productId);
                    }
                });
            }
        });
    }


    /**
     * Same steps as the keyed overload, except that the SDK key comes from the ConfigStore entry
     * "maxSdkKey".
     */
    public static void init(final Context context,
                            final String productId,
                            QuatetiaAdStateListener listener) {

        if (initialized) {
            return;
        }
        initialized = true;
        QuatetiaAdHelper.productId = productId;
        QuatetiaAdHelper.listener = listener;

        LogUtil.log("init applovin...");
        String sdkKey = ConfigStore.getString("maxSdkKey");
        AdSettings.setDataProcessingOptions(new String[]{});
        AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(LogUtil.enabled);
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(sdkKey, context)
                .setMediationProvider("max")
                .build();

        AppLovinSdk.getInstance(context).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtil.enabled) {
                            System.out.println("showMediationDebugger close");
                            AppLovinSdk.getInstance(context).showMediationDebugger();
                        }
                        loadRewardedAd(context, productId);
                    }
                });
            }
        });
    }

    /**
     * Uses productId as the MAX ad unit id. The listener set here handles only retries and does no
     * reporting, so load failures stay silent until showAd replaces it.
     */
    private static void loadRewardedAd(Context context, String productId) {
        rewardedAd = MaxRewardedAd.getInstance(productId, context);
        // Until the first order sets its own listeners, this one retries a failed load with the
        // same backoff.
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // A successful load clears the failure count, so the next failure waits 2 again.
                retryCount = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                reloadAfterBackoff();
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        });
        // Starts the first load. Later loads come from the backoff, from hide or display-failure
        // callbacks, or from the listener set in showAd.
        rewardedAd.loadAd();
    }

    /**
     * Counted before scheduling, so the first failure already waits 2^1. Retry with an
     * exponentially growing delay, capped at 2^6.
     */
    private static void reloadAfterBackoff() {
        retryCount ++;
        // Worked delays: failure 1 waits 2, failure 3 waits 8, failure 6 and every later one waits
        // 64, in whatever unit MainThreadExecutor.postDelayed uses.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reloads the same shared instance, so whichever listener is installed when the
                // load ends handles the outcome.
                rewardedAd.loadAd();
            }
        },  (int) Math.pow(2, Math.min(6, retryCount)));
    }

    /**
     * The productId argument is used only as the MAX placement and for revenue details. Every
     * event and the order request use the product id stored by init.
     */
    public static void showAd(final Activity activity, final String productId, final String extra) {
        if (rewardedAd == null) {
            Log.d("eskufun_ad", "ad is not inited, please try again later");
            listener.onLoadError("ad is not initialized, please try again later");
            return;
        }
        // A not-ready ad only reports an error here and starts no load. A fresh load relies on the
        // retry and hide paths.
        if (!rewardedAd.isReady()) {
            Log.d("eskufun_ad", "ad is loading, please try again later");
            listener.onLoadError("ad is loading, please try again later");
            return;
        }
        // Tells the caller an attempt has begun before the order round trip, which can end in
        // onLoadError instead of showing anything.
        listener.onLoading();
        final Map<String, Object> events = new HashMap<>();
        events.put("productId", QuatetiaAdHelper.productId);
        events.put("extra", extra);
        // AdStart goes to all three sinks: a server event request, the analytics logger and
        // EventReporter. The later ad callbacks repeat this pattern.
        ApiClient.createEventRequest("AdStart", events).start();
        Bundle param = new Bundle();
        param.putString("productId", QuatetiaAdHelper.productId);
        AnalyticsManager.getInstance().getLogger().logEvent("AdStart", param);
        EventReporter.report("AdStart", events);

        // The ad is shown only after this order request succeeds, so every shown ad is tied to a
        // server-issued tradeId.
        HttpRequest orderRequest = ApiClient.requestOrderId(QuatetiaAdHelper.productId, extra);
        orderRequest.setCallback(new RequestCallback() {

            @Override
            public void onStart(HttpRequest request) {

            }

            @Override
            public void onSuccess(HttpRequest request, final JSONObject response) {
                // The server response is handled on the main thread, where the listeners are
                // swapped and the ad is shown.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // optInt returns 0 when resultCode is missing, so such a response takes
                        // the "failed to get order id" branch.
                        int resultCode = response.optInt("resultCode");
                        if (resultCode == 200) {
                            JSONObject data = response.optJSONObject("data");
                            final String tradeId = data.optString("tradeId");
                            // This local shadows the caller's extra, so the callbacks and the
                            // showAd custom data carry the extra returned by the server. optString
                            // yields "" when it is absent.
                            final String extra = data.optString("extra");
                            String orderProductId = data.optString("productId");
                            // Falls back to the stored product id when the order carries none, so
                            // reward and event reports always have a product id.
                            if (TextUtils.isEmpty(orderProductId)) {
                                orderProductId = QuatetiaAdHelper.productId;
                            }
                            final String finalProductId = orderProductId;
                            // All listeners are replaced on every successful order, so the
                            // callbacks carry the tradeId of the latest order. Reloads after hide
                            // or failure report through these same closures, still tagged with
                            // that order.
                            rewardedAd.setRequestListener(new MaxAdRequestListener() {
                                @Override
                                public void onAdRequestStarted(String adUnitId) {
                                    // Forwards each request start, including the reloads that
                                    // follow a hide or a failure.
                                    listener.onAdRequestStarted();
                                }
                            });
                            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                                @Override
                                public void onAdRevenuePaid(MaxAd ad) {
                                    AnalyticsLogger logger = AnalyticsManager.getInstance().getLogger();
                                    // The detailed revenue record goes only to the server ad-event
                                    // API. getMap receives the showAd productId argument, which it
                                    // uses as the key for ad.getAdValue.
                                    ApiClient.createAdEventRequest("sdkUserAdRevenue", getMap(activity, ad, productId)).start();
                                    double revenue = ad.getRevenue();
                                    String adPlatform = ad.getNetworkName();
                                    String adFormat = ad.getFormat().getLabel();
                                    String adUnitName = ad.getAdUnitId();
                                    // The Bundle for the analytics logger and the map for
                                    // EventReporter carry the same six fields. The platform is
                                    // fixed as "appLovin", and the mediated network goes in
                                    // ad_source.
                                    Bundle params = new Bundle();
                                    params.putDouble("value", revenue);
                                    params.putString("currency", "USD");
                                    params.putString("ad_platform", "appLovin");
                                    params.putString("ad_source", adPlatform);
                                    params.putString("ad_format", adFormat);
                                    params.putString("ad_unit_name", adUnitName);

                                    Map<String, Object> events = new HashMap<>();
                                    events.put("value", revenue);
                                    events.put("currency", "USD");
                                    events.put("ad_platform", "appLovin");
                                    events.put("ad_source", adPlatform);
                                    events.put("ad_format", adFormat);
                                    events.put("ad_unit_name", adUnitName);
                                    // One revenue event is reported under two names to
                                    // EventReporter, and under three names to the logger below.
                                    EventReporter.report("Ad_Impression_Revenue", events);
                                    EventReporter.report("sdkUserAdRevenue", events);

                                    // Unlike the other callbacks, this one checks for a null
                                    // logger, so revenue still reaches EventReporter without it.
                                    if (logger != null) {
                                        logger.logEvent("ad_impression", params);
                                        logger.logEvent("Ad_Impression_Revenue", params);
                                        logger.logEvent("sdkUserAdRevenue", params);
                                    }

                                    // Ad revenue
                                    double cache = ConfigStore.getFloat("TaichiTroasCache", 0.0F);
                                    // Small revenues build up in the ConfigStore value until they
                                    // reach 0.01. For example, a cache of 0.004 plus 0.003 stores
                                    // 0.007, and a further 0.005 gives 0.012, which is reported.
                                    float totalRev = (float) (cache + revenue);
                                    // The total is reported only when it reaches 0.01, and then
                                    // the cache is cleared, so each unit of revenue is counted in
                                    // one total report.
                                    if (totalRev >= 0.01f) {
                                        Bundle param = new Bundle();
                                        param.putDouble("value", totalRev);
                                        param.putString("currency", "USD");
                                        Map<String, Object> event = new HashMap<>();
                                        event.put("value", totalRev);
                                        event.put("currency", "USD");
                                        if (logger != null) {
                                            logger.logEvent("Total_Ads_Revenue_001", param);
                                        }
                                        EventReporter.report("Total_Ads_Revenue_001", event);
                                        ConfigStore.putFloat("TaichiTroasCache", 0.0F);
                                    } else {
                                        // Below the threshold the running sum is stored as a
                                        // float, so it survives until the next revenue callback,
                                        // even across app restarts if ConfigStore persists it.
                                        ConfigStore.putFloat("TaichiTroasCache", totalRev);
                                    }
                                }
                            });
                            // Replaces the retry-only listener from loadRewardedAd. From now on,
                            // load failures also report AdFail and notify the caller, then retry
                            // with the same backoff.
                            rewardedAd.setListener(new MaxRewardedAdListener() {

                                @Override
                                public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                                    // Rewarded ad was displayed and user should receive the reward
                                    Log.d("QuatetiaAd", "The user earned the reward.");
                                    int rewardAmount = reward.getAmount();
                                    Log.d("QuatetiaAd", "rewardAmount=" + rewardAmount);
                                    String rewardType = reward.getLabel();
                                    Log.d("QuatetiaAd", "rewardType=" + rewardType);
                                    Map<String, Object> events = new HashMap<>();
                                    // Reward data uses the order's product id, tradeId and extra,
                                    // which ties the reward to the server order.
                                    events.put("productId", finalProductId);
                                    events.put("extra", extra);
                                    events.put("amount", rewardAmount);
                                    events.put("tradeId", tradeId);
                                    events.put("type", rewardType);
                                    events.put("AdNetworkName", ad.getNetworkName());
                                    ApiClient.createEventRequest("AdReward", events).start();

                                    Bundle param = new Bundle();
                                    param.putString("productId", finalProductId);
                                    param.putString("extra", extra);
                                    param.putInt("amount", rewardAmount);
                                    param.putString("tradeId", tradeId);
                                    param.putString("type", rewardType);
                                    AnalyticsManager.getInstance().getLogger().logEvent("AdReward", param);
                                    EventReporter.report("AdReward", events);
                                    // The caller is told of the reward with the order's product
                                    // id, not the showAd argument.
                                    listener.onReward(finalProductId);
                                }

                                @Override
                                public void onAdLoaded(final MaxAd maxAd) {
                                    retryCount = 0;
                                }

                                @Override
                                public void onAdDisplayed(MaxAd ad) {
                                    // AdPresent carries the network that actually filled the ad,
                                    // read from the MaxAd.
                                    Map<String, Object> events = new HashMap<>();
                                    events.put("productId", finalProductId);
                                    events.put("extra", extra);
                                    events.put("tradeId", tradeId);
                                    events.put("AdNetworkName", ad.getNetworkName());
                                    ApiClient.createEventRequest("AdPresent", events).start();

                                    Bundle param = new Bundle();
                                    param.putString("productId", finalProductId);
                                    param.putString("extra", extra);
                                    param.putString("tradeId", tradeId);
                                    AnalyticsManager.getInstance().getLogger().logEvent("AdPresent", param);
                                    EventReporter.report("AdPresent", events);
                                }

                                @Override
                                public void onAdHidden(MaxAd ad) {
                                    Map<String, Object> events = new HashMap<>();
                                    events.put("productId", finalProductId);
                                    events.put("extra", extra);
                                    events.put("tradeId", tradeId);
                                    events.put("AdNetworkName", ad.getNetworkName());
                                    ApiClient.createEventRequest("AdDismiss", events).start();

                                    Bundle param = new Bundle();
                                    param.putString("productId", finalProductId);
                                    param.putString("extra", extra);
                                    param.putString("tradeId", tradeId);
                                    AnalyticsManager.getInstance().getLogger().logEvent("AdDismiss", param);
                                    EventReporter.report("AdDismiss", events);
                                    // Starts the next load as soon as the ad closes, so a
                                    // following showAd can find it ready.
                                    rewardedAd.loadAd();
                                }

                                @Override
                                public void onAdClicked(MaxAd ad) {
                                    Map<String, Object> events = new HashMap<>();
                                    events.put("productId", finalProductId);
                                    events.put("extra", extra);
                                    events.put("tradeId", tradeId);
                                    events.put("AdNetworkName", ad.getNetworkName());
                                    ApiClient.createEventRequest("AdClicked", events).start();

                                    Bundle param = new Bundle();
                                    param.putString("productId", finalProductId);
                                    param.putString("extra", extra);
                                    param.putString("tradeId", tradeId);
                                    AnalyticsManager.getInstance().getLogger().logEvent("AdClicked", param);
                                    EventReporter.report("AdClicked", events);
                                    listener.onAdClicked();
                                }

                                @Override
                                public void onAdLoadFailed(final String adUnitId, MaxError error) {
                                    Map<String, Object> events = new HashMap<>();
                                    events.put("productId", finalProductId);
                                    events.put("extra", extra);
                                    events.put("tradeId", tradeId);
                                    events.put("error", error.getMessage());
                                    // A load failure has no MaxAd, so the network is reported as
                                    // "unknown".
                                    events.put("AdNetworkName", "unknown");
                                    ApiClient.createEventRequest("AdFail", events).start();

                                    Bundle param = new Bundle();
                                    param.putString("productId", finalProductId);
                                    param.putString("extra", extra);
                                    param.putString("tradeId", tradeId);
                                    AnalyticsManager.getInstance().getLogger().logEvent("AdFail", param);
                                    EventReporter.report("AdFail", events);

                                    // Every failed load notifies the caller, including background
                                    // reloads after a hide, which can come long after the show.
                                    listener.onLoadError(error.getMessage());
                                    reloadAfterBackoff();
                                }

                                @Override
                                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                                    // A display failure reloads at once, without backoff and
                                    // without notifying the caller or sending an event.
                                    rewardedAd.loadAd();
                                }
                            });
                            // Sets the SDK user identifier to userId, tradeId and device id joined
                            // by "|", for example "u1|t9|d3", so each show is tagged with its
                            // order.
                            AppLovinSdk.getInstance(activity).getSettings().setUserIdentifier(String.format("%s|%s|%s", UserInfoProvider.getInstance().getUserId(), tradeId, DeviceIdUtil.getDeviceId(activity)));
                            // Shows with the showAd productId argument as the placement and the
                            // server's extra as custom data.
                            rewardedAd.showAd(productId, extra, activity);
                        } else {
                            listener.onLoadError("failed to get order id");
                        }
                    }
                });
            }

            @Override
            public void onError(HttpRequest request, Exception exception) {
                // Network errors go straight to the caller on the request callback's thread,
                // without the main-thread post used on success.
                listener.onLoadError(exception.getLocalizedMessage());
            }
        });
        // The callback is attached before start, so no result can arrive without a handler.
        orderRequest.start();
    }

    /**
     * Turns one MaxAd into a flat map for the server revenue event. Latency, size and waterfall
     * are stored as strings, the ad value is looked up with productId as its key, and the country
     * code comes from the SDK configuration.
     */
    public static Map<String, Object> getMap(Context context, MaxAd ad, String productId) {
        String adWholeObject = ad.toString();
        double adRevenue = ad.getRevenue();
        String adUnitId = ad.getAdUnitId();
        String adFormat = ad.getFormat().getLabel();
        String adNetworkName = ad.getNetworkName();
        String adNetworkPlacement = ad.getNetworkPlacement();
        String adRevenuePrecision = ad.getRevenuePrecision();
        String adReviewCreativeId = ad.getAdReviewCreativeId();
        String adRequestLatencyMillis = String.valueOf(ad.getRequestLatencyMillis());
        String adDspName = ad.getDspName();
        String adDspId = ad.getDspId();
        String adCreativeId = ad.getCreativeId();
        String adSize = ad.getSize().toString();
        String adWaterFall = ad.getWaterfall().toString();
        String adAdValue = ad.getAdValue(productId);
        String adCountryCode = AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();

        Map<String, Object> events = new HashMap<>();
        events.put("ad_whole_object", adWholeObject);
        events.put("ad_revenue", adRevenue);

        events.put("ad_unit_id", adUnitId);
        events.put("ad_format", adFormat);
        events.put("ad_network_name", adNetworkName);
        events.put("ad_network_placement", adNetworkPlacement);
        events.put("ad_revenue_precision", adRevenuePrecision);
        events.put("ad_review_creative_id", adReviewCreativeId);
        events.put("ad_request_latency_millis", adRequestLatencyMillis);
        events.put("ad_dsp_name", adDspName);
        events.put("ad_dsp_id", adDspId);
        events.put("ad_creative_id", adCreativeId);
        events.put("ad_size", adSize);
        events.put("ad_water_fall", adWaterFall);
        events.put("ad_ad_value", adAdValue);
        events.put("ad_country_code", adCountryCode);
        return events;
    }

}
