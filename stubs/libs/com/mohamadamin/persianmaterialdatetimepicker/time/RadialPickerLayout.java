/*
 * Stand-in for PersianMaterialDateTimePicker (com.mohamadamin:PersianMaterialDateTimePicker),
 * which can't be had here: instead of a clock face, plain hour and minute wheels (plus AM/PM in
 * 12-hour mode).
 */
package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class RadialPickerLayout extends FrameLayout {
    private final NumberPicker npHour;
    private final NumberPicker npMinute;
    private final NumberPicker npAmPm;
    private boolean is24HourMode;

    public RadialPickerLayout(Context context) {
        this(context, null);
    }

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        npHour = new NumberPicker(context);
        npMinute = new NumberPicker(context);
        npAmPm = new NumberPicker(context);
        npMinute.setMinValue(0);
        npMinute.setMaxValue(59);
        npAmPm.setMinValue(0);
        npAmPm.setMaxValue(1);
        npAmPm.setDisplayedValues(new String[]{"ق.ظ", "ب.ظ"});
        row.addView(npHour, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(npMinute, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(npAmPm, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows hourOfDay (0-23) and minute, with hours 0-23 or 1-12 plus AM/PM. */
    void initialize(int hourOfDay, int minute, boolean is24HourMode) {
        this.is24HourMode = is24HourMode;
        if (is24HourMode) {
            npHour.setMinValue(0);
            npHour.setMaxValue(23);
            npHour.setValue(hourOfDay);
            npAmPm.setVisibility(GONE);
        } else {
            npHour.setMinValue(1);
            npHour.setMaxValue(12);
            npHour.setValue(hourOfDay % 12 == 0 ? 12 : hourOfDay % 12);
            npAmPm.setValue(hourOfDay < 12 ? 0 : 1);
            npAmPm.setVisibility(VISIBLE);
        }
        npMinute.setValue(minute);
    }

    /** The chosen hour of day, 0-23. */
    public int getHours() {
        if (is24HourMode) {
            return npHour.getValue();
        }
        return npHour.getValue() % 12 + (npAmPm.getValue() == 1 ? 12 : 0);
    }

    public int getMinutes() {
        return npMinute.getValue();
    }
}
