package com.galberia.app.alarmtimer;

import android.support.v4.app.o;

/**
 * Base for settings pages; each subclass sets tabIndex, and WeekModeFragment uses 0.
 */
public class SettingsFragmentBase extends o {
	int tabIndex;
}
