/*
 * Forwards every touch on a row to that holder's gestureDetector, and reports the event as
 * consumed whenever the detector handles it.
 */
package com.galberia.app.alarmtimer;

import android.view.MotionEvent;
import android.view.View;

final class TimerTouchListener implements View.OnTouchListener {
	CountDownTimerAdapter			adapter;
	CountDownTimerViewHolder		holder;

	TimerTouchListener(CountDownTimerViewHolder aHolder, CountDownTimerAdapter aController) {

		holder	= aHolder;
		adapter = aController;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return holder.gestureDetector.onTouchEvent(event);
	}

}
