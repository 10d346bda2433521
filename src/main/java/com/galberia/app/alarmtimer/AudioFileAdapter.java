/*
 * Shows sound filenames without their extensions and tracks one selected filename, which may match
 * no row. Taps arrive from AudioFileViewHolder through onItemTapped. That method redraws the old
 * and new rows and then calls the listener.
 */
package com.galberia.app.alarmtimer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Sound list of the notification dialog; the selected file's row is checked.
 */
final class AudioFileAdapter extends RecyclerView.Adapter<AudioFileViewHolder> {
    private final List<String> names;
    /**
     * May be null or missing from names; in either case no row is checked.
     */
    private String selectedFilename;
    private final AudioFileSelectionListener listener;

    AudioFileAdapter(List<String> names, String selectedFilename, AudioFileSelectionListener listener) {
        this.names = names;
        this.selectedFilename = selectedFilename;
        this.listener = listener;
    }

    String getSelectedFilename() {
        return selectedFilename;
    }

    /**
     * A tap on another row selects it and reports it; a tap on the selected row reports that the
     * selection was tapped again, and the filename stays.
     */
    final void onItemTapped(int position) {
        final String name = names.get(position);
        if (name.equals(selectedFilename)) {
            listener.onSelectionCleared();
            return;
        }
        // Read before the field changes. It is -1 when the old selection is not in the list, and
        // then only the tapped row is redrawn.
        final int previous = names.indexOf(selectedFilename);
        selectedFilename = name;
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
        // The listener is called after both rows are marked for redraw, with the full filename
        // including its extension.
        listener.onFileSelected(name);
    }

    @Override
    public AudioFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.audio_file_item, parent, false);
        return new AudioFileViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(AudioFileViewHolder holder, int position) {
        final String name = names.get(position);
        // The check mark compares full names; only the label drops the extension.
        holder.nameText.setText(RingtoneLibrary.stripExtension(name));
        holder.nameText.setChecked(name.equals(selectedFilename));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
