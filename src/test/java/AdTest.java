/*
 * Tests the rewarded ad flow through showAd. Each test reads the RewardADOperate codes that JS
 * received: 2 for a failed show, and 1, 0, 4 for a show that rewards and reloads. The tests also
 * check the events the server logged and the revenue kept in ConfigStore. A test learns that a
 * show has ended by waiting for one more code 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import Activity.FumoMainActivity;
import Activity.FumoSplashActivity;
import JSBridge.JSBridge_2;
import SDK.FumoSDKManager;
import app.sdk.ConfigStore;

/** The ad helper inits once a process, so these run in order: before init, then after. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdTest extends GameTest {
    /**
     * Ad unit "u1" and extra "e1"; each server event must carry the extra back.
     */
    private static final String SHOW = "{\"adUnitID\":\"u1\",\"extra\":\"e1\"}";

    /** The RewardADOperate codes that JS received, in order. */
    private static List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (String line : js()) {
            // Eight characters of prefix come before the value, so only one digit is read. For
            // "{\"code\":4,…}" the digit read is 4; a two-digit code would be read as its first
            // digit.
            int at = line.indexOf("{\"code\":");
            if (line.contains("RewardADOperate") && at >= 0) {
                codes.add(Character.getNumericValue(line.charAt(at + 8)));
            }
        }
        return codes;
    }

    private static void showAndAwaitReload() {
        // The count is taken before the show, so the wait ends on this show's code 4, not an
        // earlier one.
        int reloads = count(codes(), 4);
        JSBridge_2.showAd(SHOW);
        await(() -> count(codes(), 4) == reloads + 1);
    }

    private static int count(List<Integer> codes, int code) {
        int n = 0;
        for (int c : codes) {
            n += c == code ? 1 : 0;
        }
        return n;
    }

    @Test
    public void a_showBeforeTheNetworkAnsweredInitFails() {
        Robolectric.buildActivity(FumoSplashActivity.class).setup();
        // Two seconds of main-looper time let the splash move on. The main activity is only
        // created, and the looper is not idled before the show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Robolectric.buildActivity(FumoMainActivity.class).create();
        // Calls the manager directly, with the same argument that the bridge passes.
        FumoSDKManager.GetInstance().showAd(SHOW);
        assertTrue(jsLine("RewardADOperate").contains("\"errMsg\":\"ad is not initialized, please try again later\""));
        // The failed show sends JS the single code 2, with no 1 before it.
        assertEquals("[2]", codes().toString());
        // The idle lets init's answer arrive and the ad load. Init happens once per process, so
        // the tests that follow by name find a loaded ad.
        shadowOf(Looper.getMainLooper()).idle(); // the answer to init: the ad loads
    }

    @Test
    public void b_showWhileTheAdIsNotReadyFails() {
        FumoMainActivity main = launchGame();
        // Shows the loaded ad directly for another placement, so the bridge's show finds no ad
        // ready.
        MaxRewardedAd.getInstance("YOUR_AD_APP_ID", main).showAd("elsewhere", "", main); // the ad is used up
        JSBridge_2.showAd(SHOW);
        assertTrue(awaitJs("RewardADOperate").contains("\"errMsg\":\"ad is loading, please try again later\""));
        // Loads an ad again, so the next test has one to show.
        MaxRewardedAd.getInstance("YOUR_AD_APP_ID", main).loadAd();
    }

    @Test
    public void c_aShownAdRewardsAndReloads() {
        launchGame();
        showAndAwaitReload();
        assertEquals("[1, 0, 4]", codes().toString());
        // The code 0 line carries the ad id.
        assertTrue(jsLine("\"code\":0").contains("\"adId\":\"YOUR_AD_APP_ID\""));
        String tradeId = null;
        // Waits for each event in turn, because they reach the server separately.
        for (String name : new String[]{"AdStart", "AdPresent", "AdReward", "AdDismiss"}) {
            await(() -> !server.events(name).isEmpty());
            @SuppressWarnings("unchecked")
            Map<String, Object> params = (Map<String, Object>) server.events(name).get(0).get("params");
            assertEquals(name, "e1", params.get("extra"));
            if (!name.equals("AdStart")) {
                // The first event after AdStart fixes the tradeId, and each later event must
                // repeat it; AdStart is checked only for the extra.
                tradeId = tradeId == null ? (String) params.get("tradeId") : tradeId;
                assertEquals(name, tradeId, params.get("tradeId"));
            }
        }
        assertTrue(tradeId.startsWith("T"));
        // The reload leaves an ad ready, so a second show succeeds; the codes keep adding up.
        showAndAwaitReload(); // reloaded: it shows again
        assertEquals("[1, 0, 4, 1, 0, 4]", codes().toString());
    }

    @Test
    public void d_revenueAccumulatesBelowOneCentThenIsReported() {
        launchGame();
        showAndAwaitReload();
        // The default of 0 keeps the wait going until the first revenue is saved.
        await(() -> ConfigStore.getFloat("TaichiTroasCache", 0) > 0);
        // One show adds 0.004, which is below one cent, so it is only stored. After the second
        // show the total is about 0.008, still below one cent and not reported. The third show
        // brings it to about 0.012; that total is reported once, and the store goes back to 0.
        assertEquals(0.004f, ConfigStore.getFloat("TaichiTroasCache", 0), 1e-6);
        showAndAwaitReload();
        await(() -> ConfigStore.getFloat("TaichiTroasCache", 0) > 0.005f);
        assertEquals(0, ShadowLog.getLogsForTag("EventReporter").stream().filter(l -> l.msg.startsWith("Total_Ads_Revenue_001")).count());
        showAndAwaitReload();
        // The default of 1, not 0, means a key that was never saved cannot pass as a cleared
        // total.
        await(() -> ConfigStore.getFloat("TaichiTroasCache", 1) == 0f);
        assertEquals(1, ShadowLog.getLogsForTag("EventReporter").stream().filter(l -> l.msg.startsWith("Total_Ads_Revenue_001")).count());
    }

    @Test
    public void e_aFailedOrderRequestFails() throws Exception {
        launchGame();
        // With the server stopped, the show sends 1 and then 2.
        server.stop();
        try {
            JSBridge_2.showAd(SHOW);
            await(() -> codes().contains(2));
            assertEquals("[1, 2]", codes().toString());
        } finally {
            // Runs in the finally so that the server is back for later tests even when an
            // assertion fails.
            server = new QuatetiaServer(QuatetiaServer.DEFAULT_PORT, QuatetiaServer.DEFAULT_CONFIG);
        }
    }
}
