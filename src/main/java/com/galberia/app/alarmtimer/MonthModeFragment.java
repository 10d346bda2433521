/*
 * Month-mode settings page for a date and a repeat option taken from an AlarmTimerScheduler that
 * arrives as a Parcelable argument. newInstance stores the scheduler in the arguments, and
 * onCreate copies its month-mode year, month, day, repeat flag and repeat duration into fields.
 * onCreateView then binds those fields to the views. Date and checkbox changes are pushed to the
 * MonthModeListener field. Duration edits are only clamped, by MonthModeDurationWatcher.
 */
package com.galberia.app.alarmtimer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import junit.framework.Assert;

public final class MonthModeFragment extends SettingsFragmentBase implements View.OnClickListener {

    private AlarmTimerScheduler scheduler;
    /**
     * Not set here. The owner has to assign it before the date dialog or the checkbox is used.
     */
    MonthModeListener listener;
    int year;
    /**
     * Zero-based month, as DatePickerDialog uses it; updateDateText adds one for display.
     */
    int month;
    int day;
    private int repeatDuration;
    private boolean repeat;
    private TextView dateText;
    private CheckBox repeatCheckBox;
    EditText repeatDurationInput;

    private TextView repeatLabel;
    /**
     * Holds the views shown only while repeat is on. INVISIBLE keeps their space in the layout.
     */
    private LinearLayout hideLayout;

    /**
     * Formats the date as numbers, parses that text and reformats it with English month
     * abbreviations; month 2, day 9 gives "03 09, yyyy" and then "Mar. 09, yyyy". On a parse
     * failure the numeric text is shown.
     */
    final void updateDateText(){
        String time = String.format("%02d %02d, %04d", month + 1, this.day, this.year);

        SimpleDateFormat sdf = new SimpleDateFormat("MM dd, yyyy");
        try {
            Date date = sdf.parse(time);
            time = new SimpleDateFormat("MMM. dd, yyyy", Locale.ENGLISH).format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        this.dateText.setText(time);
    }

    private void updateRepeatView(boolean repeat){
        // The duration row is visible only when repeat is on.
        this.repeatLabel.setText(repeat ? "Repeat" : "Monthly repeat");
        this.hideLayout.setVisibility(repeat ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Puts the scheduler in the argument bundle so it is restored with the fragment; onCreate
     * reads it under the same key.
     */
    public static MonthModeFragment newInstance(AlarmTimerScheduler scheduler){
        MonthModeFragment  fragment = new MonthModeFragment();
        Bundle args = new Bundle();
        args.putParcelable("AlarmTimerScheduler", scheduler);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(com.galberia.app.alarmtimer.R.layout.fragment_month_mode, container, false);

        this.dateText = (TextView) view.findViewById(R.id.textViewMonthModeDateString);
        this.repeatCheckBox = (CheckBox) view.findViewById(R.id.checkBoxMonthModeRepeat);
        this.repeatDurationInput = (EditText) view.findViewById(R.id.editTextMonthModeRepeatDuration);
        this.repeatLabel = (TextView) view.findViewById(R.id.textViewMonthModeRepeat);
        this.dateText.setOnClickListener(this);

        // The initial checkbox state comes from the field set in onCreate.
        this.repeatCheckBox.setChecked(repeat);
        this.repeatCheckBox.setOnClickListener(this);

        String repeatDurationText = Integer.toString(this.repeatDuration);
        this.repeatDurationInput.setText(repeatDurationText);
        // The watcher is added after the initial setText, so loading the stored duration does not
        // trigger clamping.
        this.repeatDurationInput.addTextChangedListener(new MonthModeDurationWatcher(this, (byte) 0));

        this.hideLayout = (LinearLayout) view.findViewById(R.id.layoutMonthModeToBeHide);

        updateDateText();
        // The label and row visibility come from the scheduler's stored flag, while the checkbox
        // uses the repeat field.
        updateRepeatView(((Boolean) scheduler.monthModeRepeat.value).booleanValue());
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, the fields keep their defaults of 0 and false.
        if(args != null){
            scheduler = args.getParcelable("AlarmTimerScheduler");
            Assert.assertTrue("Failed to get AlarmTimerRecord",scheduler != null);

            // The casts require these scheduler values to be Integer and Boolean objects.
            year = (Integer) scheduler.monthModeYear.value;
            month = (Integer) scheduler.monthModeMonth.value;
            day = (Integer) scheduler.monthModeDayOfMonth.value;
            repeat = (Boolean) scheduler.monthModeRepeat.value;
            repeatDuration = (Integer) scheduler.monthModeRepeatDuration.value;
        }
        // Inherited page index; the day-mode page uses 0.
        tabIndex = 2;
    }

    @Override
    public final void onClick(View view){
        switch(view.getId())
        {
            // Opens a date picker seeded with the current fields, and MonthModeDateSetListener
            // writes the result back.
            case R.id.textViewMonthModeDateString:
                Activity activity = getActivity();
                DatePickerDialog datePicker = new DatePickerDialog(activity
                        ,new MonthModeDateSetListener(this)
                        ,this.year, this.month, this.day);
                datePicker.show();
                break;
            case R.id.checkBoxMonthModeRepeat:
                // A click has already toggled the checkbox when this runs, so isChecked gives the
                // new state.
                boolean checked = repeatCheckBox.isChecked();
                repeat = checked;
                listener.onRepeatChanged(checked);
                updateRepeatView(checked);
                break;
        }
    }
}
