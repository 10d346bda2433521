/*
 * Builds a process-wide list of alarm sound names the first time an instance is created, reading
 * files from the system alarm directory and then the app's Audio asset folder. It also records the
 * alarm stream's volume and which hardware features the device reports. Later instances reuse the
 * static data, so the list and volumes reflect only that first load. Static lookups then return
 * names in load order or find a sound by exact name.
 */
package com.galberia.app.alarmtimer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Vibrator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

final class RingtoneLibrary {
	private static final ArrayList<AlarmSoundInfo> alarmSounds = new ArrayList<AlarmSoundInfo>();

	private static boolean initialized = false;

	private static int currentVolume = 0;
	private static int maxVolume = 0;
	
	private static boolean wifiAvailable = false;
	private static boolean bluetoothAvailable = false;
	private static boolean audioOutputAvailable = false;
	private static boolean vibratorAvailable = false;
	
	private Context context;
	
	public RingtoneLibrary(Context context) {
		this.context = context;
		// The flag is static, so the directory and asset scan runs once per process, not once per
		// instance.
		if (initialized == false) {
			loadSounds(this.context);
			initialized = true;
		}
	}

	public static String stripExtension(String fileName) {
		final int lastIndex = fileName.lastIndexOf(".");
		String retval = null;
		// A dot at index 0 is not treated as an extension: "alarm.ogg" gives "alarm", "a.b.ogg"
		// gives "a.b", and ".ogg" is returned unchanged.
		if (lastIndex > 0) {
			retval = fileName.substring(0, lastIndex);
		} else {
			retval = fileName;
		}
		return retval;
	}

	public static ArrayList<String> getSoundNames() {
		final ArrayList<String> names = new ArrayList<String>();
		for (final AlarmSoundInfo info : alarmSounds) {
			names.add(info.name);
		}
		return names;
	}
	
	private void loadSounds(Context applicationContext) {
		// common alarm location
		final File commonDir = new File("/system/media/audio/alarms");
		// listFiles returns null when the directory is missing or unreadable, and the check below
		// then skips it.
		final File[] commonAlarmFiles = commonDir.listFiles();

		if (commonAlarmFiles != null) {
			for (File f : commonAlarmFiles) {
				if (f.isFile()) {
					// System files get 1 as AlarmSoundInfo's second argument; asset files below
					// get 0.
					AlarmSoundInfo info = new AlarmSoundInfo(f.getName(), 1);
					alarmSounds.add(info);
				}
			}
		}
		
		// asset location
		final AssetManager am = context.getResources().getAssets();
		String[] files = null;
		try {
			files = am.list("Audio");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (files != null) {
			for (String f : files) {
				if (f == null || f.trim().equals("")) {
					continue;
				}
				AlarmSoundInfo info = new AlarmSoundInfo(f, 0);
				alarmSounds.add(info);
			}
		}
		
		final AudioManager audio = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
		Vibrator vibrator = (Vibrator) applicationContext.getSystemService(Context.VIBRATOR_SERVICE);

		currentVolume = audio.getStreamVolume(AudioManager.STREAM_ALARM);
		maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		
		wifiAvailable = applicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
		bluetoothAvailable = applicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
		audioOutputAvailable = applicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT);
		vibratorAvailable = vibrator.hasVibrator();
	}

	public static int getCurrentVolume() {
		return currentVolume;
	}

	public static int getMaxVolume() {
		return maxVolume;
	}

	public static AlarmSoundInfo findSound(String soundTitle) {
		for (Iterator<AlarmSoundInfo> iter = alarmSounds.iterator(); iter.hasNext();) {
			AlarmSoundInfo sound = iter.next();
			// Returns the first exact name match, so a name present in both locations resolves to
			// the system file, which was added first; a null title matches nothing.
			if (sound.name.equals(soundTitle)) {
				return sound;
			}
		}
		return null;
	}
}
