package com.galberia.app.alarmtimer;

import android.support.v7.widget.ez;

/**
 * Receives the gestures forwarded by ItemTouchCallbackImpl.
 */
public interface ItemTouchHandler {

    boolean isLongPressDragEnabled();

    boolean onItemMove(ez viewHolder, ez target);

    void onItemSwiped(ez viewHolder, int direction);

    void onItemClear(ez viewHolder);
}
