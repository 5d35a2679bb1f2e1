/*
 * Checks that game events from the bridge and from QuatetiaSDK reach the server with the expected
 * parameter names and value types. It also checks that config values land in ConfigStore.
 * Lower-level helpers are tested too: Base64 posting, second-based delayed posting, and a
 * request's error path. Events are read with server.events(name), taking the params map of the
 * latest one. The test that stops the server rebuilds it in a finally block, because the field is
 * shared by later tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import JSBridge.JSBridge_2;
import app.sdk.ApiClient;
import app.sdk.ConfigStore;
import app.sdk.HttpHelper;
import app.sdk.MainThreadExecutor;
import app.sdk.RequestCallback;

public class SdkEventsTest extends GameTest {
    @Before
    public void start() {
        launchGame();
    }

    /** The params of the last event of that name the server received, waiting for it. */
    private static Map<String, Object> event(String name) {
        await(() -> !server.events(name).isEmpty());
        List<Map<String, Object>> events = server.events(name);
        @SuppressWarnings("unchecked")
        Map<String, Object> params = (Map<String, Object>) events.get(events.size() - 1).get("params");
        return params;
    }

    @Test
    public void gameEventsReachTheServerWithTheGamesValues() {
        // eventName, arg and val become params {arg: val}, and numbers come back as Long, here 3L.
        JSBridge_2.ftTrackEvent("{\"eventName\":\"tutorial\",\"arg\":\"step\",\"val\":3}");
        assertEquals(3L, event("tutorial").get("step"));
        // serverID is sent as serverId and serverName keeps its name.
        JSBridge_2.selectGameServer("{\"serverID\":\"s9\",\"serverName\":\"Nine\"}");
        assertEquals("Nine", event("selectServer").get("serverName"));
        assertEquals("s9", event("selectServer").get("serverId"));
        // A numeric role_id arrives as the string "1024", while level stays a number.
        JSBridge_2.roleCreate("{\"role_id\":1024,\"role_name\":\"Aki\",\"level\":1}");
        assertEquals("1024", event("createRole").get("roleId"));
        assertEquals("Aki", event("createRole").get("roleName"));
        JSBridge_2.roleLauncher("{\"role_id\":1024,\"role_name\":\"Aki\",\"level\":5}");
        assertEquals(5L, event("enterGame").get("level"));
        JSBridge_2.roleUpgrade("{\"role_id\":1024,\"role_name\":\"Aki\",\"level\":6}");
        assertEquals(6L, event("roleLevelUp").get("level"));

        // The size argument 2048 arrives as resourceSize 2048L, and the name as resourceName.
        QuatetiaSDK.onGameResourceLoading("atlas", "ui.atlas", 10, 2048, 0.5f);
        assertEquals("ui.atlas", event("resourceLoading").get("resourceName"));
        assertEquals(2048L, event("resourceLoading").get("resourceSize"));
        QuatetiaSDK.onGameResourceLoadError("sound");
        assertEquals("sound", event("resourceLoadError").get("resourceType"));
        // These calls take no data, so each event reaches the server with empty params.
        QuatetiaSDK.startLoadingImage();
        QuatetiaSDK.cdnDownloadStart();
        QuatetiaSDK.cdnDownloadEnd();
        assertTrue(event("startLoadingImage").isEmpty());
        assertTrue(event("cdnDownloadStart").isEmpty());
        assertTrue(event("cdnDownloadEnd").isEmpty());
    }

    @Test
    public void secondTrackGoesToTheEventReporter() {
        // ftTrackEvent2 does not post to the server. It logs "name {arg=val}" under the
        // EventReporter tag.
        JSBridge_2.ftTrackEvent2("{\"eventName\":\"shop\",\"arg\":\"tab\",\"val\":2}");
        await(() -> !ShadowLog.getLogsForTag("EventReporter").isEmpty());
        assertEquals("shop {tab=2}", ShadowLog.getLogsForTag("EventReporter").get(0).msg);
    }

    @Test
    public void badParamsAreLoggedToJs() {
        // A missing arg and val produce the bridge's fixed error text. Input that is not JSON is
        // logged with the raw input appended.
        JSBridge_2.ftTrackEvent("{\"eventName\":\"tutorial\"}");
        assertTrue(awaitJs("sendErrorRegister <- ").contains("繁体打点数据错误"));
        JSBridge_2.selectGameServer("oops");
        awaitJs("选服打点出错:oops");
    }

    @Test
    public void configValuesLandInTheConfigStore() {
        // These values come from the server's default config as stored after launch.
        assertEquals("https://example.org/cafe", ConfigStore.getString("cafeUrl"));
        assertEquals("http://localhost:8090/", ConfigStore.getString("uploadUrl"));
        assertTrue(ConfigStore.getString("products").contains("tw.qyfm2235.gem60"));
        // Two products are known, and each price is keyed by product id.
        assertEquals(2, QuatetiaSDK.getProductInfoMap().size());
        assertEquals("4.99", QuatetiaSDK.getProductInfoMap().get("tw.qyfm2235.gem60").get("price"));
    }

    @Test
    public void postEncodedRoundTripsBase64() throws Exception {
        // The body mixes +, /, =, spaces, CJK text and 200 repeated characters. The server must
        // decode it and echo queryType unchanged.
        String body = new JSONObject().put("action", "translate").put("queryType", "a+b/c=d 繁體 " + "x".repeat(200)).toString();
        JSONObject reply = new JSONObject(HttpHelper.getInstance().postEncoded(ApiClient.getServerUrl(), body));
        assertEquals(200, reply.getInt("resultCode"));
        assertEquals("a+b/c=d 繁體 " + "x".repeat(200), reply.getJSONObject("data").getString("queryType"));
    }

    @Test
    public void postDelayedCountsSeconds() {
        boolean[] ran = new boolean[1];
        // The delay is in seconds: 2 has not run after 1999 ms and runs at 2000 ms.
        MainThreadExecutor.postDelayed(() -> ran[0] = true, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertFalse(ran[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(ran[0]);
    }

    @Test
    public void aRequestToADownServerEndsInOnError() throws Exception {
        // Against a stopped server, the request must end in onError, never onSuccess. The finally
        // block restarts the default server.
        server.stop();
        try {
            AtomicReference<String> outcome = new AtomicReference<>();
            HttpRequest request = ApiClient.createRequest("config", Collections.<String, Object>emptyMap());
            request.setCallback(new RequestCallback() {
                @Override
                public void onStart(HttpRequest request) {
                }

                @Override
                public void onSuccess(HttpRequest request, JSONObject response) {
                    outcome.set("success");
                }

                @Override
                public void onError(HttpRequest request, Exception e) {
                    outcome.set("error");
                }
            });
            request.start();
            await(() -> outcome.get() != null);
            assertEquals("error", outcome.get());
        } finally {
            server = new QuatetiaServer(QuatetiaServer.DEFAULT_PORT, QuatetiaServer.DEFAULT_CONFIG);
        }
    }
}
