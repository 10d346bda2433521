/*
 * Implemented by the host of AudioFileAdapter; each tap on a row produces exactly one of these two
 * calls.
 */
package com.galberia.app.alarmtimer;

/**
 * Receives the taps on the sound list: a newly selected file, or a tap on the selected one.
 */
public interface AudioFileSelectionListener {
    void onFileSelected(String filename);

    void onSelectionCleared();
}
