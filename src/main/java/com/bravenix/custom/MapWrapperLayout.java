package com.bravenix.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame put around the map view by CustomMapFragment so that touches on the map (press, move,
 * lift) can be seen before the map handles them.
 */
public class MapWrapperLayout extends FrameLayout {

    /**
     * Receives every touch event that reaches the map.
     */
    public interface OnDragListener {
        void onDrag(MotionEvent motionEvent);
    }

    private OnDragListener onDragListener;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null listener stops the reports.
     */
    public void setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onDragListener != null) {
            onDragListener.onDrag(ev);
        }
        // The map still gets the event, so panning and zooming work as usual.
        return super.dispatchTouchEvent(ev);
    }
}
