/*
 * Adds nested scrolling to a WebView by rewriting the touch events it receives. onTouchEvent
 * copies each event, offers vertical moves to a nested-scrolling parent before and after the
 * WebView's own scroll, and shifts the copy by the distance the view has moved on screen. The
 * NestedScrollingChild methods pass straight through to a NestedScrollingChildHelper, using the
 * touch input type.
 */
package com.mivorio.dev337735.app684057;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    public static final String TAG = NestedScrollWebView.class.getSimpleName();
    // Used to track the y position of a touch.
    private int lastMotionY;
    // Accumulated vertical offset applied to incoming touch events.
    private int nestedOffsetY;
    // Used to perform nested scrolling.
    private NestedScrollingChildHelper childHelper;
    // Used to position the content to compensate for scrolls of
    // down-stream views.
    private final int[] scrollOffset = new int[2];
    // Used to track how much of a vertical scroll would be consumed
    // by a parent.
    private final int[] scrollConsumed = new int[2];

    public NestedScrollWebView(Context context) {
        super(context);
        initScrolling();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrolling();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrolling();
    }

    private void initScrolling() {
        // The helper must exist before setNestedScrollingEnabled, because that override delegates
        // to it.
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    // NestedScrollingChild
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        // Type 0 is the touch input type, matching the start and stop calls.
        return childHelper.hasNestedScrollingParent(0);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    // touch events
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = false;
        /* WebView doesn't support nested scrolling.
         *
         * We trick it by modifying the touch events that come in.
         * We're implementing nested scroll dispatching the same way
         * as a ScrollView that couldn't fling.
         */
        MotionEvent event = MotionEvent.obtain(e);
        final int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no accumulated shift.
            nestedOffsetY = 0;
        }
        final int y = (int) e.getY();
        // The copy is shifted by the distance the view has moved during this gesture, so the
        // WebView sees steady coordinates.
        event.offsetLocation(0, nestedOffsetY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is positive when the finger moves up, meaning the content should
                // scroll down.
                int deltaY = lastMotionY - y;
                // NestedPreScroll
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    // For example, with deltaY 40, a parent that consumes 15 leaves 25 for the
                    // WebView.
                    deltaY -= scrollConsumed[1];
                    event.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                int oldY = getScrollY();
                // This subtracts the view's own on-screen movement, so the next delta measures
                // only finger motion.
                lastMotionY = y - scrollOffset[1];
                // Scrolling is clamped at the top. For example, with oldY 10 and deltaY -30,
                // newScrollY is 0, dyConsumed is -10, and dyUnconsumed is -20, which goes to the
                // parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;

                // NestedScroll
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
                    lastMotionY -= scrollOffset[1];
                    event.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                result = super.onTouchEvent(event);
                break;
        }
        // The copy from obtain is recycled; the caller's event is left untouched.
        event.recycle();

        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll(0);
    }
}
