/*
 * Follows startup on the main looper, with time advanced by idleFor. The splash activity shows its
 * image, starts the main activity after 2 s and finishes. The main activity then shows the splash
 * image in JSBridge_2's dialog until hideSplash closes it and sets fullscreen, hide-navigation
 * flags. A splash destroyed before the delay must start nothing.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import Activity.FumoMainActivity;
import Activity.FumoSplashActivity;
import JSBridge.JSBridge_2;

public class StartTest extends GameTest {
    private static ImageView image(View content) {
        // The first child of the content root is taken to be the image; any other view makes the
        // cast fail.
        return (ImageView) ((ViewGroup) content).getChildAt(0);
    }

    @Test
    public void splashOpensTheGameWhichShowsTheSplashImageUntilHidden() {
        FumoSplashActivity splash = Robolectric.buildActivity(FumoSplashActivity.class).setup().get();
        assertNotNull(image(splash.findViewById(android.R.id.content)).getDrawable());
        // At 1900 ms nothing has started yet; another 100 ms reaches the 2000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().equals(FumoMainActivity.class.getName()));
        assertTrue(splash.isFinishing());

        // Built from the splash's intent, as Android would.
        FumoMainActivity main = Robolectric.buildActivity(FumoMainActivity.class, next).setup().get();
        assertTrue(JSBridge_2.dialog.isShowing());
        assertNotNull(image(JSBridge_2.dialog.findViewById(android.R.id.content)).getDrawable());

        JSBridge_2.hideSplash();
        assertFalse(JSBridge_2.dialog.isShowing());
        int flags = main.getWindow().getDecorView().getSystemUiVisibility();
        assertNotEquals(0, flags & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertNotEquals(0, flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Torn down right after setup, so its pending start must be dropped.
        FumoSplashActivity left = Robolectric.buildActivity(FumoSplashActivity.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000)); // backed out of before 2 s
        assertNull(shadowOf(left).getNextStartedActivity());
    }
}
