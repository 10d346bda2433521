/*
 * Holds one alarm's schedule as named SQLite-backed fields and computes the next time it fires.
 * The constructor seeds every field from the current clock. readFromCursor and writeToValues move
 * the same fields to and from a database row, and the Parcel constructor and writeToParcel carry
 * them between components in one fixed order. getNextTriggerTime reads the hour and minute plus
 * the fields of whichever mode selectedSchedulingMode picks (0 week, 1 day, 2 month) and returns a
 * Calendar or null. In week mode with setupForDisplay it can also switch a day flag on.
 */
package com.galberia.app.alarmtimer;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlarmTimerScheduler implements Parcelable {
    /**
     * Time of day shared by all three modes; hourOfDay goes straight into Calendar.HOUR_OF_DAY, so
     * it is 0–23.
     */
    final SQLiteInt hourOfDay;
    final SQLiteInt minute;

    /**
     * Seven flags indexed 0 = Sunday through 6 = Saturday, so a day's index is
     * Calendar.DAY_OF_WEEK - 1.
     */
    final SQLiteBoolean[] weekModeDays;
    final SQLiteBoolean weekModeRepeat;

    /**
     * Day-mode start date; the month is zero-based as Calendar.MONTH expects, e.g. 0 for January.
     */
    final SQLiteInt dayModeYear;
    final SQLiteInt dayModeMonth;
    final SQLiteInt dayModeDayOfMonth;
    final SQLiteBoolean dayModeRepeat;
    /**
     * Step in days between repeats of the day-mode date.
     */
    final SQLiteInt dayModeRepeatDuration;

    final SQLiteInt monthModeYear;
    final SQLiteInt monthModeMonth;
    final SQLiteInt monthModeDayOfMonth;
    final SQLiteBoolean monthModeRepeat;
    /**
     * Step in months between repeats of the month-mode date.
     */
    final SQLiteInt monthModeRepeatDuration;

    /**
     * 0 week, 1 day, 2 month; any other value makes getNextTriggerTime return null.
     */
    final SQLiteInt selectedSchedulingMode;

    /**
     * Builds a schedule for the current minute today, with every weekday enabled, both repeats on
     * with a step of 1, and week mode selected.
     */
    public AlarmTimerScheduler() {
        int i;
        GregorianCalendar calendar_now = new GregorianCalendar();

        hourOfDay = new SQLiteInt("HourOfDay",
                calendar_now.get(Calendar.HOUR_OF_DAY));
        minute = new SQLiteInt("Minute",
                calendar_now.get(Calendar.MINUTE));

        weekModeDays = new SQLiteBoolean[7];
        for (i = 0; i < weekModeDays.length; i++) {
            weekModeDays[i] = new SQLiteBoolean();
            weekModeDays[i].setValue(true);
        }
        // Names follow the Sunday-first index order that getNextTriggerTime relies on.
        weekModeDays[0].setName("WeekModeSundayEnabled");
        weekModeDays[1].setName("WeekModeMondayEnabled");
        weekModeDays[2].setName("WeekModeTuesdayEnabled");
        weekModeDays[3].setName("WeekModeWednesdayEnabled");
        weekModeDays[4].setName("WeekModeThursdayEnabled");
        weekModeDays[5].setName("WeekModeFridayEnabled");
        weekModeDays[6].setName("WeekModeSaturdayEnabled");

        weekModeRepeat = new SQLiteBoolean("WeekModeRepeat",true);

        dayModeYear = new SQLiteInt("DayModeYear",
                calendar_now.get(Calendar.YEAR));
        dayModeMonth = new SQLiteInt("DayModeMonth",
                calendar_now.get(Calendar.MONTH));
        dayModeDayOfMonth = new SQLiteInt(
                "DayModeDayOfMonth",
                calendar_now.get(Calendar.DAY_OF_MONTH));
        // With repeat on and a duration of 1, a new schedule fires daily in day mode and monthly
        // in month mode.
        dayModeRepeat = new SQLiteBoolean("DayModeRepeat",
                true);
        dayModeRepeatDuration = new SQLiteInt(
                "DayModeRepeatDuration",1);

        monthModeYear = new SQLiteInt("MonthModeYear",
                calendar_now.get(Calendar.YEAR));
        monthModeMonth = new SQLiteInt("MonthModeMonth",
                calendar_now.get(Calendar.MONTH));
        monthModeDayOfMonth = new SQLiteInt(
                "MonthModeDayOfMonth",
                calendar_now.get(Calendar.DAY_OF_MONTH));
        monthModeRepeat = new SQLiteBoolean("MonthModeRepeat",
                true);
        monthModeRepeatDuration = new SQLiteInt(
                "MonthModeRepeatDuration",1);

        // 0: week mode
        selectedSchedulingMode = new SQLiteInt(
                "SelectedSchedulingMode",
                0);
    }

    /**
     * Returns the first trigger strictly later than now plus increment hours, or null when the
     * selected mode finds none.
     */
    public final Calendar getNextTriggerTime(boolean setupForDisplay, int increment) {
        boolean match = false;

        GregorianCalendar saveTriggerTime;

        GregorianCalendar triggerTime = new GregorianCalendar();
        // Seconds and milliseconds are zeroed so the trigger sits exactly on the minute and the
        // after() tests compare whole minutes.
        triggerTime.set(Calendar.MILLISECOND, 0 );
        triggerTime.set(Calendar.SECOND, 0);
        triggerTime.set(Calendar.MINUTE, (Integer)minute.getValue());
        triggerTime.set(Calendar.HOUR_OF_DAY, (Integer)hourOfDay.getValue());

        GregorianCalendar currentTime = new GregorianCalendar();
        currentTime.add(Calendar.MINUTE, 0);
        // Shifts the comparison point forward by increment hours. With increment 1 at 08:30 and an
        // alarm at 09:00, currentTime becomes 09:30, so today's 09:00 no longer qualifies and the
        // search moves on.
        currentTime.add(Calendar.HOUR_OF_DAY, increment);
        currentTime.add(Calendar.DATE, 0);

        // 1: day mode
        if ((Integer)selectedSchedulingMode.getValue() == 1) {
            triggerTime.set(Calendar.YEAR, (Integer)dayModeYear.getValue());
            triggerTime.set(Calendar.MONTH, (Integer)dayModeMonth.getValue());
            triggerTime.set(Calendar.DATE, (Integer)dayModeDayOfMonth.getValue());

            int repeatDuration = (Integer)dayModeRepeatDuration.getValue();
            // Example: start 1 Jan 09:00, step 3, now 5 Jan 12:00. 1 Jan and 4 Jan are not after
            // now, so 7 Jan 09:00 is returned.
            do {
                if (triggerTime.after(currentTime)) {
                    match = true;
                    break;
                }
                triggerTime.add(Calendar.DATE, repeatDuration);
            } while((Boolean)dayModeRepeat.getValue());

        // 0: week mode
        } else if ((Integer)selectedSchedulingMode.getValue() == 0) {
            // Starts from today's date at the set time; idx tracks the weekday of triggerTime as
            // it advances one day per pass.
            int idx = triggerTime.get(Calendar.DAY_OF_WEEK) - 1;
            // Eight passes cover today and the same weekday a week later. At Wednesday 10:00, with
            // only Wednesday enabled and an alarm at 09:00, today fails the time test and the
            // match comes on the eighth pass.
            for (int i = 0; i < 8; i++) {
                if (((Boolean) weekModeDays[idx].getValue()) && (triggerTime.after(currentTime))) {
                    match = true;
                    break;
                }
                idx = (idx + 1) % 7;
                triggerTime.add(Calendar.DATE, 1);
            }

            // Reached only when no enabled day matched, e.g. all seven flags off. For display the
            // alarm falls back to today at the set time, or tomorrow if that is not after
            // currentTime, and that weekday's flag is switched on, a change that stays in this
            // object.
            if (!match && setupForDisplay) {
                saveTriggerTime = new GregorianCalendar();
                saveTriggerTime.set(Calendar.MILLISECOND, 0);
                saveTriggerTime.set(Calendar.SECOND, 0);
                saveTriggerTime.set(Calendar.MINUTE, (Integer) minute.getValue());
                saveTriggerTime.set(Calendar.HOUR_OF_DAY, (Integer) hourOfDay.getValue());
                saveTriggerTime.add(Calendar.DATE, saveTriggerTime.after(currentTime) ? 0 : 1);
                triggerTime = saveTriggerTime;
                match = true;
                int dayOfWeek = saveTriggerTime.get(Calendar.DAY_OF_WEEK);
                weekModeDays[dayOfWeek-1].setValue(true);
            }

        // 2: month mode
        } else if ((Integer)selectedSchedulingMode.getValue() == 2) {
            // Month mode works like day mode but steps by calendar months.
            triggerTime.set(Calendar.YEAR, (Integer)monthModeYear.getValue());
            triggerTime.set(Calendar.MONTH, (Integer)monthModeMonth.getValue());
            triggerTime.set(Calendar.DATE, (Integer)monthModeDayOfMonth.getValue());

            int repeatDuration = (Integer)monthModeRepeatDuration.getValue();
            do {
                if (triggerTime.after(currentTime)) {
                    match = true;
                    break;
                }
                // Calendar.add clamps the day to the target month's length, so 31 Jan plus one
                // month gives 28 or 29 Feb, and later steps continue from that clamped day.
                triggerTime.add(Calendar.MONTH, repeatDuration);
            } while ((Boolean)monthModeRepeat.getValue());
        }

        // null means no upcoming trigger, including for an unrecognised mode.
        return match ? triggerTime : null;
    }

    /**
     * Loads every field from the cursor's current row by delegating to each field; it covers the
     * same set that writeToValues writes.
     */
    public final void readFromCursor(Cursor cursor) {
        hourOfDay.readFromCursor(cursor);
        minute.readFromCursor(cursor);

        for (int i = 0; i < weekModeDays.length; i++)
            weekModeDays[i].readFromCursor(cursor);
        weekModeRepeat.readFromCursor(cursor);
        selectedSchedulingMode.readFromCursor(cursor);

        dayModeYear.readFromCursor(cursor);
        dayModeMonth.readFromCursor(cursor);
        dayModeDayOfMonth.readFromCursor(cursor);
        dayModeRepeatDuration.readFromCursor(cursor);
        dayModeRepeat.readFromCursor(cursor);

        monthModeYear.readFromCursor(cursor);
        monthModeMonth.readFromCursor(cursor);
        monthModeDayOfMonth.readFromCursor(cursor);
        monthModeRepeatDuration.readFromCursor(cursor);
        monthModeRepeat.readFromCursor(cursor);
    }


    /**
     * Writes every field, in the order readFromCursor reads them.
     */
    public final void writeToValues(ContentValues values) {
        hourOfDay.writeToValues(values);
        minute.writeToValues(values);

        for (int i = 0; i < weekModeDays.length; i++)
            weekModeDays[i].writeToValues(values);
        weekModeRepeat.writeToValues(values);
        selectedSchedulingMode.writeToValues(values);

        dayModeYear.writeToValues(values);
        dayModeMonth.writeToValues(values);
        dayModeDayOfMonth.writeToValues(values);
        dayModeRepeatDuration.writeToValues(values);
        dayModeRepeat.writeToValues(values);

        monthModeYear.writeToValues(values);
        monthModeMonth.writeToValues(values);
        monthModeDayOfMonth.writeToValues(values);
        monthModeRepeatDuration.writeToValues(values);
        monthModeRepeat.writeToValues(values);
    }

    // implementation of parcelable interface.

    public static final Parcelable.Creator CREATOR = new AlarmTimerSchedulerCreator();

    /**
     * Reads fields in exactly the order writeToParcel writes them; Parcel data carries no names,
     * so reordering either side assigns values to the wrong fields.
     */
    private AlarmTimerScheduler(Parcel in) {
        hourOfDay = in.readParcelable(SQLiteInt.class.getClassLoader());
        minute = in.readParcelable(SQLiteInt.class.getClassLoader());

        // readTypedArray fills an existing array and fails when its length differs from the
        // written one, so the array is sized to seven first.
        weekModeDays = new SQLiteBoolean[7];
        in.readTypedArray(weekModeDays, SQLiteBoolean.CREATOR);
        weekModeRepeat = in.readParcelable(SQLiteBoolean.class.getClassLoader());

        dayModeYear = in.readParcelable(SQLiteInt.class.getClassLoader());
        dayModeMonth = in.readParcelable(SQLiteInt.class.getClassLoader());
        dayModeDayOfMonth = in.readParcelable(SQLiteInt.class.getClassLoader());
        dayModeRepeatDuration = in.readParcelable(SQLiteInt.class.getClassLoader());
        dayModeRepeat = in.readParcelable(SQLiteBoolean.class.getClassLoader());

        monthModeYear = in.readParcelable(SQLiteInt.class.getClassLoader());
        monthModeMonth = in.readParcelable(SQLiteInt.class.getClassLoader());
        monthModeDayOfMonth = in.readParcelable(SQLiteInt.class.getClassLoader());
        monthModeRepeatDuration = in.readParcelable(SQLiteInt.class.getClassLoader());
        monthModeRepeat = in.readParcelable(SQLiteBoolean.class.getClassLoader());

        selectedSchedulingMode = in.readParcelable(SQLiteInt.class.getClassLoader());
    }

    // Lets the creator reach the private parcel constructor.
    AlarmTimerScheduler(Parcel in, byte unused) {
        this(in);
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors go into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format read back by the Parcel constructor;
        // selectedSchedulingMode comes last on both sides.
        dest.writeParcelable(hourOfDay, flags);
        dest.writeParcelable(minute, flags);

        dest.writeTypedArray(weekModeDays, flags);
        dest.writeParcelable(weekModeRepeat, flags);

        dest.writeParcelable(dayModeYear, flags);
        dest.writeParcelable(dayModeMonth, flags);
        dest.writeParcelable(dayModeDayOfMonth, flags);
        dest.writeParcelable(dayModeRepeatDuration, flags);
        dest.writeParcelable(dayModeRepeat, flags);

        dest.writeParcelable(monthModeYear, flags);
        dest.writeParcelable(monthModeMonth, flags);
        dest.writeParcelable(monthModeDayOfMonth, flags);
        dest.writeParcelable(monthModeRepeatDuration, flags);
        dest.writeParcelable(monthModeRepeat, flags);

        dest.writeParcelable(selectedSchedulingMode, flags);
    }
}
