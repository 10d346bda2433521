/*
 * ItemTouchHelper callback that forwards a RecyclerView's drag events to an ItemTouchHandler. The
 * movement flags allow up and down drags and a swipe toward the end. Swiping is reported as
 * disabled, so onSwiped has nothing to do. The handler field is not set in the constructor. It
 * must be assigned before the helper gets events, because clearView, onSelectedChanged, onMove and
 * isLongPressDragEnabled all call it.
 */
package com.galberia.app.alarmtimer;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class ItemTouchCallbackImpl extends ItemTouchHelper.Callback {

    ItemTouchHandler handler;
    private final android.support.v4.app.FragmentActivity activity;
    private boolean longPressDragEnabled;
    private boolean swipeEnabled;
    private int dragFlags;
    private int swipeFlags;

    public ItemTouchCallbackImpl(android.support.v4.app.FragmentActivity activity){
        this.activity = activity;
        this.swipeEnabled = false;
        this.longPressDragEnabled = true;
        this.swipeFlags = ItemTouchHelper.END;
        this.dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public final void clearView(RecyclerView viewGroup, ViewHolder viewHolder) {
        super.clearView(viewGroup, viewHolder);
        handler.onItemClear(viewHolder);
    }

    @Override
    public final void onSelectedChanged(ViewHolder viewHolder, int actionState) {
        handler.onItemSelectedChanged(viewHolder, actionState);
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target){
        // The handler's result tells ItemTouchHelper whether the item moved to the target
        // position.
        return handler.onItemMove(viewHolder, target);
    }
    @Override
    public final boolean isLongPressDragEnabled(){
        // The handler decides whether long-press dragging is allowed.
        return handler.isLongPressDragEnabled();
    }
    @Override
    public final boolean isItemViewSwipeEnabled(){
        return swipeEnabled;
    }
    @Override
    public final void onSwiped(ViewHolder viewHolder, int direction){}
}
