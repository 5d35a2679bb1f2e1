/*
 * Draws a floating icon with a red-dot badge that the user can tap or drag, docks it against the
 * nearer side on release, and later tilts, slides or dims it. Its position lives in an
 * AbsoluteLayout.LayoutParams given through setParams, and the host's IconCallback supplies the
 * screen height, so setIconCallback must come before setParams. A touch runs as press, moves past
 * a 10px slop, then release: a release without a drag becomes a click, a drag is docked, snapped
 * and reported to the callback. scheduleHide posts the hint or fade, and showFully, run on every
 * press, cancels and clears them.
 */
package app.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FloatIconView extends FrameLayout {

    private final Button redDot;

    /**
     * Position shared with the host layout; setParams must supply it before any touch, snap or
     * restore, since those read and write it directly.
     */
    private AbsoluteLayout.LayoutParams layoutParams;

    /**
     * Pointer position in screen coordinates at the press; both the drag slop and the tap test
     * measure from it.
     */
    private int downY;
    private int downX;
    /**
     * Pointer offset inside the view at the press, so the icon keeps the same spot under the
     * finger while it is dragged.
     */
    private int touchOffsetY;
    private int touchOffsetX;
    /**
     * Read once at construction, so it does not follow later size or orientation changes; the
     * release step in onTouchEvent reads the current width separately.
     */
    private final int screenWidth;
    /**
     * Set at the press and on every move past the slop, so it differs from downX/downY only after
     * a real drag.
     */
    private int lastRawX;
    private int lastRawY;

    /**
     * True when the last snap left the icon flush against a side; scheduleHide uses it to choose
     * the hint over the fade.
     */
    private boolean atEdge = true;
    /**
     * True when the icon's left edge lies in the left half of the screen; it sets the direction of
     * the hint tilt and slide.
     */
    private boolean docksLeft = true;

    /**
     * Icon side length in pixels used by snapToEdge; moveTo clamps with the measured size instead.
     */
    private final int iconSize;

    private IconCallback iconCallback;

    private final ImageView iconView;

    /**
     * When false, onTouchEvent returns false so touches fall through to views underneath.
     */
    private boolean touchable = true;

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public boolean isDocksLeft() {
        return docksLeft;
    }

    /**
     * Set while a drag is under way so the delayed hide tasks skip their animation if they fire
     * mid-drag.
     */
    private boolean dragging;

    private final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                fadeOut();
            }
        }
    };
    private final Runnable hintRunnable = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                playHintAnimation();
            }
        }
    };
    /**
     * Icon position saved at each press; it stays null until the first touch, so restorePosition
     * needs a touch to have happened.
     */
    private Point lastPosition;

    @SuppressLint("InflateParams")
    public FloatIconView(Activity context, int iconSize) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        this.iconSize = iconSize;
        iconView = new ImageView(context);
        int padding = DisplayUtil.dpToPx(context, 2);
        iconView.setImageResource(ResourceUtil.getDrawableId(context, "quatetia_float_icon"));
        iconView.setPadding(padding, padding, padding, padding);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        redDot = (Button) LayoutInflater.from(iconView.getContext()).inflate(ResourceUtil.getLayoutId(iconView.getContext(), "quatetia_view_float_red_dot"), null);
        // The 12dp red dot sits in the top-right corner, inset by 16 raw pixels rather than dp.
        LayoutParams redDotParams = new LayoutParams(DisplayUtil.dpToPx(context, 12), DisplayUtil.dpToPx(context, 12), Gravity.RIGHT);
        redDotParams.setMargins(0, 16, 16, 0);
        addView(redDot, redDotParams);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        redDot.setVisibility(View.INVISIBLE);
    }

    public Point getLastPosition() {
        return lastPosition;
    }

    /**
     * Puts the icon back where the last press began, re-snapping so a spot near a side docks
     * again.
     */
    public void restorePosition() {
        layoutParams.x = lastPosition.x;
        layoutParams.y = lastPosition.y;
        snapToEdge();
        moveTo(layoutParams.x, layoutParams.y);
    }
    public void setIconCallback(IconCallback iconCallback) {
        this.iconCallback = iconCallback;
    }
    /**
     * Comes from the callback, so the callback must be set before snapToEdge, setParams or moveTo
     * run.
     */
    private int getScreenHeight() {
        return iconCallback.getScreenHeight();
    }

    /**
     * Toggles only the red dot badge; the icon image itself stays visible.
     */
    public void setIconVisible(boolean visible) {
        redDot.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Clamps x into the screen, then docks it flush when within 24dp of a side. Example with a
     * 1080px screen, 144px icon and 24dp = 72px: x = 50 becomes 0; x = 900 leaves 36px to the
     * right side, so it becomes 936; x = 500 stays and atEdge is false.
     */
    public void snapToEdge() {
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        }
        if (layoutParams.x > screenWidth - iconSize) {
            layoutParams.x = screenWidth - iconSize;
        }
        // The bottom limit applies only when the host reports a positive height, and this method
        // sets no top limit.
        if (getScreenHeight() > 0 && layoutParams.y > getScreenHeight() - iconSize) {
            layoutParams.y = getScreenHeight() - iconSize;
        }
        int edgeThreshold = DisplayUtil.dpToPx(this.getContext(), 24);
        if (layoutParams.x < edgeThreshold) {
            layoutParams.x = 0;
            atEdge = true;
        } else if (screenWidth - iconSize - layoutParams.x < edgeThreshold) {
            layoutParams.x = screenWidth - iconSize;
            atEdge = true;
        } else {
            atEdge = false;
        }
        // With a 1080px screen, x = 500 gives docksLeft true and x = 600 gives false.
        docksLeft = layoutParams.x < screenWidth / 2;
    }

    public void setParams(final AbsoluteLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        snapToEdge();
    }

    /**
     * Places the view by calling layout directly and leaves layoutParams untouched, so callers
     * update those first; an invisible view is not moved at all.
     */
    public void moveTo(int x, int y) {
        if (getVisibility() != VISIBLE)
            return;
        if (x < 0) {
            x = 0;
        }
        if (x > screenWidth - getMeasuredWidth()) {
            x = screenWidth - getMeasuredWidth();
        }
        if (y < 0) {
            y = 0;
        }
        if (y > iconCallback.getScreenHeight() - getMeasuredHeight()) {
            y = iconCallback.getScreenHeight() - getMeasuredHeight();
        }
        layout(x, y, x + getMeasuredWidth(), y + getMeasuredHeight());
        invalidate();
    }

    public AbsoluteLayout.LayoutParams getParams() {
        return layoutParams;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here lets the touch reach whatever lies beneath the icon.
        if(!touchable)
            return false;
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Saved before anything moves so restorePosition can undo this drag.
                lastPosition = new Point(layoutParams.x, layoutParams.y);
                showFully();
                downX = rawX;
                downY = rawY;
                lastRawX = rawX;
                lastRawY = rawY;
                touchOffsetX = rawX - getLeft();
                touchOffsetY = rawY - getTop();
                break;
            case MotionEvent.ACTION_MOVE: {
                int dx = rawX - downX;
                int dy = rawY - downY;
                // Measured from the press, not from the last move: pressing at (100, 200), a move
                // to (105, 207) is ignored, while (112, 200) starts the drag and every later move
                // is applied.
                if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                    return true;
                }
                dragging = true;
                lastRawX = rawX;
                lastRawY = rawY;
                // Subtracting the press offset keeps the finger over the same point of the icon.
                layoutParams.x = rawX - touchOffsetX;
                layoutParams.y = rawY - touchOffsetY;
                moveTo(layoutParams.x, layoutParams.y);
                iconCallback.onDragMove();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                // This is true only if some MOVE got past the 10px slop, because only that branch
                // updates lastRawX/Y. A cancelled drag docks as a finished one does; a cancelled
                // tap is no click.
                boolean isMove = !(Math.abs(downX - lastRawX) == 0 && Math.abs(downY - lastRawY) == 0);
                if (!isMove) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                    return true;
                }
                // Reads the current screen width rather than the field, so the midpoint follows
                // the screen as it is at release.
                int screenWidth = DisplayUtil.getScreenSize(getContext())[0];
                if (layoutParams.x < screenWidth / 2) {
                    layoutParams.x = 0;
                } else {
                    // snapToEdge clamps this so the icon sits flush with the right side.
                    layoutParams.x = screenWidth;
                }
                // Takes the top where moveTo last placed the view, which is already clamped to the
                // screen.
                layoutParams.y = getTop();
                // Records the side and edge that the hint and fade read.
                snapToEdge();
                moveTo(layoutParams.x, layoutParams.y);
                iconCallback.onDragEnd();
                iconCallback.isDockLeft();
                break;
            default:
                break;
        }
        return true;
    }
    /**
     * The image view takes 0 to 255 here, so 255 is fully opaque; this is separate from the
     * view-level animations.
     */
    private void setViewAlpha(int alpha) {
        iconView.setAlpha(alpha);
    }


    /**
     * Dims the whole view over 300 ms and keeps the dimmed look after the animation ends until
     * showFully clears it.
     */
    private void fadeOut() {
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0.49019608f);
        fadeOut.setDuration(300);
        fadeOut.setFillAfter(true);
        this.startAnimation(fadeOut);
    }

    /**
     * Drops pending hint or fade tasks so one scheduled earlier cannot fire after the icon is
     * shown again.
     */
    public void cancelHideTasks() {
        removeCallbacks(hintRunnable);
        removeCallbacks(fadeRunnable);
    }


    /**
     * Runs on every press; clearing the animation removes any kept fade, tilt or slide before the
     * drag starts.
     */
    public void showFully() {
        cancelHideTasks();
        clearAnimation();
        setViewAlpha(255);
    }

    /**
     * A docked icon gets the hint after 1.5 s, any other icon fades after 3 s; each call posts
     * another task, and cancelHideTasks removes them.
     */
    public void scheduleHide() {
        if (atEdge) {
            postDelayed(hintRunnable, 1500);
        } else {
            postDelayed(fadeRunnable, 3000);
        }
    }

    private void playHintAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        // Tilts 45 degrees about the centre, toward the screen on the left side and the opposite
        // way on the right.
        RotateAnimation rotateAnimation = new RotateAnimation(0, docksLeft ? 45 : -45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        animationSet.addAnimation(rotateAnimation);
        // Slides by half the icon's width toward the docked side, leaving part of it beyond the
        // screen edge.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, docksLeft ? -.5f : 0.5f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.49019608f);
        // The dimming starts 750 ms in, after the 300 ms tilt and slide are done.
        alphaAnimation.setStartOffset(750);
        alphaAnimation.setDuration(300);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        // Keeps the final tilted, shifted and dimmed state until showFully calls clearAnimation.
        animationSet.setFillAfter(true);
        startAnimation(animationSet);
    }

    /**
     * Host hooks: the screen height used for vertical clamping, a notice on each applied drag
     * move, and notices when a drag ends.
     */
    public interface IconCallback {
        boolean isDockLeft();

        int getScreenHeight();

        void onDragMove();

        void onDragEnd();

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
