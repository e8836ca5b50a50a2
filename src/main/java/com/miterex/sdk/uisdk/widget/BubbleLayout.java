/*
 * Turns raw touch events into window moves for a bubble whose position lives in the
 * WindowManager.LayoutParams held by the base class. ACTION_DOWN records where the window and
 * finger start. Each ACTION_MOVE past the touch slop sets the window to its start plus the finger
 * offset and pushes it through updateWindow. ACTION_UP either reports a click or, after a drag,
 * snaps to a side via goToWall. Until setViewParams has been called, events go to the superclass's
 * handling.
 */
package com.miterex.sdk.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * The floating bubble. Dragging moves its window; a touch that does not move past the touch slop
 * is a click. With stick-to-wall on, a drag ends with the bubble at the nearer screen side and
 * the matching left/right callback.
 */
public class BubbleLayout extends BubbleBaseLayout {
    private OnBubbleClickListener onBubbleClickListener;
    private OnTrackLeftRightListener onTrackLeftRightListener;
    /**
     * Off by default, so a drag leaves the bubble wherever it was released.
     */
    private boolean shouldStickToWall = false;

    private final int touchSlop;
    private int initialX, initialY;
    private float initialTouchX, initialTouchY;
    /**
     * Set once a move exceeds the slop and kept until the next ACTION_DOWN, so a drag that returns
     * near its start is still not a click.
     */
    private boolean moved;

    public interface OnBubbleClickListener {
        void onBubbleClick(BubbleLayout bubble);
    }

    public interface OnTrackLeftRightListener {
        void onLeftScreen(BubbleLayout bubble);

        void onRightScreen(BubbleLayout bubble);
    }

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Scaled slop in pixels for this device, so the click threshold matches other views.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        onBubbleClickListener = listener;
    }

    public void setOnTrackLeftRightListener(OnTrackLeftRightListener listener) {
        onTrackLeftRightListener = listener;
    }

    public void setShouldStickToWall(boolean shouldStickToWall) {
        this.shouldStickToWall = shouldStickToWall;
    }

    /**
     * Takes every touch on the bubble, including those landing on its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams params = getViewParams();
        if (params == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = params.x;
                initialY = params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the raw screen position of the down event, not the
                // previous move, so rounding does not accumulate; e.g. down at rawX 300 with
                // params.x 50, then a move to rawX 340, gives params.x 90.
                float dx = event.getRawX() - initialTouchX;
                float dy = event.getRawY() - initialTouchY;
                if (!moved && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    moved = true;
                }
                if (moved) {
                    params.x = initialX + (int) dx;
                    params.y = initialY + (int) dy;
                    updateWindow();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (onBubbleClickListener != null) {
                        onBubbleClickListener.onBubbleClick(this);
                    }
                } else if (shouldStickToWall) {
                    goToWall();
                }
                return true;
            // A cancelled gesture never counts as a click, but a cancelled drag still snaps when
            // stick-to-wall is on.
            case MotionEvent.ACTION_CANCEL:
                if (moved && shouldStickToWall) {
                    goToWall();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the bubble to the side its centre is nearer to: x = 0 on the left, screen width minus
     * the bubble's width on the right.
     */
    private void goToWall() {
        WindowManager.LayoutParams params = getViewParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Compares the bubble's centre, taking params.x as its left edge, with the screen centre;
        // e.g. a 1080-wide screen and a 100-wide bubble at x 400 gives 450 < 540, so x becomes 0,
        // while x 600 gives 650 and x becomes 980.
        if (params.x + getWidth() / 2 < screenWidth / 2) {
            params.x = 0;
            updateWindow();
            if (onTrackLeftRightListener != null) {
                onTrackLeftRightListener.onLeftScreen(this);
            }
        } else {
            params.x = screenWidth - getWidth();
            updateWindow();
            if (onTrackLeftRightListener != null) {
                onTrackLeftRightListener.onRightScreen(this);
            }
        }
    }

    private void updateWindow() {
        // Before a window manager is set, or while detached, only the params object changes and
        // the window is not laid out again.
        if (getWindowManager() != null && isAttchedToWindow()) {
            getWindowManager().updateViewLayout(this, getViewParams());
        }
    }
}
