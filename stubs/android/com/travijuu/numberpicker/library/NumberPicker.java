// Stand-in for com.travijuu.numberpicker.library.NumberPicker (not served): the served fork ch.poole.android.numberpicker.
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends ch.poole.android.numberpicker.library.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
