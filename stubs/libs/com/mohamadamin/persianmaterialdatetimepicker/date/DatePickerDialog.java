/*
 * Stand-in for PersianMaterialDateTimePicker (com.mohamadamin:PersianMaterialDateTimePicker),
 * which can't be had here: a plain Jalali date picker (year, month, day wheels) in a dialog.
 */
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.Arrays;

/**
 * Shows the Jalali date given to newInstance, limited to the min and max dates when set, and
 * passes the chosen year, 0-based month and day to the listener on OK.
 */
@SuppressWarnings("deprecation")
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
            "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    /** Year range when no min or max date is set. */
    private static final int FIRST_YEAR = 1300;
    private static final int LAST_YEAR = 1500;

    private OnDateSetListener callback;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private PersianCalendar minDate;
    private PersianCalendar maxDate;
    private boolean themeDark;
    private DialogInterface.OnCancelListener onCancelListener;
    private DialogInterface.OnDismissListener onDismissListener;
    private NumberPicker npYear;
    private NumberPicker npMonth;
    private NumberPicker npDay;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = callback;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    public void setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
    }

    public void setMinDate(PersianCalendar minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(PersianCalendar maxDate) {
        this.maxDate = maxDate;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        npYear = new NumberPicker(getActivity());
        npMonth = new NumberPicker(getActivity());
        npDay = new NumberPicker(getActivity());
        layout.addView(npDay, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(npMonth, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f));
        layout.addView(npYear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        npYear.setMinValue(minDate != null ? minDate.getPersianYear() : FIRST_YEAR);
        npYear.setMaxValue(maxDate != null ? maxDate.getPersianYear() : LAST_YEAR);
        npYear.setWrapSelectorWheel(false);
        npYear.setValue(year);
        updateRanges(monthOfYear, dayOfMonth);
        NumberPicker.OnValueChangeListener rangeUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges(npMonth.getValue(), npDay.getValue());
            }
        };
        npYear.setOnValueChangedListener(rangeUpdater);
        npMonth.setOnValueChangedListener(rangeUpdater);

        int theme = themeDark ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        return new AlertDialog.Builder(getActivity(), theme)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDateSet(DatePickerDialog.this, npYear.getValue(), npMonth.getValue(), npDay.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
    }

    /**
     * Limits the month wheel to the months of the chosen year inside min and max, and the day
     * wheel to the days of the chosen month inside them, keeping the wanted month and day where
     * they still fit.
     */
    private void updateRanges(int wantedMonth, int wantedDay) {
        int chosenYear = npYear.getValue();
        boolean atMinYear = minDate != null && chosenYear == minDate.getPersianYear();
        boolean atMaxYear = maxDate != null && chosenYear == maxDate.getPersianYear();
        int firstMonth = atMinYear ? minDate.getPersianMonth() : 0;
        int lastMonth = atMaxYear ? maxDate.getPersianMonth() : 11;
        npMonth.setDisplayedValues(null);
        npMonth.setMinValue(firstMonth);
        npMonth.setMaxValue(lastMonth);
        npMonth.setDisplayedValues(Arrays.copyOfRange(MONTH_NAMES, firstMonth, lastMonth + 1));
        npMonth.setWrapSelectorWheel(false);
        npMonth.setValue(Math.max(firstMonth, Math.min(lastMonth, wantedMonth)));

        int chosenMonth = npMonth.getValue();
        int firstDay = atMinYear && chosenMonth == minDate.getPersianMonth() ? minDate.getPersianDay() : 1;
        int lastDay = PersianCalendar.getPersianMonthLength(chosenYear, chosenMonth);
        if (atMaxYear && chosenMonth == maxDate.getPersianMonth()) {
            lastDay = Math.min(lastDay, maxDate.getPersianDay());
        }
        npDay.setMinValue(firstDay);
        npDay.setMaxValue(lastDay);
        npDay.setWrapSelectorWheel(false);
        npDay.setValue(Math.max(firstDay, Math.min(lastDay, wantedDay)));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
