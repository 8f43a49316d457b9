/*
 * Stand-in for AndroidSwipeLayout (com.daimajia.swipelayout:library), which can't run here: it
 * needs the old Android support library (android.support.v4 ViewDragHelper). A plain FrameLayout
 * whose surface slides aside to reveal the view under it.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The last child is the surface and the first child the bottom view it covers. A horizontal drag
 * moves the surface towards the side away from the bottom view (left when the bottom view sits
 * on the right), at most by the bottom view's width; on release it opens fully if dragged past
 * half of that width and closes otherwise.
 */
public class SwipeLayout extends FrameLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private float downTranslation;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    /**
     * Surface translation when open: minus the bottom view's width when it sits on the right
     * half, plus it when on the left.
     */
    private float openTranslation() {
        View bottom = getBottomView();
        return bottom.getLeft() > 0 ? -bottom.getWidth() : bottom.getWidth();
    }

    /**
     * Slides the surface back over the bottom view, animated when smooth. The notify flag is
     * kept for the library's signature: this stand-in has no swipe listeners to tell.
     */
    public void close(boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (smooth) {
            surface.animate().translationX(0f);
        } else {
            surface.animate().cancel();
            surface.setTranslationX(0f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // A horizontal drag is taken from the surface's children.
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        float open = openTranslation();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float translation = downTranslation + ev.getX() - downX;
                // keep between closed (0) and fully open
                translation = open < 0 ? Math.max(open, Math.min(0f, translation)) : Math.min(open, Math.max(0f, translation));
                surface.setTranslationX(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                surface.animate().translationX(Math.abs(surface.getTranslationX()) > Math.abs(open) / 2 ? open : 0f);
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        View surface = getSurfaceView();
        surface.animate().cancel();
        downTranslation = surface.getTranslationX();
    }
}
