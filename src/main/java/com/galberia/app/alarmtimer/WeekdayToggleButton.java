/*
 * A ToggleButton that carries a weekday index the caller can set, with the constructors used for
 * creation in code and from layout XML.
 */
package com.galberia.app.alarmtimer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class WeekdayToggleButton extends ToggleButton {

    /**
     * Starts at 0 until setWeekdayIdx is called, and no range is enforced.
     */
    private int weekdayIdx;

    public WeekdayToggleButton(Context context) {
        super(context);
    }

    public WeekdayToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getWeekdayIdx() {
        return weekdayIdx;
    }

    public void setWeekdayIdx(int val) {
        weekdayIdx = val;
    }

}
