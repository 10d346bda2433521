/*
 * Completion callback for alarm sound playback. When playback ends and AlarmPlayer's static media
 * player is not set to loop, AlarmPlayer resets its shared playback state.
 */
package com.galberia.app.alarmtimer;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener{

    private final AlarmPlayer sound;

    PlaybackCompletionListener(AlarmPlayer sound) {
        this.sound = sound;
    }

    @Override
    public final void onCompletion(MediaPlayer mp){
        if (!AlarmPlayer.mediaPlayer.isLooping()){
            AlarmPlayer.resetPlayback();
        }
    }
}
