package com.galberia.app.alarmtimer;

/**
 * Receives the position of the row that was tapped for editing.
 */
public interface ItemPositionListener {
    void onItemPositionChanged(int position);
}
