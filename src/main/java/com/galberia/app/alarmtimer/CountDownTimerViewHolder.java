/*
 * Holds the views of one timer row and wires up its input. Touches on the row go to a
 * TimerTouchListener, which passes them to gestureDetector; the start and restore buttons each get
 * their own click listener with this holder and the adapter. setCounterText keeps the text in the
 * adapter's displayStates entry for the timer, so the previous text survives when holders are
 * recycled, and it swaps between two TextViews inside a ViewFlipper.
 */
package com.galberia.app.alarmtimer;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import junit.framework.Assert;

final public class CountDownTimerViewHolder extends RecyclerView.ViewHolder {

	CardView	  			   cardView;
	TextView				   titleText;
	ImageView			 	   cascadeIndicator;

	ViewFlipper				   counterFlipper;
	TextView				   counterText0;
	TextView				   counterText1;
	TextView				   repeatCounter;
	ImageButton				   restoreButton;
	ImageButton				   startButton;
	ImageView				   ringIndicator;
	ImageView				   vibrationIndicator;

	CountDownTimerAdapter  adapter;
	GestureDetector		   gestureDetector;

	/**
	 * Flips only when the previous text was "00:00:00" and the new text differs. For example,
	 * going from "00:00:00" to "00:05:00" while child 0 is shown writes counterText1 and shows
	 * child 1. Every other update overwrites the visible TextView in place. The adapter must have
	 * a displayStates entry for timerId.
	 */
	public final void setCounterText(long timerId, String newText) {
	
		TimerDisplayState displayState = adapter.displayStates.get(timerId);
		final String oldText = displayState.counterText;

		boolean hasOldText = oldText != null && !oldText.isEmpty() && !oldText.trim().equals("");
		boolean animate = hasOldText && oldText.equals("00:00:00") && !oldText.equals(newText);
	
		// Stored before the views change, so the next call compares against this text.
		displayState.counterText = newText;

		int displayedChild = counterFlipper.getDisplayedChild();

		if(animate) {
		
			switch (displayedChild) {
			case 0:
				counterText1.setText(newText);
				counterFlipper.setDisplayedChild(1);
				break;
			case 1:
				counterText0.setText(newText);
				counterFlipper.setDisplayedChild(0);
				break;
			default:
				Assert.fail();
				break;
			}
		} else {
			switch (displayedChild) {
			case 0:
				counterText0.setText(newText);
				break;
			case 1:
				counterText1.setText(newText);
				break;
			default:
				Assert.fail();
				break;
			}
		}
	}

	public CountDownTimerViewHolder(CountDownTimerAdapter adapter, View itemView) {
		
		super(itemView);

		this.adapter = adapter;

		cardView = (CardView)itemView.findViewById(R.id.cardViewCountDownTimerItem);
		titleText = (TextView)itemView.findViewById(R.id.textViewCountDownTimerTitle);
		cascadeIndicator = (ImageView)itemView.findViewById(R.id.imageViewCascadeIndicator);

		counterFlipper = (ViewFlipper)itemView.findViewById(R.id.viewFlipperCounterText);

		counterText0 = (TextView)itemView.findViewById(R.id.textViewCounterText0);
		counterText1 = (TextView)itemView.findViewById(R.id.textViewCounterText1);

		repeatCounter = (TextView)itemView.findViewById(R.id.textViewRepeatCounter);
		restoreButton = (ImageButton)itemView.findViewById(R.id.imageButtonRestore);
		startButton = (ImageButton)itemView.findViewById(R.id.imageButtonStart);

		ringIndicator = (ImageView)itemView.findViewById(R.id.imageViewCountDownRingIndicator);
		vibrationIndicator = (ImageView)itemView.findViewById(R.id.imageViewCountDownVibrationIndicator);

		// The touch listener reads holder.gestureDetector only when a touch arrives, so it can be
		// installed before the detector is created below.
		TimerTouchListener touchListener = new TimerTouchListener(this, adapter);
		itemView.setOnTouchListener(touchListener);

		// Generate the GestureDetector
		gestureDetector = new GestureDetector(adapter.context, new CountDownTimerGestureListener(this, adapter));

		startButton.setOnClickListener(new StartStopClickListener(this, adapter));
		restoreButton.setOnClickListener(new CancelCascadeClickListener(this, adapter));
	}
}
