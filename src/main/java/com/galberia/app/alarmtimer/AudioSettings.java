/*
 * Snapshot of a ringer-mode number and its control flag, copied once from a SimpleIntConfig, kept
 * with the AudioManager obtained from the given context.
 */
package com.galberia.app.alarmtimer;

import android.content.Context;
import android.media.AudioManager;

final class AudioSettings {
	final int ringerMode;
	final boolean controlEnabled;
	final AudioManager audioManager;
	
	private final Context context;
	
	public AudioSettings(SimpleIntConfig audioConfig, Context context) {
		this.context = context;
		ringerMode = audioConfig.number.value;
		controlEnabled = audioConfig.flag.value;
		
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}
}
