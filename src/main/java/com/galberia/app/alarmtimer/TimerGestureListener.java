/*
 * Turns gestures on a row into list actions through the holder's adapter. A confirmed single tap
 * reports the row's position to positionListener. A double tap acts on its final up event: it
 * toggles the row's record id, cast to int, in selectedItems, reports the new selection count and
 * redraws the row. onDown returns true so that the detector goes on receiving the rest of the
 * gesture.
 */
package com.galberia.app.alarmtimer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class TimerGestureListener extends GestureDetector.SimpleOnGestureListener {
	AlarmTimerAdapter 	controller;
	View				view;
	AlarmTimerViewHolder	host;

	TimerGestureListener(AlarmTimerViewHolder aHost,
						 AlarmTimerAdapter	  aController,
						 View				  aView) {
		host		= aHost;
		controller	= aController;
		view 		= aView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		AlarmTimerAdapter controller = host.adapter;
		int position = host.getAdapterPosition();
		controller.positionListener.onItemPositionChanged(position);
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			int position = host.getAdapterPosition();

			AlarmTimerAdapter controller = host.adapter;
			long recordId = controller.recordIds.get(position);
			int id = (int)recordId;
			if(controller.selectedItems.get(id, false))
				controller.selectedItems.delete(id);
			else
				controller.selectedItems.put(id,true);

			controller.selectionListener.onItemSelected(controller.selectedItems.size());
			controller.notifyItemChanged(position);
		}
		
		return true;
	}


}
