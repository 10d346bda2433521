/*
 * Settings page for weekly alarm scheduling, with seven weekday toggles and a weekly-repeat check
 * box, all seeded from an AlarmTimerScheduler passed in the fragment arguments. Clicks are
 * reported to a WeekModeListener. A repeat circle is shown under each selected day while weekly
 * repeat is on. onCreate reads the scheduler and allocates the view arrays before onCreateView
 * fills them, and hiding the repeat check box when no day is selected also clears the scheduler's
 * repeat flag.
 */
package com.galberia.app.alarmtimer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import java.util.ArrayList;

public final class WeekModeFragment extends SettingsFragmentBase implements
		View.OnClickListener {
	public static WeekModeFragment newInstance(
			AlarmTimerScheduler alarmTimerScheduler) {
		WeekModeFragment f = new WeekModeFragment();
		Bundle args = new Bundle();
		// The scheduler travels as a Parcelable argument under "AlarmTimerScheduler" and is read
		// back in onCreate(Bundle).
		args.putParcelable("AlarmTimerScheduler", alarmTimerScheduler);
		f.setArguments(args);
		return f;
	}

	/**
	 * A negative changedIndex refreshes all seven circles, and any other value refreshes only that
	 * day's circle. A circle is visible only when weekly repeat is on and the day is included:
	 * with repeat on and only Monday set, index 1 is shown and the rest become INVISIBLE.
	 */
	private void updateRepeatCircles(int changedIndex, boolean bounceEffect) {
		final boolean repeatWeekly = (Boolean) scheduler.weekModeRepeat.value;
		// One fade-in, from alpha 0.1 to 1 over 500 ms, is shared by every circle refreshed in
		// this call; clearAnimation restarts it on a circle that is already animating.
		final AlphaAnimation bounceEffectAnim = new AlphaAnimation(0.1f, 1);
		bounceEffectAnim.setDuration(500);
		ArrayList<Integer> checkedList = new ArrayList<Integer>();
		if (changedIndex < 0) {
			for (int i = 0; i < 7; i++) {
				checkedList.add(i);
			}
		} else {
			checkedList.add(changedIndex);
		}

		for (int i = 0; i < checkedList.size(); i++) {
			final int idx = checkedList.get(i);
			if (repeatWeekly) {
				final boolean included = (Boolean) scheduler.weekModeDays[idx].value;
				if (included) {
					dayRepeatCircles[idx].setVisibility(View.VISIBLE);
					if (bounceEffect) {
						dayRepeatCircles[idx].clearAnimation();
						dayRepeatCircles[idx].startAnimation(bounceEffectAnim);
					}
				} else {
					dayRepeatCircles[idx].setVisibility(View.INVISIBLE);
				}
			} else {
				dayRepeatCircles[idx].setVisibility(View.INVISIBLE);
			}
		}
	}

	// listener
	WeekModeListener listener;

	// views
	private WeekdayToggleButton[] dayButtons;
	/**
	 * Indexed like dayButtons and weekModeDays, 0 for Sunday through 6 for Saturday.
	 */
	private ImageView[] dayRepeatCircles;

	private CheckedTextView weeklyRepeatCheckBox;

	// input model
	private AlarmTimerScheduler scheduler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The container attaches the returned view, so attachToRoot is false. The arrays filled
		// below are allocated in onCreate(Bundle).
		View rootView = inflater.inflate(R.layout.fragment_week_mode, container,
				false);

		// weekday buttons
		dayButtons[0] = (WeekdayToggleButton) rootView
				.findViewById(R.id.toggleButtonSunday);
		dayButtons[0].setWeekdayIdx(0);
		dayRepeatCircles[0] = (ImageView) rootView
				.findViewById(R.id.imageView_weekday_repeat_circle_sunday);

		dayButtons[1] = (WeekdayToggleButton) rootView
				.findViewById(R.id.toggleButtonMonday);
		dayButtons[1].setWeekdayIdx(1);
		dayRepeatCircles[1] = (ImageView) rootView
				.findViewById(R.id.imageView_weekday_repeat_circle_monday);

		dayButtons[2] = (WeekdayToggleButton) rootView
				.findViewById(R.id.toggleButtonTuesday);
		dayButtons[2].setWeekdayIdx(2);
		dayRepeatCircles[2] = (ImageView) rootView
				.findViewById(R.id.imageView_weekday_repeat_circle_tuesday);

		dayButtons[3] = (WeekdayToggleButton) rootView
				.findViewById(R.id.toggleButtonWednesday);
		dayButtons[3].setWeekdayIdx(3);
		dayRepeatCircles[3] = (ImageView) rootView
				.findViewById(R.id.imageView_weekday_repeat_circle_wednesday);

		dayButtons[4] = (WeekdayToggleButton) rootView
				.findViewById(R.id.toggleButtonThursday);
		dayButtons[4].setWeekdayIdx(4);
		dayRepeatCircles[4] = (ImageView) rootView
				.findViewById(R.id.imageView_weekday_repeat_circle_thursday);

		dayButtons[5] = (WeekdayToggleButton) rootView
				.findViewById(R.id.toggleButtonFriday);
		dayButtons[5].setWeekdayIdx(5);
		dayRepeatCircles[5] = (ImageView) rootView
				.findViewById(R.id.imageView_weekday_repeat_circle_friday);

		dayButtons[6] = (WeekdayToggleButton) rootView
				.findViewById(R.id.toggleButtonSaturday);
		dayButtons[6].setWeekdayIdx(6);
		dayRepeatCircles[6] = (ImageView) rootView
				.findViewById(R.id.imageView_weekday_repeat_circle_saturday);

		// weekly repeat button
		weeklyRepeatCheckBox = (CheckedTextView) rootView
				.findViewById(R.id.checkedTextViewWeeklyRepeat);

		for (int i = 0; i < 7; i++) {
			dayButtons[i].setOnClickListener(this);
			// Each button is seeded from the scheduler, and the following call draws the circles
			// without animation.
			dayButtons[i].setChecked((Boolean) scheduler.weekModeDays[i].value);
		}
		updateRepeatCircles(-1, false);

		weeklyRepeatCheckBox.setOnClickListener(this);
		weeklyRepeatCheckBox.setChecked((Boolean) scheduler.weekModeRepeat.value);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getArguments();
		if (args != null) {
			// Without arguments scheduler stays null, so the fragment should be created through
			// newInstance.
			scheduler = args.getParcelable("AlarmTimerScheduler");
		}
		tabIndex = 0;
		dayButtons = new WeekdayToggleButton[7];
		dayRepeatCircles = new ImageView[7];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toggleButtonSunday:
		case R.id.toggleButtonMonday:
		case R.id.toggleButtonTuesday:
		case R.id.toggleButtonWednesday:
		case R.id.toggleButtonThursday:
		case R.id.toggleButtonFriday:
		case R.id.toggleButtonSaturday: {
			final WeekdayToggleButton weekdayButton = (WeekdayToggleButton) v;
			// The listener gets the weekday index and the button's checked state as read after the
			// click.
			listener.onDayToggled(weekdayButton.getWeekdayIdx(),
					weekdayButton.isChecked());

			// check if there is day being selected
			boolean daySelected = false;
			for (int i = 0; i < 7; i++) {
				// ORing all seven states means one checked day is enough to keep the repeat check
				// box available.
				daySelected |= dayButtons[i].isChecked();
			}

			if (daySelected == true) {
				weeklyRepeatCheckBox.setVisibility(View.VISIBLE);
				weeklyRepeatCheckBox.setEnabled(true);
			} else {
				weeklyRepeatCheckBox.setVisibility(View.INVISIBLE);
				weeklyRepeatCheckBox.setEnabled(false);
				weeklyRepeatCheckBox.setChecked(false);
				// The model flag is cleared directly here, without calling onWeeklyRepeatToggled.
				scheduler.weekModeRepeat.value = false;
			}

			// updateRepeatCircles reads the day from scheduler.weekModeDays, which this method
			// does not write itself.
			updateRepeatCircles(weekdayButton.getWeekdayIdx(), true);

			break;
		}

		case R.id.checkedTextViewWeeklyRepeat: {
			final CheckedTextView cb = (CheckedTextView) v;
			// CheckedTextView does not change its checked state on click, so it is toggled here
			// before the new value is reported.
			cb.toggle();
			listener.onWeeklyRepeatToggled(cb.isChecked());
			// Repeat affects every day, so all seven circles are refreshed with the bounce.
			updateRepeatCircles(-1, true);
			break;
		}
		}
	}
}
