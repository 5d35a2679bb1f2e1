import org.junit.Test;

import Activity.FumoMainActivity;
import JSBridge.JSBridge_2;

/**
 * The start example (README): the app launched from its splash as Android would, with the SDK
 * server stand-in up, then the engine's part: a few bridge calls as the game's JS makes them, and
 * what JS receives. Run: mvn -B -q test -Dtest=StartExample
 */
public class StartExample extends GameTest {
    @Test
    public void start() {
        System.out.println("== FumoSplashActivity (activity_splash), 2 s, then FumoMainActivity");
        FumoMainActivity main = launchGame();
        System.out.println("== " + main.getClass().getSimpleName() + " up, splash image showing: " + JSBridge_2.dialog.isShowing());
        JSBridge_2.initSDK();
        awaitJs(".initSDK <-");
        System.out.println("JS getDeviceId() -> " + JSBridge_2.getDeviceId());
        JSBridge_2.loginGame();
        awaitJs(".loginGame <-");
        JSBridge_2.hideSplash();
        System.out.println("== hideSplash: splash image showing: " + JSBridge_2.dialog.isShowing());
        System.out.println("== what the game's JS received:");
        for (String line : js()) {
            System.out.println("   " + line);
        }
    }
}
