/*
 * Stand-in for discrete-slider (com.etiennelawlor:discrete-slider), which can't be had here: a
 * plain view with a line of evenly spaced tick marks and a thumb that snaps to them.
 */
package com.etiennelawlor.discreteslider.library.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;

/**
 * The ticks span the width less a 26dp inset on each side and the tick radius, so tick i of n
 * sits at 26dp + radius + i * (width - 52dp - 2 * radius) / (n - 1). Dragging moves the thumb;
 * on release it snaps to the nearest tick and the listener hears the position. setPosition moves
 * the thumb without telling the listener.
 */
public class DiscreteSlider extends View {

    public interface OnDiscreteSliderChangeListener {
        void onPositionChanged(int position);
    }

    private static final int SIDE_INSET_DP = 26;
    private static final int TICK_RADIUS_DP = 4;
    private static final int THUMB_SIZE_DP = 32;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float tickMarkRadius;
    private int tickMarkCount = 5;
    private int position;
    private Drawable thumb;
    private OnDiscreteSliderChangeListener listener;
    /** Thumb centre while dragging, or -1 when resting on a tick. */
    private float dragX = -1;

    public DiscreteSlider(Context context) {
        this(context, null);
    }

    public DiscreteSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickMarkRadius = DisplayUtility.dp2px(context, TICK_RADIUS_DP);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(DisplayUtility.dp2px(context, 2));
        tickPaint.setColor(Color.GRAY);
    }

    public void setOnDiscreteSliderChangeListener(OnDiscreteSliderChangeListener listener) {
        this.listener = listener;
    }

    public int getTickMarkCount() {
        return tickMarkCount;
    }

    /** Keeps the position inside the new count. */
    public void setTickMarkCount(int tickMarkCount) {
        this.tickMarkCount = tickMarkCount;
        position = Math.max(0, Math.min(position, tickMarkCount - 1));
        invalidate();
    }

    public float getTickMarkRadius() {
        return tickMarkRadius;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        invalidate();
    }

    private float firstTickX() {
        return DisplayUtility.dp2px(getContext(), SIDE_INSET_DP) + tickMarkRadius;
    }

    private float lastTickX() {
        return getWidth() - DisplayUtility.dp2px(getContext(), SIDE_INSET_DP) - tickMarkRadius;
    }

    private float tickX(int index) {
        if (tickMarkCount <= 1) {
            return firstTickX();
        }
        return firstTickX() + index * (lastTickX() - firstTickX()) / (tickMarkCount - 1);
    }

    private int nearestTick(float x) {
        if (tickMarkCount <= 1) {
            return 0;
        }
        float step = (lastTickX() - firstTickX()) / (tickMarkCount - 1);
        int index = Math.round((x - firstTickX()) / step);
        return Math.max(0, Math.min(tickMarkCount - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawLine(firstTickX(), centerY, lastTickX(), centerY, linePaint);
        for (int i = 0; i < tickMarkCount; i++) {
            canvas.drawCircle(tickX(i), centerY, tickMarkRadius, tickPaint);
        }
        float thumbX = dragX >= 0 ? dragX : tickX(position);
        if (thumb != null) {
            int half = DisplayUtility.dp2px(getContext(), THUMB_SIZE_DP) / 2;
            thumb.setBounds((int) thumbX - half, (int) centerY - half, (int) thumbX + half, (int) centerY + half);
            thumb.draw(canvas);
        } else {
            canvas.drawCircle(thumbX, centerY, tickMarkRadius * 2, tickPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragX = Math.max(firstTickX(), Math.min(lastTickX(), event.getX()));
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                dragX = -1;
                position = nearestTick(event.getX());
                invalidate();
                if (listener != null) {
                    listener.onPositionChanged(position);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragX = -1;
                invalidate();
                return true;
            default:
                return false;
        }
    }
}
