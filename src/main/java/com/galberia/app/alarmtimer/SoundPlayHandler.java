package com.galberia.app.alarmtimer;

import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import junit.framework.Assert;

// Player states: 0 = idle, 1 = playing a file path, 2 = playing an asset
final class SoundPlayHandler extends Handler {

	AlarmPlayer soundPlayer;
	
	SoundPlayHandler(AlarmPlayer player, byte unused) {
		soundPlayer = player;
	}


	/**
	 * Message 0 stops playback. Message 1 plays from a file path, and message 2 plays an asset
	 * under "Audio/". All of them act on the static AlarmPlayer fields.
	 */
	@Override public void handleMessage(Message message) {

		switch(message.what) {

		// stop the sound and restore the alarm volume
		case 0: {
 			// Pause, stop and reset return the player to its idle state, so the next play message
 			// can call setDataSource again.
 			AlarmPlayer.mediaPlayer.pause();
			AlarmPlayer.mediaPlayer.stop();
			AlarmPlayer.mediaPlayer.reset();

			// The volume is restored only after a play message has saved it, so a stop
			// while idle leaves the stream untouched.
			if(AlarmPlayer.playerState == 1 ||
					AlarmPlayer.playerState == 2) {
				AlarmPlayer.audioManager.setStreamVolume(android.media.AudioManager.STREAM_ALARM, AlarmPlayer.savedVolume, 0);
				AlarmPlayer.playerState = 0;
			}
		} break;

		case 1: {
			Bundle bundle = message.getData();

			int volume = bundle.getInt("Volume");
			long duration = bundle.getLong("PlayDurationInMilli");
			boolean looping = bundle.getBoolean("Looping");
			String fileName = bundle.getString("Filename");
			long length =  bundle.getLong("LengthInMilli");

			// The current alarm-stream volume is saved before it is overridden, so message
			// 0 can put it back.
			AlarmPlayer.savedVolume = AlarmPlayer.audioManager.getStreamVolume(android.media.AudioManager.STREAM_ALARM);
			AlarmPlayer.audioManager.setStreamVolume(android.media.AudioManager.STREAM_ALARM, volume, 0);

			AlarmPlayer.playerState = 1;

			try {
				AlarmPlayer.mediaPlayer.setDataSource(fileName);

				AlarmPlayer.mediaPlayer.prepare();
				AlarmPlayer.mediaPlayer.setLooping(looping);
				AlarmPlayer.mediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
				// Nothing plays: the stop runs at once and puts the volume back.
				sendEmptyMessage(0);
				return;
			}

			// With looping on, a duration of Integer.MAX_VALUE plays until a stop arrives from
			// elsewhere. Without looping, 0 means the full length, and the stop comes after the
			// shorter of the two: length 8000 with duration 3000 stops at 3000 ms.
			if(looping) {
				if(duration != Integer.MAX_VALUE)
					sendEmptyMessageDelayed(0, duration);
			} else {
				Assert.assertTrue("Invalid duration setting", duration != Integer.MAX_VALUE);

				if(duration == 0) {
					duration = length;
				}

				sendEmptyMessageDelayed(0, (length <= duration) ? length : duration );
			}
		}
		break;

		case 2: {

			Bundle bundle = message.getData();

			int volume = bundle.getInt("Volume");
			long duration = bundle.getLong("PlayDurationInMilli");
			boolean looping = bundle.getBoolean("Looping");
			String fileName = bundle.getString("Filename");
			long length =  bundle.getLong("LengthInMilli");

			AlarmPlayer.savedVolume = AlarmPlayer.audioManager.getStreamVolume(android.media.AudioManager.STREAM_ALARM);
			AlarmPlayer.audioManager.setStreamVolume(android.media.AudioManager.STREAM_ALARM, volume, 0);

			AlarmPlayer.playerState = 2;

			try {
				// The descriptor is closed right after setDataSource, whether or not it loads. If
				// loading fails, the stop runs at once.
				AssetFileDescriptor afd = soundPlayer.context.getAssets().openFd("Audio/" + fileName);

				try {
					AlarmPlayer.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} finally {
					afd.close();
				}

				AlarmPlayer.mediaPlayer.prepare();
				AlarmPlayer.mediaPlayer.setLooping(looping);
				AlarmPlayer.mediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
				sendEmptyMessage(0);
				return;
			}

			if(looping) {
				if(duration != Integer.MAX_VALUE)
					sendEmptyMessageDelayed(0, duration);
			} else {
				Assert.assertTrue("Invalid duration setting", duration != Integer.MAX_VALUE);

				if(duration == 0) {
					duration = length;
				}

				sendEmptyMessageDelayed(0, (length <= duration) ? length : duration );
			}

		} break;

		default:
			break;
		}
	}
}
