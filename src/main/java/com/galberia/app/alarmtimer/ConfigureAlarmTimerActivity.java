/*
 * Edits one alarm record in a form and hands it back to the caller as the activity result.
 * onCreate takes the record from the launching intent on edit, or builds a new one on insert, then
 * binds every widget and fills them from the record through the refresh methods. Widget events and
 * the callbacks from the settings dialogs write straight into the shared alarmRecord and then
 * rerun the matching refresh method, so labels and icons follow the record. Save copies the title,
 * interval fields, pager page and wifi/bluetooth groups into the record. It refuses to return an
 * enabled record whose hasNextTrigger is false, and otherwise finishes with RESULT_OK, while
 * cancel finishes with RESULT_CANCELED and no data.
 */
package com.galberia.app.alarmtimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ConfigureAlarmTimerActivity extends android.support.v7.app.AppCompatActivity implements
		View.OnClickListener,  
		CompoundButton.OnCheckedChangeListener,
		AlarmSettingsListener,   
		VolumeChangeListener,
		EarlyWarningListener,
		SnoozeListener,
		OnRingerModeConfiguredListener,
		MemoDialogListener{
	
	/**
	 * Record being edited; every listener method and dialog callback below mutates this one
	 * object, and it is the object put into the result intent on save.
	 */
	AlarmTimerRecord alarmRecord;
	/**
	 * Position that arrives with an edit request under UpdateIdx; it is echoed back in the result
	 * only for ACTION_EDIT and stays 0 for inserts.
	 */
	private int updateIndex;
	/**
	 * Launch action, read again at save time to decide whether the result carries UpdateIdx.
	 */
	private String action;
	
	// alarm title and time.
	private EditText titleInput;
	TextView timeText;

	// notification setting related.
	private ImageButton volumeButton;
	private ToggleButton vibrationToggle;	
	private TextView audioFilenameText;
	private ImageView audioIcon;	
	
	// scheduling mode settings
	private ImageView leftIndicator;
	private ImageView rightIndicator;	
	private ViewPager pager;
	private AlarmSettingsPagerAdapter pagerAdapter;
	
	// wi-fi and bluetooth settings
	private RepeatToggleGroup wifiControl;
	private RepeatToggleGroup bluetoothControl;
	
	// early-warning settings
	private ToggleButton earlyWarningToggle;
	private TextView earlyWarningText;
	private ImageView earlyWarningIcon;
	
	// snooze settings
	private ToggleButton snoozeToggle;
	private TextView snoozeText;
	private ImageView snoozeIcon;
	
	// memo settings
	private CheckBox memoCheckBox;
	private ImageView memoEditIcon;
	
	// ringer settings
	private CheckBox ringerCheckBox;
	private ImageView ringerIcon;
	
	// shows the picked alarm time and stores it in the scheduler.
	final void setAlarmTime(int hour,int minute)
	{
		// Zero-pads both parts, so hour 7 and minute 5 show as 07:05; the hour is expected in 0–23
		// because the picker in onClick is opened in 24-hour mode.
		timeText.setText(String.format("%02d:%02d",hour,minute));
		alarmRecord.scheduler.hourOfDay.value=hour;
		alarmRecord.scheduler.minute.value=minute;
	}
	
	/**
	 * Syncs the memo checkbox with memo.flag; the edit icon is made INVISIBLE rather than GONE, so
	 * the row keeps its layout and the hidden icon takes no taps.
	 */
	private void refreshMemo()
	{
		boolean enabled=alarmRecord.memo.flag.value;
		
		memoCheckBox.setChecked(enabled);
		if(enabled){
			memoCheckBox.setText("Memo is enabled");		
			memoEditIcon.setVisibility(View.VISIBLE);
			
		} 
		else {
			memoCheckBox.setText("Memo is disabled");
			memoEditIcon.setVisibility(View.INVISIBLE);
		}		
		
	}
	
	/**
	 * Dims to alpha 0.1 and disables whichever arrow would move past an end of the pager; count is
	 * the last page index, so with three pages position 0 disables left, position 2 disables
	 * right, and position 1 enables both.
	 */
	final void updateSchedulingIndicators(int position)
	{
		int count=pager.getAdapter().getCount()-1;
		
		if(position==0)
		{
			leftIndicator.setAlpha(0.1f);
			leftIndicator.setEnabled(false);
			rightIndicator.setAlpha(1f);
			rightIndicator.setEnabled(true);
			
		}
		else if(position==count)
		{
			leftIndicator.setAlpha(1f);
			leftIndicator.setEnabled(true);
			rightIndicator.setAlpha(0.1f);
			rightIndicator.setEnabled(false);
		}
		else
		{
			leftIndicator.setAlpha(1f);
			leftIndicator.setEnabled(true);
			rightIndicator.setAlpha(1f);
			rightIndicator.setEnabled(true);						
		}
	}
	
	/**
	 * Mirrors earlyWarningEnabled onto the toggle and shows the lead time only while enabled, e.g.
	 * a stored 10 reads "Early-Warning: 10 Mins".
	 */
	private void refreshEarlyWarning()
	{
		long timeValue;
		boolean enabled=alarmRecord.earlyWarningEnabled.value;
		timeValue=alarmRecord.earlyWarningTime.value;
		
		// Because listeners are bound before onCreate calls the refresh methods, setChecked can
		// fire onCheckedChanged, which writes the same value back and calls this method again; the
		// second setChecked changes nothing, so it stops after one level.
		earlyWarningToggle.setChecked(enabled);

		if(enabled)
		{
			earlyWarningText.setText("Early-Warning: "+Long.toString(timeValue)+" Mins");			
			earlyWarningIcon.setVisibility(View.VISIBLE);			
		}
		else 
		{	
			earlyWarningText.setText("Early-Warning is disabled");
			earlyWarningIcon.setVisibility(View.INVISIBLE);
		}	
	}
	
	/**
	 * A negative maxSnoozeCount is shown as Infinite: period 5 with count -1 reads "Snooze: 5
	 * Mins, Infinite times", and with count 3 it reads "Snooze: 5 Mins, 3 times".
	 */
	private void refreshSnooze()
	{
		long timeValue;
		int counterValue;
		boolean enabled=alarmRecord.snoozeEnabled.value;
		counterValue=alarmRecord.maxSnoozeCount.value.intValue();		
		
		
		snoozeToggle.setChecked(enabled);
		if(enabled)
		{
			timeValue=alarmRecord.snoozePeriod.value;
			snoozeText.setText("Snooze: "+Long.toString(timeValue)+" Mins, "+(counterValue<0?"Infinite":Integer.toString(counterValue))+" times");
			snoozeIcon.setVisibility(View.VISIBLE);				
		}
		else
		{
			snoozeText.setText("Snooze is disabled");
			snoozeIcon.setVisibility(View.INVISIBLE);
		}		
	}
	/**
	 * Picks the icon and label from the stored AudioManager ringer-mode constant; a value matching
	 * none of the three cases leaves the previous icon in place and the label as just "Ringer
	 * mode: ".
	 */
	private void refreshRingerMode() {
		
		boolean enabled=alarmRecord.ringerModeControl.flag.value;
		ringerCheckBox.setChecked(enabled);
		if(enabled)
		{
			int value=alarmRecord.ringerModeControl.number.value;
			String title="Ringer mode: ";
			switch(value)
			{
				case AudioManager.RINGER_MODE_SILENT:
					ringerIcon.setImageResource(R.drawable.ic_ringermode_silent);
					title+="Silent";
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					title+="Normal";
					ringerIcon.setImageResource(R.drawable.ic_ringermode_normal);
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					ringerIcon.setImageResource(R.drawable.ic_ringermode_vibrate);										
					title+="Vibrate";
					break;
			
			}
			ringerCheckBox.setText(title);
			ringerIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			ringerCheckBox.setText("Ringer control is disabled");
			ringerIcon.setVisibility(View.INVISIBLE);
		}		
	}

	/**
	 * Any volume above zero shows the on icon; zero or a negative value shows the off icon.
	 */
	private void refreshVolumeIcon(){

		if(alarmRecord.alertSettings.notificationVolume.value>0){
			this.volumeButton.setBackgroundResource(R.drawable.ic_notifications_on);
		}
		else
		{
			this.volumeButton.setBackgroundResource(R.drawable.ic_notifications_off);
		}
	}
	/**
	 * Reads through alarmRecord on every call, so it reflects a settings object swapped in by
	 * onSettingsChanged; the filename is shown without its extension.
	 */
	private void refreshAudio()
	{
		audioFilenameText.setText(RingtoneLibrary.stripExtension(this.alarmRecord.alertSettings.notificationAudioFilename.value));
		vibrationToggle.setChecked(this.alarmRecord.alertSettings.notificationVibrationEnabled.value);
		
		refreshVolumeIcon();
	}
	/**
	 * Stores the level and updates only the icon, since no other widget here shows the volume.
	 */
	@Override
	public final void onVolumeChanged(int value) {
		
		this.alarmRecord.alertSettings.notificationVolume.value=value;
		refreshVolumeIcon();
	}

	@Override
	public final void onSnoozeSelected(int snoozePeriod,int maxSnoozeCount){
		
			// Both are cast to long, so they box to the Long that the two fields hold.
			alarmRecord.snoozePeriod.value=(long)snoozePeriod;
			alarmRecord.maxSnoozeCount.value=(long)maxSnoozeCount;	
		refreshSnooze(); 
	}
	
	/**
	 * Replaces the whole alertSettings object instead of copying fields, so the dialog's object
	 * becomes the record's; refreshAudio then redraws filename, vibration and volume from it.
	 */
	@Override
	public final void onSettingsChanged(AlarmAlertSettings settings) {
		
		this.alarmRecord.alertSettings=settings;
		refreshAudio();		
	
	}
	/**
	 * Only the text is stored; nothing is refreshed because no widget here shows the memo text.
	 */
	@Override
	public final void onMemoSaved(String text){
		
		this.alarmRecord.memo.text.value=text;
		
	}
	
	@Override
	public final void onEarlyWarningSelected(int value){
		
		// Cast to long for the same reason as the snooze values: the field holds a Long.
		alarmRecord.earlyWarningTime.value=(long)value;
		refreshEarlyWarning();
	}
	
	/**
	 * Stores the chosen mode but leaves the flag alone, so the checkbox state is unchanged and
	 * only the label and icon follow.
	 */
	@Override
	public final void onRingerModeConfigured(int value){
		alarmRecord.ringerModeControl.number.value=value;
		refreshRingerMode();
	}	
	/**
	 * Single handler for every toggle and checkbox; each branch writes the new state into
	 * alarmRecord and refreshes its section. Vibration has no label, so it only stores the flag.
	 * The wifi and bluetooth branches only redraw their groups; those states reach the record
	 * through writeTo on save.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		switch(buttonView.getId()){ 
			case R.id.toggleButtonVibrationEnabled:
				this.alarmRecord.alertSettings.notificationVibrationEnabled.value=isChecked;		
				break;
			case R.id.toggleButtonEarlyWarningEnabled:
				alarmRecord.earlyWarningEnabled.value=isChecked;
				this.refreshEarlyWarning();
				break;
				
			case R.id.toggleButtonSnoozeEnabled:
				alarmRecord.snoozeEnabled.value=isChecked;			
				this.refreshSnooze();
				break;
			case R.id.checkBoxMemoEnabled:
				alarmRecord.memo.flag.value=isChecked;
				this.refreshMemo();
				break;
			case R.id.checkBoxRingerModeControl:
				alarmRecord.ringerModeControl.flag.value=isChecked;
				this.refreshRingerMode();
				break;
				
			case R.id.checkBoxWifiControl:
			case R.id.toggleButtonWifiOnOff:
				this.wifiControl.updateView();
				break;
				
			case R.id.checkBoxBluetoothControl:
			case R.id.toggleButtonBlueToothOnOff:
				this.bluetoothControl.updateView();
				break;
		}
	}
 
	/**
	 * Routes taps to the time picker, the pager arrows and the settings dialogs; each dialog is
	 * seeded with the current record value and reports back through one of the listener interfaces
	 * this activity implements.
	 */
	@Override
	public void onClick(View view) {
		Dialog dialog;

		switch(view.getId()){
		case R.id.textViewTimeString :
			// Opened in 24-hour mode at the stored time; AlarmTimeSetListener is given this
			// activity so the picked time can reach the record.
			dialog=new TimePickerDialog(this,new AlarmTimeSetListener(this),this.alarmRecord.scheduler.hourOfDay.value,this.alarmRecord.scheduler.minute.value,true);
			dialog.show();
			break;
			
		case R.id.imageViewSchedulingModeLeftIndicator:
			{
				int position=pager.getCurrentItem();
				// Bounds check keeps the left arrow from moving before page 0.
				if(position>0)pager.setCurrentItem(position-1);
				
			}
			break;
		case R.id.imageViewSchedulingModeRightIndicator:
			{
				int position=pager.getCurrentItem();
				// Stops at the last page index, getCount() - 1.
				if(position<pager.getAdapter().getCount()-1)pager.setCurrentItem(position+1);
			}
			break;
		case R.id.imageButtonAlarmAudioVolume:
			AlarmVolumeDialog.newInstance(this.alarmRecord.alertSettings.notificationVolume.value).show(getFragmentManager(),"Set Alarm Volume");
			break;
		case R.id.textViewNotificationAudioFilename:
		case R.id.imageViewConfigureAudio:
			AlarmNotificationDialog.newInstance(alarmRecord.alertSettings).show(getFragmentManager(),"Alarm Audio Setting");
			break;
			
		// The text row stays visible while early warning is off, so it opens the dialog only when
		// enabled; the icon needs no check because it is INVISIBLE when off.
		case R.id.textViewEarlyWarningConfig:
			if(alarmRecord.earlyWarningEnabled.value)
				EarlyWarningDialog.newInstance(alarmRecord.earlyWarningTime.value.intValue()).show(getFragmentManager(),null);
			break;
			
		case R.id.imageViewConfigureEarlyWarning:
			EarlyWarningDialog.newInstance(alarmRecord.earlyWarningTime.value.intValue()).show(getFragmentManager(),null);
			break;
		// Same guard as early warning: the text is always tappable, the icon only while snooze is
		// on.
		case R.id.textViewSnoozeConfig:
			if(alarmRecord.snoozeEnabled.value)
				SnoozeDialog.newInstance(alarmRecord.snoozePeriod.value.intValue(),alarmRecord.maxSnoozeCount.value.intValue()).show(getFragmentManager(),null);
			break;
		case R.id.imageViewConfigureSnooze:
			SnoozeDialog.newInstance(alarmRecord.snoozePeriod.value.intValue(),alarmRecord.maxSnoozeCount.value.intValue()).show(getFragmentManager(),null);
			break;
		case R.id.imageViewMemoEdit:
			MemoDialogFragment.newInstance(alarmRecord.memo.text.value).show(getFragmentManager(),"Edit Memo");
			break;
		case R.id.imageViewConfigureRingerMode:
			RingerModeDialogFragment.newInstance(alarmRecord.ringerModeControl.number.value).show(getFragmentManager(),null);
			break;
		}
	}

	/**
	 * Order matters: the record must be loaded from the intent before the wifi, bluetooth and
	 * pager setup read its fields, and listeners are bound before the refresh calls fill the
	 * widgets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_configure_alarm_timer);
		
		android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Configuration");
		setSupportActionBar(toolbar); 

		Intent intent=getIntent();
		action=intent.getAction();
		
		// ACTION_INSERT builds a fresh record; ACTION_EDIT takes the parcelled record and its
		// UpdateIdx, defaulting the index to 0.
		switch(action){
		case Intent.ACTION_INSERT:
			alarmRecord=new AlarmTimerRecord(this);
			break;			
		case Intent.ACTION_EDIT:
			alarmRecord=intent.getParcelableExtra("AlarmTimerRecord");
			updateIndex=intent.getIntExtra("UpdateIdx",0);
		}
	
		// Root content view, handed to both RepeatToggleGroup instances together with their
		// checkbox and toggle ids.
		ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
		// bind the view elements with variables
		this.titleInput=(EditText)findViewById(R.id.editTextTitle);
		
		// time string and audio setting.		
		this.timeText=(TextView) this.findViewById(R.id.textViewTimeString);
		this.volumeButton=(ImageButton) findViewById(R.id.imageButtonAlarmAudioVolume);	
		this.vibrationToggle=(ToggleButton) this.findViewById(R.id.toggleButtonVibrationEnabled);
		this.audioFilenameText=(TextView) this.findViewById(R.id.textViewNotificationAudioFilename);
		this.audioIcon=(ImageView) this.findViewById(R.id.imageViewConfigureAudio);
		
		// early-warning setting
		this.earlyWarningToggle=(ToggleButton) this.findViewById(R.id.toggleButtonEarlyWarningEnabled);
		this.earlyWarningIcon=(ImageView) this.findViewById(R.id.imageViewConfigureEarlyWarning);
		this.earlyWarningText=(TextView) this.findViewById(R.id.textViewEarlyWarningConfig);
		
		// snooze setting
		this.snoozeToggle=(ToggleButton) this.findViewById(R.id.toggleButtonSnoozeEnabled);
		this.snoozeIcon=(ImageView) this.findViewById(R.id.imageViewConfigureSnooze);
		this.snoozeText=(TextView) this.findViewById(R.id.textViewSnoozeConfig);	
		// memo 
		this.memoCheckBox=(CheckBox) this.findViewById(R.id.checkBoxMemoEnabled);
		this.memoEditIcon=(ImageView) this.findViewById(R.id.imageViewMemoEdit);
		
		// ringer mode control
		this.ringerCheckBox=(CheckBox) this.findViewById(R.id.checkBoxRingerModeControl);
		this.ringerIcon=(ImageView) this.findViewById(R.id.imageViewConfigureRingerMode);
		
		// Seeded from the record's two wifi flags; its state is copied back into
		// alarmRecord.wifiControl only by writeTo at save.
		this.wifiControl=new RepeatToggleGroup(viewGroup,
				R.id.checkBoxWifiControl,
				R.id.toggleButtonWifiOnOff,
				alarmRecord.wifiControl.firstFlag.value,
				alarmRecord.wifiControl.secondFlag.value);
		wifiControl.setLabels("Wifi control is disabled", "Wifi will be set on","Wifi will be set off");

		this.bluetoothControl=new RepeatToggleGroup(viewGroup,
				R.id.checkBoxBluetoothControl,
				R.id.toggleButtonBlueToothOnOff,
				alarmRecord.bluetoothControl.firstFlag.value,
				alarmRecord.bluetoothControl.secondFlag.value);
		bluetoothControl.setLabels("Bluetooth control is disabled", "Bluetooth will be set on","Bluetooth will be set off");

		this.pager=(ViewPager)this.findViewById(R.id.viewPagerSchedulingMode);
		// The adapter gets the record's scheduler, and save later takes the scheduler and the
		// interval fields back from this adapter.
		this.pagerAdapter=new AlarmSettingsPagerAdapter(getSupportFragmentManager(),this.alarmRecord.scheduler);
		this.pager.setAdapter(pagerAdapter);
		// Save reads the day and month pages, so all three pages are kept alive.
		this.pager.setOffscreenPageLimit(2);
		this.pager.addOnPageChangeListener(new AlarmPagerListener(this)); 
		
		this.leftIndicator=(ImageView) this.findViewById(R.id.imageViewSchedulingModeLeftIndicator);
		this.rightIndicator=(ImageView) this.findViewById(R.id.imageViewSchedulingModeRightIndicator);

		
		// bind event listeners
		this.leftIndicator.setOnClickListener(this);
		this.rightIndicator.setOnClickListener(this);
		this.audioFilenameText.setOnClickListener(this);
		this.audioIcon.setOnClickListener(this);
		volumeButton.setOnClickListener(this);
		this.vibrationToggle.setOnCheckedChangeListener(this);
		this.timeText.setOnClickListener(this);
		
		this.wifiControl.setListener(this);
		this.bluetoothControl.setListener(this);

		this.memoCheckBox.setOnCheckedChangeListener(this);
		this.memoEditIcon.setOnClickListener(this);
		
		this.earlyWarningToggle.setOnCheckedChangeListener(this);
		this.earlyWarningIcon.setOnClickListener(this);
		this.earlyWarningText.setOnClickListener(this);
		
		this.snoozeToggle.setOnCheckedChangeListener(this);
		this.snoozeIcon.setOnClickListener(this);
		this.snoozeText.setOnClickListener(this);
		
		this.ringerCheckBox.setOnCheckedChangeListener(this);
		this.ringerIcon.setOnClickListener(this);

		// load data from alarm timer record
		this.titleInput.setText(alarmRecord.title.value);
		
		// Same zero-padded HH:MM format as setAlarmTime.
		this.timeText.setText(String.format("%02d:%02d",this.alarmRecord.scheduler.hourOfDay.value,this.alarmRecord.scheduler.minute.value));
		
		this.refreshAudio();
		
		this.wifiControl.updateView();
		this.bluetoothControl.updateView();
		
		this.refreshMemo();
		
		this.refreshEarlyWarning();
		this.refreshSnooze();
		
	    this.refreshRingerMode();
		
		// Maps a stored mode of 0, 1 or 2 to the same pager page; any other value falls back to
		// page 0.
		int mode=0;
		switch(this.alarmRecord.scheduler.selectedSchedulingMode.value){
		case 0:
			mode=0;
			break;
		case 1:
			mode=1;
			break;
		case 2:
			mode=2;
			break;
		}
		pager.setCurrentItem(mode);
		// Arrows are set directly for the starting page.
		this.updateSchedulingIndicators(mode);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_configure_alarm_timer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the save item; any item other than cancel and save takes the superclass
		// result instead.
		boolean bRet=true;
		int id = item.getItemId();

		// end activity to discard changes.
		if (id == R.id.action_cancel) {
			this.setResult(Activity.RESULT_CANCELED);
			finish();
			return true;
		}

		// end activity to save changes.
		if (id == R.id.action_save) {
			
			Intent intent=new Intent();
			// The title is read from the input only here, so typing alone never changes the
			// record.
			this.alarmRecord.title.value=this.titleInput.getText().toString();
			
			// transfer settings from scheduler fragments to alarm timer record.
			AlarmSettingsPagerAdapter adapter=this.pagerAdapter;
			// An interval field left empty keeps the interval it had.
			try{
				// Reads the repeat-interval text straight from the day and month mode fragments;
				// any unparsable text, such as letters, throws NumberFormatException and is
				// handled like an empty field.
				adapter.scheduler.dayModeRepeatDuration.value=Integer.parseInt(adapter.dayModeFragment.repeatDurationInput.getText().toString());
			}
			catch(NumberFormatException ex){
				ex.printStackTrace();
			}
			try{
				adapter.scheduler.monthModeRepeatDuration.value=Integer.parseInt(adapter.monthModeFragment.repeatDurationInput.getText().toString());
			}
			catch(NumberFormatException ex){
				ex.printStackTrace();
			}
			// The record takes the adapter's scheduler object.
			this.alarmRecord.scheduler=adapter.scheduler;
			
			// sync scheduling mode with the selected pager page
			switch(pager.getCurrentItem()){
			case 0:
				this.alarmRecord.scheduler.selectedSchedulingMode.value=0;
				break;
			case 1:
				this.alarmRecord.scheduler.selectedSchedulingMode.value=1;
				break;
			case 2:
				this.alarmRecord.scheduler.selectedSchedulingMode.value=2;
				break;
				
			default:
				this.alarmRecord.scheduler.selectedSchedulingMode.value=0;
				break;
			}
			
			// verify the alarm timer record setting.
			alarmRecord.scheduler.getNextTriggerTime(true,0);
			if((this.alarmRecord.enabled.value)&&(this.alarmRecord.hasNextTrigger()==false)){
				// On this path the activity stays open, no result is set, and the wifi and
				// bluetooth groups are not yet written into the record.
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				
				builder.setTitle("Invalid time configuration");
				builder.setMessage("Please check time or repetition settings");
				builder.setPositiveButton("OK",new AlarmTimeCancelListener(this));
				
				builder.create().show();
			}
			else
			{
				// Group states are copied into the record only here, after the check passes.
				this.wifiControl.writeTo(this.alarmRecord.wifiControl);
				this.bluetoothControl.writeTo(this.alarmRecord.bluetoothControl);
				intent.putExtra("AlarmTimerRecord",alarmRecord);
				// UpdateIdx is echoed back only for edits, so an insert result carries just the
				// record.
				if(action.equals(Intent.ACTION_EDIT))intent.putExtra("UpdateIdx",updateIndex);
				
				// return the record as extra in the result intent.
				this.setResult(Activity.RESULT_OK,intent);
				finish();
			}
		}
		else bRet=super.onOptionsItemSelected(item);
		return bRet;
	}

}
