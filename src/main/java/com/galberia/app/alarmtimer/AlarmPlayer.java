/*
 * Plays an alarm sound through one process-wide MediaPlayer on the alarm stream. The first
 * constructor call builds the shared audio manager, player and playback handler. Later instances
 * only keep their own context and reuse those statics. playAlarm looks the sound up, reads its
 * length from metadata, and queues a message on the shared handler. The message carries the
 * volume, duration, looping flag and source. resetPlayback and setVolume act on that same shared
 * state.
 */
package com.galberia.app.alarmtimer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;

import java.io.IOException;

import junit.framework.Assert;

final class AlarmPlayer {
    Context context;
    /**
     * Guards the one-time setup below; being static, it stays set for the life of the process.
     */
    private static boolean initialized;
    static AudioManager audioManager;
    static MediaPlayer mediaPlayer;
    private static SoundPlayHandler playbackHandler;
    static int savedVolume;
    /**
     * Only the value 0 is assigned in this class; the assertions reject 3, and setVolume acts only
     * on 1 or 2.
     */
    static int playerState;

    public AlarmPlayer(Context context) {
        this.context = context;
        // Later instances skip setup, so the statics keep the audio manager taken from the first
        // caller's context.
        if (initialized)
            return;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        playbackHandler = new SoundPlayHandler(this, (byte) 0);

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        mediaPlayer.reset();
        playerState = 0;
        initialized = true;
    }

    public static void resetPlayback() {
        Assert.assertTrue("Incorrect player state", playerState != 3);
        // Drops any pending message 0 before queueing a fresh one, so repeated calls don't pile up
        // reset requests.
        playbackHandler.removeMessages(0);
        playbackHandler.sendEmptyMessage(0);
    }

    public static void setVolume(int volume) {
        if (playerState != 1 && playerState != 2)
            return;
        // Flags 0 means no system volume UI is shown while the bar is dragged.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
    }

    // Returns how long the sound will play in milliseconds, or 0 if it can't be played.
    public final long playAlarm(String filename, boolean looping, long playDuration, int volume) {
        Assert.assertTrue("Incorrect player state", playerState != 3);

        // The instance is discarded; findSound is a static lookup called right after.
        new RingtoneLibrary(context);
        AlarmSoundInfo soundInfo = RingtoneLibrary.findSound(filename);
        if (soundInfo == null)
            return 0L;

        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("Volume", volume);
        bundle.putLong("PlayDurationInMilli", playDuration);
        bundle.putBoolean("Looping", looping);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String metadataStr = null;
        // Type 0 sounds are bundled assets under Audio/, read through an asset descriptor with its
        // offset and length. Type 1 sounds are files in the system alarms folder. Each case sets
        // the message code the handler switches on.
        switch (soundInfo.type) {
            case 0:
                message.what = 2;
                bundle.putString("Filename", filename);

                try {
                    AssetFileDescriptor descriptor = context.getAssets().openFd("Audio/" + filename);
                    retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    metadataStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    descriptor.close();
                } catch (IOException e) {
                    // On failure metadataStr stays null, which leads to the 0 return below.
                    e.printStackTrace();
                }
                break;
            case 1:

                message.what = 1;
                filename = "/system/media/audio/alarms/" + filename;
                bundle.putString("Filename", filename);
                retriever.setDataSource(filename);
                metadataStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                break;

            default:
                Assert.fail();
                break;
        }

        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long lengthInMilli;
        if (metadataStr != null)
            lengthInMilli = Long.parseLong(metadataStr);
        else
            lengthInMilli = 0L;
        // A sound with no readable duration is never queued.
        if (lengthInMilli == 0L)
            return 0L;

        bundle.putLong("LengthInMilli", lengthInMilli);
        message.setData(bundle);
        // This queues a reset ahead of the play message; the handler takes messages with equal
        // times in the order they were sent.
        if (mediaPlayer.isPlaying())
            resetPlayback();
        playbackHandler.sendMessage(message);
        // E.g. a 30000 ms sound with playDuration 10000 returns 10000, while the volume preview
        // passes Integer.MAX_VALUE and gets the full 30000.
        if (lengthInMilli > playDuration)
            lengthInMilli = playDuration;
        return lengthInMilli;
    }
}
