/*
 * Fragment base carrying a tab index that subclasses set in onCreate.
 */
package com.galberia.app.alarmtimer;

import android.support.v4.app.Fragment;

public class SettingsFragmentBase extends Fragment {
	int tabIndex;
}
