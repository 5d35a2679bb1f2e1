/*
 * Checks that, with the server config turning the float window off, the float icon appears only
 * once the role reaches level 10, and then docks to a screen side. The class setup writes the
 * config value before any test launches the game. The test first moves the icon's layout x by hand
 * and calls snapToEdge. It then drags the icon with synthetic touch events and checks which side
 * it settles on. A drag that ends in a cancel must settle the same way, and the icon later shows
 * an animation at the side.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import org.junit.BeforeClass;
import org.junit.Test;

import Activity.FumoMainActivity;
import JSBridge.JSBridge_2;
import app.sdk.DisplayUtil;
import app.sdk.FloatIconView;

/** With isShowFloatWindow off, the float icon waits for the role level. */
public class FloatWindowLevelTest extends GameTest {
    @BeforeClass
    public static void floatWindowOff() {
        // JUnit runs GameTest.startServer before this subclass method, so server is already set
        // here, and the value is in place before launchGame reads the config.
        server.config.put("isShowFloatWindow", "0");
    }

    /**
     * Builds a MotionEvent stamped with the current uptime and meta state 0, and hands it straight
     * to the icon's onTouchEvent rather than dispatching it through the window.
     */
    private static void touch(FloatIconView icon, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        icon.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theIconComesAtTheLevelAndSnapsToTheSides() {
        FumoMainActivity main = launchGame();
        // Level 9 followed by 1.5 s of idling still leaves no icon. The same role at level 10
        // makes it appear.
        JSBridge_2.roleUpgrade("{\"role_id\":1,\"role_name\":\"Aki\",\"level\":9}");
        CustomerServiceTest.idleFor(1500);
        assertNull(CustomerServiceTest.floatIcon(main.getWindow().getDecorView()));
        JSBridge_2.roleUpgrade("{\"role_id\":1,\"role_name\":\"Aki\",\"level\":10}");
        CustomerServiceTest.idleFor(1500);
        FloatIconView icon = CustomerServiceTest.floatIcon(main.getWindow().getDecorView());
        assertNotNull(icon);

        AbsoluteLayout.LayoutParams params = icon.getParams();
        int width = DisplayUtil.getScreenSize(main)[0];
        int size = params.width;
        // With a 24 dp margin, x = edge - 1 snaps to 0 and x = width - size - edge + 1 snaps to
        // width - size. Mid-screen, width/2 - size is far from both sides and stays put.
        int edge = DisplayUtil.dpToPx(main, 24);
        params.x = edge - 1;
        icon.snapToEdge();
        assertEquals(0, params.x);
        params.x = width - size - edge + 1;
        icon.snapToEdge();
        assertEquals(width - size, params.x);
        assertTrue(!icon.isDocksLeft());
        params.x = width / 2 - size;
        icon.snapToEdge();
        assertEquals(width / 2 - size, params.x);

        // The down lands at getLeft() + 1 so it falls inside the icon. Moving and releasing at
        // three quarters of the width ends the drag on the right half, so the icon docks right.
        touch(icon, MotionEvent.ACTION_DOWN, icon.getLeft() + 1, 200);
        touch(icon, MotionEvent.ACTION_MOVE, width * 3 / 4, 220);
        touch(icon, MotionEvent.ACTION_UP, width * 3 / 4, 220);
        assertFalse(icon.isDocksLeft());
        assertEquals(width - size, params.x); // docked right; drawn flush with the side
        assertEquals(width - icon.getMeasuredWidth(), icon.getLeft());
        touch(icon, MotionEvent.ACTION_DOWN, icon.getLeft() + 1, 200);
        touch(icon, MotionEvent.ACTION_MOVE, width / 4, 220);
        touch(icon, MotionEvent.ACTION_UP, width / 4, 220);
        assertTrue(icon.isDocksLeft());
        assertEquals(0, params.x);

        touch(icon, MotionEvent.ACTION_DOWN, icon.getLeft() + 1, 200);
        touch(icon, MotionEvent.ACTION_MOVE, width * 3 / 4, 220);
        // A cancel in place of an up must still settle the icon against the right side.
        touch(icon, MotionEvent.ACTION_CANCEL, width * 3 / 4, 220); // the parent took the gesture
        assertEquals(width - size, params.x);
        CustomerServiceTest.idleFor(1500);
        assertNotNull(icon.getAnimation()); // the hint at the side
    }
}
