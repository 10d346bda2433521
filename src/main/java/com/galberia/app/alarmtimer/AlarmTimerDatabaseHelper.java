/*
 * Creates and versions the SQLite database file that stores alarm timers and count-down timers,
 * one table each. Android's SQLiteOpenHelper calls onCreate when the file is first opened, and
 * onUpgrade or onDowngrade when DATABASE_VERSION differs from the stored version. Both of those
 * drop every table and rebuild it, so any version change empties all stored timers.
 */
package com.galberia.app.alarmtimer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class AlarmTimerDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_FILENAME = "AlarmTimerDatabase.db";
	/**
	 * Changing this number makes the next open run onUpgrade or onDowngrade, which deletes all
	 * saved rows.
	 */
	private static final int DATABASE_VERSION = 1;
	
	public AlarmTimerDatabaseHelper(Context context) {
		// A null cursor factory keeps SQLite's default cursors; the file is opened lazily on the
		// first getWritableDatabase or getReadableDatabase call.
		super(context, DATABASE_FILENAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id INTEGER PRIMARY KEY becomes an alias of SQLite's rowid, so inserts that omit it get
		// a new unique id; SQLite has no boolean type, so flag columns such as Enabled are
		// INTEGER.
		db.execSQL("CREATE TABLE IF NOT EXISTS AlarmTimerTable ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "Title TEXT,"
				+ "SortingOrder INTEGER,"
				+ "CreateTime INTEGER,"
				+ "SnoozeEnabled INTEGER,"
				+ "SnoozePeriod INTEGER,"
				+ "MaxSnoozeCount INTEGER,"
				+ "EarlyWarningTime INTEGER,"
				+ "EarlyWarningEnabled INTEGER,"
				+ "Enabled INTEGER,"
				+ "HourOfDay INTEGER,"
				+ "Minute INTEGER,"
				+ "WeekModeSundayEnabled INTEGER,"
				+ "WeekModeMondayEnabled INTEGER,"
				+ "WeekModeTuesdayEnabled INTEGER,"
				+ "WeekModeWednesdayEnabled INTEGER,"
				+ "WeekModeThursdayEnabled INTEGER,"
				+ "WeekModeFridayEnabled INTEGER,"
				+ "WeekModeSaturdayEnabled INTEGER,"
				+ "WeekModeRepeat INTEGER,"
				+ "DayModeYear INTEGER,"
				+ "DayModeMonth INTEGER,"
				+ "DayModeDayOfMonth INTEGER,"
				+ "DayModeRepeatDuration INTEGER,"
				+ "DayModeRepeat INTEGER,"
				+ "MonthModeYear INTEGER,"
				+ "MonthModeMonth INTEGER,"
				+ "MonthModeDayOfMonth INTEGER,"
				+ "MonthModeRepeatDuration INTEGER,"
				+ "MonthModeRepeat INTEGER,"
				+ "SelectedSchedulingMode INTEGER,"
				+ "NotificationAudioFilename TEXT,"
				+ "NotificationDuration INTEGER,"
				+ "NotificationAudioVolume INTEGER,"
				+ "NotificationVibrationEnabled INTEGER,"
				+ "RingerModeControl INTEGER,"
				+ "RingerModeSetting INTEGER,"
				+ "WifiControl INTEGER,"
				+ "WifiOnOffSetting INTEGER,"
				+ "BluetoothControl INTEGER,"
				+ "BluetoothOnOffSetting INTEGER,"
				+ "MemoEnabled INTEGER,"
				+ "MemoString TEXT"
				+ " )");
		db.execSQL("CREATE TABLE IF NOT EXISTS CountDownTimerTable ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "Title TEXT,"
				+ "Hour INTEGER,"
				+ "Minute INTEGER,"
				+ "Second INTEGER,"
				+ "AlertMode INTEGER,"
				+ "AudioFilename TEXT,"
				+ "AudioVolume INTEGER,"
				+ "RepeatEnabled INTEGER,"
				+ "RepeatNumber INTEGER,"
				+ "SortingOrder INTEGER,"
				+ "CascadeStatus INTEGER,"
				+ "CascadeGroupId INTEGER,"
				+ "CascadedPrimaryKey INTEGER,"
				+ "CreateTime INTEGER,"
				+ "StartTime INTEGER,"
				+ "PauseTime INTEGER,"
				+ "Status INTEGER,"
				+ "RepeatCounter INTEGER,"
				+ "EndTime INTEGER"
				+ " )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS AlarmTimerTable");
		db.execSQL("DROP TABLE IF EXISTS CountDownTimerTable");
		onCreate(db);
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper's default onDowngrade throws, so routing to onUpgrade lets an older
		// build open a newer file by rebuilding it empty.
		onUpgrade(db, oldVersion, newVersion);
	}
	
}
