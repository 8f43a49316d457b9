package com.bravenix.custom;

/**
 * Told which compound drawable of a field was tapped (see CustomEditText and
 * CustomAutoCompleteTextView).
 */
public interface DrawableClickListener {

    /**
     * Side of the field the tapped drawable sits on.
     */
    enum DrawablePosition {
        TOP, BOTTOM, LEFT, RIGHT
    }

    void onClick(DrawablePosition target);
}
