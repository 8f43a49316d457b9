package com.bravenix.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Round progress indicator: a ring whose filled arc shows progress out of max, with a title
 * drawn in the middle. animateProgressTo runs the progress from one value to another over a
 * given time (a countdown when going down) and reports each new whole value.
 */
public class CircularProgressBar extends View {

    /**
     * Told when an animation starts, each time the shown progress changes, and when it ends.
     */
    public interface ProgressAnimationListener {
        void onAnimationStart();

        void onAnimationFinish();

        void onAnimationProgress(int progress);
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private int max = 100;
    private int progress = 0;
    private String title = "";
    private ValueAnimator animator;

    public CircularProgressBar(Context context) {
        super(context);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.DKGRAY);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setColor(Color.DKGRAY);
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    private void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    /**
     * Runs the progress from start to end over duration milliseconds. The listener gets
     * onAnimationStart, then onAnimationProgress once for each whole value shown (the start value
     * included, the end value last), then onAnimationFinish. A running animation is cancelled
     * first.
     */
    public void animateProgressTo(final int start, final int end, final ProgressAnimationListener listener, int duration) {
        cancelProgress();
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        final int[] lastReported = {Integer.MIN_VALUE};
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Rounds towards the start value, so a countdown from 30 shows 30 until a full
                // second has gone and reaches end only when the animation does.
                float value = (Float) animation.getAnimatedValue();
                int current = start > end ? (int) Math.ceil(value) : (int) Math.floor(value);
                setProgress(current);
                if (current != lastReported[0]) {
                    lastReported[0] = current;
                    listener.onAnimationProgress(current);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled run does not count as finished.
                if (!cancelled) {
                    listener.onAnimationFinish();
                }
            }
        });
        animator.start();
    }

    /**
     * Stops a running animation where it is; no more progress is reported for it.
     */
    public void cancelProgress() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = progressPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        circleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(circleBounds, 0, 360, false, backgroundPaint);
        float sweep = max > 0 ? 360f * progress / max : 0;
        // The filled arc starts at the top and runs clockwise.
        canvas.drawArc(circleBounds, -90, sweep, false, progressPaint);
        if (title != null) {
            float textY = circleBounds.centerY() - (titlePaint.descent() + titlePaint.ascent()) / 2f;
            canvas.drawText(title, circleBounds.centerX(), textY, titlePaint);
        }
    }
}
