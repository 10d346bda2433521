/*
 * Looks up the row's views once and routes every touch on the row to a GestureDetector built
 * around TimerGestureListener. Switch changes are forwarded to the adapter by the row's current
 * position.
 */
package com.galberia.app.alarmtimer;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * One alarm row. Touches on the row go to its GestureDetector, where a single tap edits and a
 * double tap toggles the selection; the switch turns the alarm on or off.
 */
final class AlarmTimerViewHolder extends RecyclerView.ViewHolder
        implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    final AlarmTimerAdapter adapter;
    final CardView cardView;
    final TextView titleText;
    final TextView timeText;
    final CompoundButton enabledSwitch;
    final GestureDetector gestureDetector;

    AlarmTimerViewHolder(final AlarmTimerAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        cardView = (CardView) itemView.findViewById(R.id.cardViewAlarmTimerItem);
        titleText = (TextView) itemView.findViewById(R.id.textViewAlarmTimerTitle);
        timeText = (TextView) itemView.findViewById(R.id.textViewAlarmTimerTime);
        enabledSwitch = (CompoundButton) itemView.findViewById(R.id.switchAlarmTimerEnabled);

        // TimerGestureListener receives this holder, the adapter and the row view; the detector
        // uses the adapter's context.
        gestureDetector = new GestureDetector(adapter.context, new TimerGestureListener(this, adapter, itemView));
        itemView.setOnTouchListener(this);
        enabledSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        // Returns the detector's answer, so TimerGestureListener's handlers decide whether the row
        // keeps the rest of the touch stream.
        return gestureDetector.onTouchEvent(event);
    }

    /** Binding sets the switch to the record's state, which the adapter then leaves alone. */
    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final int position = getAdapterPosition();
        // While the row has no adapter position, for example during removal or before layout, the
        // change is dropped rather than applied to another record.
        if (position != RecyclerView.NO_POSITION) {
            adapter.setAlarmEnabled(position, isChecked);
        }
    }
}
