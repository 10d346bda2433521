/*
 * Opens the alarm configuration activity with ACTION_INSERT under request code 0. The list
 * fragment's onActivityResult treats that code as a new record to insert, schedule and append.
 */
package com.galberia.app.alarmtimer;

import android.content.Intent;
import android.view.View;

final class AddAlarmClickListener implements View.OnClickListener {
    final AlarmTimerListFragment fragment;

    AddAlarmClickListener(final AlarmTimerListFragment alarmTimerListFragment) {
        fragment = alarmTimerListFragment;
    }

    @Override
    public final void onClick(View v) {
        final Intent intent = new Intent(fragment.getActivity(), ConfigureAlarmTimerActivity.class);
        intent.setAction(Intent.ACTION_INSERT);
        fragment.startActivityForResult(intent, 0);
    }
}
