/*
 * Receives drag events forwarded by ItemTouchCallbackImpl and decides whether long-press dragging
 * is allowed.
 */
package com.galberia.app.alarmtimer;

import android.support.v7.widget.RecyclerView.ViewHolder;

public interface ItemTouchHandler {

    boolean isLongPressDragEnabled();

    boolean onItemMove(ViewHolder viewHolder, ViewHolder target);

    void onItemSelectedChanged(ViewHolder viewHolder, int actionState);

    void onItemClear(ViewHolder viewHolder);
}
