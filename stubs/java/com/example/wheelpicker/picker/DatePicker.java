/** Stand-in for the wheelpicker module's DatePicker (com.example.wheelpicker.picker): year, month and day wheels kept within a range, written from the app's callers. */
package com.example.wheelpicker.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker extends WheelPicker {
    /** The only mode the callers use: year, month and day wheels. */
    public static final int YEAR_MONTH_DAY = 0;

    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    private int selectedYear = 1900, selectedMonth = 1, selectedDay = 1;
    private OnDatePickListener onDatePickListener;
    private NumberPicker yearWheel, monthWheel, dayWheel;

    public DatePicker(Activity activity, int mode) {
        super(activity);
    }

    /** Months are 1 to 12. */
    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.onDatePickListener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        NumberPicker.Formatter twoDigits = value -> String.format(Locale.US, "%02d", value);
        yearWheel = newWheel(row);
        monthWheel = newWheel(row);
        monthWheel.setFormatter(twoDigits);
        dayWheel = newWheel(row);
        dayWheel.setFormatter(twoDigits);

        yearWheel.setMinValue(startYear);
        yearWheel.setMaxValue(endYear);
        yearWheel.setValue(selectedYear);
        updateMonths();
        monthWheel.setValue(selectedMonth);
        updateDays();
        dayWheel.setValue(selectedDay);

        yearWheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateMonths());
        monthWheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
    }

    /** Limits the months to the range within the chosen year. */
    private void updateMonths() {
        int year = yearWheel.getValue();
        monthWheel.setMinValue(year == startYear ? startMonth : 1);
        monthWheel.setMaxValue(year == endYear ? endMonth : 12);
        updateDays();
    }

    /** Limits the days to the chosen month's length and to the range. */
    private void updateDays() {
        int year = yearWheel.getValue();
        int month = monthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheel.setMinValue(year == startYear && month == startMonth ? startDay : 1);
        dayWheel.setMaxValue(year == endYear && month == endMonth ? Math.min(endDay, last) : last);
    }

    @Override
    protected void onSubmit() {
        selectedYear = yearWheel.getValue();
        selectedMonth = monthWheel.getValue();
        selectedDay = dayWheel.getValue();
        if (onDatePickListener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) onDatePickListener).onDatePicked(String.valueOf(selectedYear),
                    String.format(Locale.US, "%02d", selectedMonth), String.format(Locale.US, "%02d", selectedDay));
        }
    }

    public interface OnDatePickListener {
    }

    /** Gets the year as four digits, the month and the day as two ("03"). */
    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }
}
