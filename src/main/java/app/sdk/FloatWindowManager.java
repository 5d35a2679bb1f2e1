/*
 * Lays an overlay over the activity's content and puts the float icon on it, keeping the unread
 * count that drives the icon's red dot. attach must run before create, which returns early while
 * there is no overlay. show rebuilds both on whatever activity is in front. setUnreadCount updates
 * the dot on the main thread and passes the count on to SdkCore.
 */
package app.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * The VIP float icon: an AbsoluteLayout overlay on the activity's content holds one FloatIconView;
 * a tap on it opens the VIP dialog.
 */
public class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    private AbsoluteLayout overlay;
    private FloatIconView iconView;
    /**
     * Outlives each icon, so a newly made icon starts with the current dot state.
     */
    private int unreadCount;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        if (activity == null) {
            return;
        }
        // The old overlay is taken out of its parent first, so attaching again does not stack
        // overlays.
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = new AbsoluteLayout(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void create(final Activity activity) {
        if (activity == null || overlay == null) {
            return;
        }
        // A 48 dp square, converted to pixels for the device's density.
        int size = DisplayUtil.dpToPx(activity, 48);
        final FloatIconView icon = new FloatIconView(activity, size);
        icon.setIconCallback(new FloatIconView.IconCallback() {
            @Override
            public boolean isDockLeft() {
                return icon.isDocksLeft();
            }

            @Override
            public int getScreenHeight() {
                // The overlay's measured height, which is 0 until the overlay has been laid out.
                return overlay.getHeight();
            }

            @Override
            public void onDragMove() {
            }

            @Override
            public void onDragEnd() {
                // Each finished drag starts the hide timer again.
                icon.scheduleHide();
            }
        });
        // Starts at the left edge, a third of the screen height down; on a screen 2400 pixels
        // tall, y is 800.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(size, size, 0,
                DisplayUtil.getScreenSize(activity)[1] / 3);
        icon.setParams(params);
        icon.setOnClickListener(v -> VipWebDialog.show(activity));
        overlay.addView(icon, params);
        // The dot follows the unread count set before this icon existed.
        icon.setIconVisible(unreadCount > 0);
        icon.scheduleHide();
        iconView = icon;
    }

    /** Shows the icon on the activity in front, moving it there when it was made on another. */
    public void show() {
        Activity current = AppContext.getActivity();
        if (iconView == null) {
            return;
        }
        // When the front activity differs from the icon's context, a new overlay and icon are
        // built there, and iconView then points to the new icon.
        if (current != null && iconView.getContext() != current) {
            attach(current);
            create(current);
        }
        iconView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
    }

    /** The red dot shows while there are unread replies; the game is told the count. */
    public void setUnreadCount(final int count) {
        // execute runs inline on the main thread and posts otherwise, so the count, the dot and
        // the game's callbacks all change on the main thread.
        MainThreadExecutor.execute(() -> {
            unreadCount = count;
            if (iconView != null) {
                iconView.setIconVisible(count > 0);
            }
            SdkCore.getInstance().notifyUnreadCount(count);
        });
    }

    /** Opens the address in the browser. */
    public void showMessage(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            // Without an activity, the application context needs FLAG_ACTIVITY_NEW_TASK to start
            // the browser.
            AppContext.getApplicationContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
