package com.quamerel.me;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The hour and minute pickers of the exact-time dialog, inflated from layout dialogbg.
 */
public class Numberpicker extends NumberPicker {

    public Numberpicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
