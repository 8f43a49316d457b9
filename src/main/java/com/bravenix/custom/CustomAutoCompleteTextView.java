package com.bravenix.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto-complete field that reports taps on its compound drawables (for example a clear icon on
 * the right) to a DrawableClickListener, as CustomEditText does.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private DrawableClickListener drawableClickListener;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawableClickListener(DrawableClickListener drawableClickListener) {
        this.drawableClickListener = drawableClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener is told on finger up; the event then goes on to the normal handling.
        if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition position = CustomEditText.getTouchedDrawable(this, event);
            if (position != null) {
                drawableClickListener.onClick(position);
            }
        }
        return super.onTouchEvent(event);
    }
}
