/*
 * Moves the image with the finger by adding each move's change in screen coordinates to its x and
 * y, clamped to the parent's bounds. A gesture becomes a drag only once the finger passes the
 * system touch slop on one axis. A gesture that never becomes a drag calls performClick when the
 * finger lifts. While a gesture runs, the parent is asked not to intercept, so a scrolling parent
 * cannot take the touch away.
 */
package com.talvovo.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A floating image the user can drag around inside its parent. A touch that does not move counts
 * as a click.
 */
public class DragView extends AppCompatImageView {

    private float lastX;
    private float lastY;
    private boolean isDrag;
    private int touchSlop;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance in pixels, scaled by the system for the screen density, under which a move
        // still counts as part of a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates, not view-local ones: the view itself moves during a drag, so
        // local coordinates would shift under the finger.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                lastX = rawX;
                lastY = rawY;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = rawX - lastX;
                float dy = rawY - lastY;
                // While both axes stay under the slop, lastX and lastY keep the down point, so
                // small movements add up until one axis reaches the slop.
                if (!isDrag && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    break;
                }
                isDrag = true;
                View parent = (View) getParent();
                float x = getX() + dx;
                float y = getY() + dy;
                // If the parent is smaller than the view, the upper bound is negative and max pins
                // the view at 0.
                if (parent != null) {
                    // Kept inside the parent.
                    x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                }
                setX(x);
                setY(y);
                lastX = rawX;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (!isDrag) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // True for every action, so the view keeps getting the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
