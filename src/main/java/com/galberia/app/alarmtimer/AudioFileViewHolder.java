/*
 * Holds the check-text view for one filename and sends each click on the row to the adapter.
 */
package com.galberia.app.alarmtimer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;

/**
 * One row of the sound list; a tap goes to the adapter.
 */
final class AudioFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final AudioFileAdapter adapter;
    final CheckedTextView nameText;

    AudioFileViewHolder(AudioFileAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        nameText = (CheckedTextView) itemView.findViewById(R.id.checkedTextViewAudioFile);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time, so it follows moves made since the row was bound.
        adapter.onItemTapped(getAdapterPosition());
    }
}
