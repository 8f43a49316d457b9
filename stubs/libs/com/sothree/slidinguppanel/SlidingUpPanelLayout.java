/*
 * Stand-in for AndroidSlidingUpPanel (com.sothree.slidinguppanel:library), which can't run here:
 * it needs the old Android support library (android.support.v4 ViewDragHelper, ScrollerCompat).
 * A plain ViewGroup with a bottom panel that slides between collapsed and expanded.
 */
package com.sothree.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.bravenix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The first child is the main content, filling the layout above the collapsed panel; the second
 * child is the panel, laid at the bottom with umanoPanelHeight of it showing when COLLAPSED and
 * all of it when EXPANDED, with a umanoShadowHeight shadow above its top edge. It starts
 * collapsed. While touch is enabled (the default), a tap on the panel toggles it, and a vertical
 * drag that starts on the panel expands it (upwards) or collapses it (downwards). While it moves
 * the state is DRAGGING and listeners hear each slide offset (0 collapsed, 1 expanded); at the
 * end they hear the settled state.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
    private static final int DEFAULT_SHADOW_HEIGHT_DP = 4;

    private int panelHeight;
    private final int shadowHeight;
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x00000000, 0x30000000});
    private final int touchSlop;
    private final List<PanelSlideListener> panelSlideListeners = new ArrayList<>();

    private boolean touchEnabled = true;
    private PanelState panelState = PanelState.COLLAPSED;
    /** 0 when collapsed, 1 when expanded. */
    private float slideOffset = 0f;
    private ValueAnimator slideAnimator;
    private float downX;
    private float downY;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        panelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_umanoPanelHeight,
                Math.round(DEFAULT_PANEL_HEIGHT_DP * density));
        shadowHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_umanoShadowHeight,
                Math.round(DEFAULT_SHADOW_HEIGHT_DP * density));
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.add(listener);
    }

    /** Sets the visible height of the collapsed panel, in pixels, and lays the children out again. */
    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
        requestLayout();
    }

    /** When false, taps and drags on the panel no longer move it. */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    private View getMainView() {
        return getChildAt(0);
    }

    private View getPanelView() {
        return getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        getMainView().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - panelHeight, MeasureSpec.EXACTLY));
        View panel = getPanelView();
        panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0,
                        panel.getLayoutParams().height));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        getMainView().layout(0, 0, width, height - panelHeight);
        View panel = getPanelView();
        int top = panelTopFor(slideOffset);
        panel.layout(0, top, width, top + panel.getMeasuredHeight());
    }

    /** Panel top for an offset: the collapsed top less the offset's share of the hidden part. */
    private int panelTopFor(float offset) {
        int collapsedTop = getHeight() - panelHeight;
        int slideRange = getPanelView().getMeasuredHeight() - panelHeight;
        return Math.round(collapsedTop - offset * slideRange);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int top = getPanelView().getTop();
        shadow.setBounds(0, top - shadowHeight, getWidth(), top);
        shadow.draw(canvas);
    }

    private boolean isInPanel(float x, float y) {
        View panel = getPanelView();
        return x >= panel.getLeft() && x < panel.getRight() && y >= panel.getTop() && y < panel.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // A vertical drag that began on the panel is taken from the panel's children.
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                return isInPanel(downX, downY) && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Only touches on the panel are ours; the rest belong to the main content.
                return isInPanel(downX, downY);
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    slideTo(dy < 0 ? 1f : 0f);
                } else {
                    // a tap: expand a panel that is (mostly) collapsed, collapse one that is not
                    slideTo(slideOffset < 0.5f ? 1f : 0f);
                }
                return true;
            default:
                return true;
        }
    }

    /** Animates the panel to the given offset (0 or 1), DRAGGING on the way. */
    private void slideTo(final float targetOffset) {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        if (targetOffset == slideOffset) {
            setPanelStateInternal(targetOffset == 1f ? PanelState.EXPANDED : PanelState.COLLAPSED);
            return;
        }
        setPanelStateInternal(PanelState.DRAGGING);
        slideAnimator = ValueAnimator.ofFloat(slideOffset, targetOffset);
        slideAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideOffset = (float) animation.getAnimatedValue();
                View panel = getPanelView();
                panel.offsetTopAndBottom(panelTopFor(slideOffset) - panel.getTop());
                invalidate();
                for (PanelSlideListener listener : panelSlideListeners) {
                    listener.onPanelSlide(panel, slideOffset);
                }
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    setPanelStateInternal(targetOffset == 1f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
            }
        });
        slideAnimator.start();
    }

    private void setPanelStateInternal(PanelState newState) {
        if (panelState == newState) {
            return;
        }
        PanelState previousState = panelState;
        panelState = newState;
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelStateChanged(getPanelView(), previousState, newState);
        }
    }
}
