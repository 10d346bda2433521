/*
 * Edits one count-down timer record and returns it as the activity result. onCreate loads the
 * record from the intent on edit or creates one on insert, wires the listeners, and fills the
 * duration pickers, alert-mode radio group, audio spinner, volume bar, repeat section and title
 * from it. Save refuses a zero duration with a toast and keeps the activity open; otherwise it
 * copies every widget value back into the record and finishes with RESULT_OK, while cancel
 * finishes with RESULT_CANCELED.
 */
package com.galberia.app.alarmtimer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class ConfigureCountDownTimerActivity extends android.support.v7.app.AppCompatActivity {
	
	int updateIndex;
	String action;
	NumberPicker hourPicker,minutePicker,secondPicker;
	RadioGroup alertModeGroup;
	CheckBox repeatCheckBox;
	EditText repeatCounterInput;
	EditText titleInput;
	LinearLayout repeatSection;
	
	Spinner audioSpinner;
	SeekBar volumeSeekBar;
	ImageView volumeIcon;
	AlarmPlayer player;
	
	LinearLayout audioControlLayout;
	
	/**
	 * Record loaded in onCreate and written back from the widgets on save.
	 */
	CountDownTimerRecord record;
	
	// shows the muted icon when the volume is zero.
	final void refreshVolumeIcon(int volume){
		if(volume==0){
			volumeIcon.setImageResource(R.drawable.ic_notifications_off);
		}
		else
		{
			volumeIcon.setImageResource(R.drawable.ic_notifications_on);
		}
	}
	
	/**
	 * Sets the checkbox from repeatEnabled, shows the repeat section only when checked, and writes
	 * the stored count as text, e.g. 3 becomes "3"; INVISIBLE keeps the section's space in the
	 * layout.
	 */
	final void refreshRepeatSection(){
		
		this.repeatCheckBox.setChecked(this.record.repeatEnabled.value);
		if(repeatCheckBox.isChecked()){
			repeatSection.setVisibility(View.VISIBLE);
		}
		else
		{
			repeatSection.setVisibility(View.INVISIBLE);
		}
		this.repeatCounterInput.setText(""+this.record.repeatNumber.value);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configure_count_down_timer);		
		// Stays 0 unless an edit request supplies UpdateIdx.
		int index=0;

		Integer selectedIndex;
		ArrayList<String> audioNames;
		
		Intent intent=getIntent();
		action=intent.getAction();
		player=new AlarmPlayer(this);
		// ACTION_INSERT creates a default record; ACTION_EDIT reads the parcelled record and its
		// index.
		switch(action){
		case Intent.ACTION_INSERT:
			this.record=new CountDownTimerRecord(this);
			break;
		case Intent.ACTION_EDIT:
			this.record=intent.getParcelableExtra("CountDownTimerRecord");
			index=intent.getIntExtra("UpdateIdx",0);
			break;
		}
		
		updateIndex=index;
		
		android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Configuration");
		setSupportActionBar(toolbar); 
				
		// bind features to UI objects.
		this.audioControlLayout=(LinearLayout) findViewById(R.id.linearLayoutCountDownActionAudioControl);
		this.audioSpinner=(Spinner) findViewById(R.id.spinnerCountDownAudioFilename);
		this.volumeSeekBar=(SeekBar) findViewById(R.id.seekBarCountDownAudioVolume);
		this.volumeIcon=(ImageView) findViewById(R.id.imageViewCountDownAudioVolume);
				
		this.hourPicker=(NumberPicker) findViewById(R.id.numberPickerHourabcd);
		this.minutePicker=(NumberPicker) findViewById(R.id.numberPickerMinute);
		this.secondPicker=(NumberPicker) findViewById(R.id.numberPickerSecond1);
		this.alertModeGroup=(RadioGroup) findViewById(R.id.radioGroupAlertMode);
		this.repeatCheckBox=(CheckBox) findViewById(R.id.checkBoxCountDownRepeat);
		this.repeatCounterInput=(EditText) findViewById(R.id.editTextCountDownRepeatCounter);
		this.titleInput=(EditText)findViewById(R.id.editTextCountDownTimerTitle);
		
		this.repeatSection=(LinearLayout)findViewById(R.id.linearLayoutToBeHidden);

		// bind event listeners
		this.repeatCheckBox.setOnCheckedChangeListener(new ActivityToggleListener(this));
		this.alertModeGroup.setOnCheckedChangeListener(new AlertModeListener(this));
		this.volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
		this.repeatCounterInput.addTextChangedListener(new MinutesRangeWatcher(this, (byte) 0));

		// configure hour,minute and second picker with range.
		hourPicker.setMaxValue(99);hourPicker.setMinValue(0);hourPicker.setWrapSelectorWheel(true);hourPicker.setValue(this.record.hour.value);
		minutePicker.setMaxValue(59);minutePicker.setMinValue(0);minutePicker.setWrapSelectorWheel(true);minutePicker.setValue(this.record.minute.value);
		secondPicker.setMaxValue(59);secondPicker.setMinValue(0);secondPicker.setWrapSelectorWheel(true);secondPicker.setValue(this.record.second.value);
		selectedIndex=record.alertMode.value;
		
		// Alert mode 0 is both, 1 ring and 2 vibrate; an unknown value selects both, matching the
		// default used on save.
		switch(selectedIndex){ 
			case 0 :
				alertModeGroup.check(R.id.radioButtonAlertModeBoth);				
				break;
			case 1 :
				alertModeGroup.check(R.id.radioButtonAlertModeRing);				
				break;
			case 2 :
				alertModeGroup.check(R.id.radioButtonAlertModeVibrate);				
				break;
			default:
				alertModeGroup.check(R.id.radioButtonAlertModeBoth);				
		}

		// The instance is not kept; only the static sound-name and maximum-volume lookups below
		// are used after it is built.
		new RingtoneLibrary(this);
		String audioFilename=this.record.audioFilename.value;
		audioNames=RingtoneLibrary.getSoundNames();
			
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, audioNames);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		audioSpinner.setAdapter(dataAdapter);

		
		// The stored audio name is matched against the list; if it is absent the first entry is
		// selected.
		selectedIndex=audioNames.indexOf(audioFilename);
		if(selectedIndex!=-1){
			audioSpinner.setSelection(selectedIndex);
		}
		else audioSpinner.setSelection(0);
			
		// The seek bar range comes from the library's maximum volume, and the stored volume is its
		// starting position.
		int max=RingtoneLibrary.getMaxVolume();
		volumeSeekBar.setMax(max);
		volumeSeekBar.setProgress(this.record.audioVolume.value);

		
		
		this.refreshRepeatSection();
		this.titleInput.setText(this.record.title.value);
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_configure_count_down_timer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// end activity to discard changes.
		if(id==R.id.action_cancel){
			this.setResult(Activity.RESULT_CANCELED);
			finish();
			return true;
		}
	
		// end activity to save changes.
		if (id == R.id.action_save) {
			int hour=this.hourPicker.getValue();
			int minute=this.minutePicker.getValue();
			int second=this.secondPicker.getValue();
			
			Intent intent;
			// Only an all-zero duration, 0:00:00, is rejected; even 0:00:01 passes and is saved.
			boolean zeroValue=(hour==0)&&(minute==0)&&(second==0);
			
			if(zeroValue){
				Toast.makeText(this, "Count-down time is not configured",Toast.LENGTH_LONG).show();				
			}
			else
			{
				intent=new Intent();
				record.hour.value=hourPicker.getValue();
				record.minute.value=minutePicker.getValue();
				record.second.value=secondPicker.getValue();
			
				// Reverse of the mapping in onCreate; getCheckedRadioButtonId returns -1 when
				// nothing is checked, which lands in the default of 0.
				switch(alertModeGroup.getCheckedRadioButtonId()){
				case R.id.radioButtonAlertModeRing:
					record.alertMode.value=1;
					break;
				case R.id.radioButtonAlertModeVibrate:
					record.alertMode.value=2;
					break;
				case R.id.radioButtonAlertModeBoth:
					record.alertMode.value=0;					
					break;
				default:
					record.alertMode.value=0;
				}
				
				// The spinner's selected text becomes the stored filename.
				record.audioFilename.value=audioSpinner.getSelectedItem().toString();
				record.audioVolume.value=volumeSeekBar.getProgress();
				record.repeatEnabled.value=repeatCheckBox.isChecked();
				record.repeatNumber.value=Integer.parseInt(repeatCounterInput.getText().toString());
				record.title.value=titleInput.getText().toString();
				intent.putExtra("CountDownTimerRecord",this.record);			
				// UpdateIdx is sent back only for edits.
				if(action.equals(Intent.ACTION_EDIT))intent.putExtra("UpdateIdx",updateIndex);
			
				this.setResult(Activity.RESULT_OK,intent);
				finish();
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
