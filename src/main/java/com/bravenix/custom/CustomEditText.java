package com.bravenix.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that reports taps on its compound drawables (for example a show-password icon on
 * the right) to a DrawableClickListener.
 */
public class CustomEditText extends AppCompatEditText {

    private DrawableClickListener drawableClickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawableClickListener(DrawableClickListener drawableClickListener) {
        this.drawableClickListener = drawableClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener is told on finger up; the event then goes on to the normal handling.
        if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition position = getTouchedDrawable(this, event);
            if (position != null) {
                drawableClickListener.onClick(position);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the side whose compound drawable lies under the touch point, or null when the
     * touch is on the text area or that side has no drawable. Left and right are checked before
     * top and bottom.
     */
    static DrawableClickListener.DrawablePosition getTouchedDrawable(TextView view, MotionEvent event) {
        // Order of getCompoundDrawables: left, top, right, bottom.
        Drawable[] drawables = view.getCompoundDrawables();
        float x = event.getX();
        float y = event.getY();
        if (drawables[0] != null && x <= view.getCompoundPaddingLeft()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (drawables[2] != null && x >= view.getWidth() - view.getCompoundPaddingRight()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (drawables[1] != null && y <= view.getCompoundPaddingTop()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= view.getHeight() - view.getCompoundPaddingBottom()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}
