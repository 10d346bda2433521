/*
 * Ties a repeat check box to a toggle button that picks between two repeat variants. updateView
 * shows the toggle only while the check box is checked and sets the check box label from the three
 * texts given to setLabels. writeTo copies both checked states into a SimpleBooleanConfig.
 */
package com.galberia.app.alarmtimer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

final class RepeatToggleGroup {
	private final CheckBox checkBox;
	private final ToggleButton toggleButton;
	
	private String disabledText;

	private String checkedText;

	private String uncheckedText;
	
	public RepeatToggleGroup(ViewGroup parent,
			int repeatCheckBoxItemResId, int repeatToggleItemResId,
			boolean repeatEnabled, boolean repeatToggle) {
		checkBox = (CheckBox) parent.findViewById(repeatCheckBoxItemResId);
		toggleButton = (ToggleButton) parent.findViewById(repeatToggleItemResId);
		// Initial states are set before setListener can attach a listener, so they trigger no
		// callback.
		checkBox.setChecked(repeatEnabled);
		toggleButton.setChecked(repeatToggle);
		
		// Labels stay empty until setLabels is called, so updateView should follow it.
		disabledText = "";
		checkedText = "";
		uncheckedText = "";
	}
	
	public void updateView() {
		if (!checkBox.isChecked()) {
			checkBox.setText(disabledText);
			// INVISIBLE keeps the toggle's layout space, so the row does not shift.
			toggleButton.setVisibility(View.INVISIBLE);
		} else {
			toggleButton.setVisibility(View.VISIBLE);
			if (toggleButton.isChecked()) {
				checkBox.setText(checkedText);
			} else {
				checkBox.setText(uncheckedText);
			}
		}
	}
	
	public void setListener(CompoundButton.OnCheckedChangeListener listener) {
		checkBox.setOnCheckedChangeListener(listener);
		toggleButton.setOnCheckedChangeListener(listener);
	}
	
	public void writeTo(SimpleBooleanConfig config) {
		config.firstFlag.value = checkBox.isChecked();
		config.secondFlag.value = toggleButton.isChecked();
	}
	
	public void setLabels(String disabledText, String checkedText,
			String uncheckedText) {
		this.disabledText = disabledText;
		this.checkedText = checkedText;
		this.uncheckedText = uncheckedText;
	}

}
