/** Stand-in for the wheelpicker module's OptionPicker (com.example.wheelpicker.picker): one wheel over the given options, written from the app's callers. */
package com.example.wheelpicker.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class OptionPicker extends WheelPicker {
    private final String[] options;
    private int selectedIndex;
    private OnOptionPickListener onOptionPickListener;
    private NumberPicker wheel;

    public OptionPicker(Activity activity, String[] options) {
        super(activity);
        this.options = options;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        wheel = newWheel(row);
        wheel.setMinValue(0);
        wheel.setMaxValue(options.length - 1);
        wheel.setDisplayedValues(options);
        wheel.setValue(selectedIndex);
    }

    @Override
    protected void onSubmit() {
        selectedIndex = wheel.getValue();
        if (onOptionPickListener != null) {
            onOptionPickListener.onOptionPicked(selectedIndex, options[selectedIndex]);
        }
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int position, String option);
    }
}
