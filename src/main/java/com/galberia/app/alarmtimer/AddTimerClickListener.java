/*
 * Opens the timer configuration screen in insert mode when the add button is tapped; request code
 * 0 routes its result to the new-timer branch of the fragment's onActivityResult.
 */
package com.galberia.app.alarmtimer;

import android.content.Intent;
import android.view.View;

final class AddTimerClickListener
	implements View.OnClickListener {

    final CountDownTimerListFragment fragment;

    AddTimerClickListener(CountDownTimerListFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(), ConfigureCountDownTimerActivity.class);
		intent.setAction(Intent.ACTION_INSERT);
		fragment.startActivityForResult(intent, 0);
	}
}
