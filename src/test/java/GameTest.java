import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import Activity.FumoMainActivity;
import Activity.FumoSplashActivity;
import app.sdk.ConfigStore;
import layaair.game.browser.ConchJNI;

/** The app started as Android starts it, with the SDK server stand-in up; the test plays the engine. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected static QuatetiaServer server;
    /** The running game's main activity, as Android drives it. */
    protected static ActivityController<FumoMainActivity> game;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new QuatetiaServer(QuatetiaServer.DEFAULT_PORT, QuatetiaServer.DEFAULT_CONFIG);
        }
    }

    /** The launcher's splash, 2 s, then the main activity; waits for the SDK config. */
    protected static FumoMainActivity launchGame() {
        FumoSplashActivity splash = Robolectric.buildActivity(FumoSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        shadowOf(splash).getNextStartedActivityForResult();
        game = Robolectric.buildActivity(FumoMainActivity.class, next).setup();
        await(() -> ConfigStore.getString("maxSdkKey") != null);
        return game.get();
    }

    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; JS got " + js());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game's JS received, in order (the engine stand-in's log). */
    protected static List<String> js() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ConchJNI.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The first line that JS received containing the fragment, waiting for it. */
    protected static String awaitJs(String fragment) {
        await(() -> jsLine(fragment) != null);
        return jsLine(fragment);
    }

    protected static String jsLine(String fragment) {
        for (String line : js()) {
            if (line.contains(fragment)) {
                return line;
            }
        }
        return null;
    }
}
