/*
 * Backs a RecyclerView list of countdown timers: rows follow the order of timerIds and are filled
 * from records and controllers owned by a CountDownTimerManager that the constructor creates. The
 * manager reports timer events back through the onTimer methods, which redraw rows, using the
 * "OnTick" payload when only the counter text needs updating. A drag swaps adjacent ids in
 * timerIds, and when it ends onItemClear renumbers sortingOrder and rebuilds the cascade links.
 * The selection and cascade methods read selectedIds and save every change back through the
 * manager. displayStates keeps per-timer text that the view holders read and write.
 */
package com.galberia.app.alarmtimer;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;

// Cascade status values: 0 = idle, 1 = head, 2 = tail, 3 = middle
final public class CountDownTimerAdapter extends RecyclerView.Adapter
								  implements ItemTouchHandler, CountDownTimerListener {
	
	/**
	 * Display order of the timers. A record's position in this list becomes its sortingOrder and
	 * decides which record it links to in a cascade chain.
	 */
	ArrayList<Long> 				timerIds;
	/**
	 * Created with this adapter as its listener, so the manager's timer callbacks arrive in the
	 * onTimer methods below.
	 */
	CountDownTimerManager 			timerManager;
	Context			  				context;
	
	/**
	 * Keyed by record id, with one entry made in the constructor for each id; setCounterText
	 * dereferences the entry for its id, so any id shown in a row needs an entry here.
	 */
	HashMap<Long,TimerDisplayState> displayStates;
	/**
	 * Keys are record ids cast to int; bindViewHolder colours a row by looking up its key, and the
	 * cascade methods read the selection from it.
	 */
	SparseBooleanArray				selectedIds;

	ItemClickListener				listener;
	ItemStateListener				stateListener;

	public CountDownTimerAdapter(Context			context,
								 ItemClickListener  listener,
								 ItemStateListener 	stateListener) {

		this.context = context;
		// The manager must exist before timerIds is built, because the ids are read from its
		// controllers map.
		this.timerManager = new CountDownTimerManager(context, this);

// Generate item ID array

		{
			timerIds = new ArrayList<Long>();

			// The first row order is the iteration order of the controllers map; the constructor
			// does not sort by sortingOrder.
			for (CountDownAlarmScheduler controller : timerManager.controllers.values()) {
				long recordId = controller.record.recordId.value;
				timerIds.add(recordId);
			}
		}
		this.listener = listener;
        this.selectedIds = new SparseBooleanArray();
		this.stateListener = stateListener;

		{
			displayStates = new HashMap<Long, TimerDisplayState>();
			for(long index : timerIds) {
				// Each timer starts with empty text, so its first setCounterText call writes in
				// place and does not flip.
				displayStates.put(index, new TimerDisplayState(this, ""));
			}
		}
	}



	// /////////////////////////////////////////////////////////////////////
	// / ItemTouchHandler Interface
	// /////////////////////////////////////////////////////////////////////

	@Override
	public boolean isLongPressDragEnabled() {

		// Any controller that is not idle blocks the drag and shows a toast. An empty list allows
		// it.
		for(int i = 0; i < timerIds.size(); i++ ) {
			long recordId = timerIds.get(i);
			if(timerManager.getController(recordId).isIdle() == false) {
				// pop up toast
				Toast.makeText(context, "Cannot reorder timers now", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
		return true;
	}

	@Override
	public void onItemSelectedChanged(ViewHolder viewHolder, int actionState) {

		// Only the start of a drag reacts: the device vibrates for 500 ms and the row's start
		// button spins until onItemClear clears it.
		if(actionState == ItemTouchHelper.ACTION_STATE_DRAG) {

			CountDownTimerViewHolder vh =  (CountDownTimerViewHolder)viewHolder;
			
			Animation rotation = AnimationUtils.loadAnimation(vh.adapter.context, R.anim.rotate);	
			// Clearing first means a row that is picked up again restarts the rotation instead of
			// keeping an older one.
			vh.startButton.clearAnimation();
			Vibrator v = (Vibrator)vh.adapter.context.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(500);	

			vh.startButton.startAnimation(rotation);
		}
	}

	/**
	 * Runs when a drag ends. It stops the rotation, renumbers sortingOrder to match list positions
	 * and repairs the cascade chain around the moved item.
	 */
	@Override
	public void onItemClear(ViewHolder viewHolder) {
		((CountDownTimerViewHolder)viewHolder).startButton.clearAnimation();

		// Holds the head's createTime while the walk is inside a chain, and is reset to 0 at a
		// tail or an idle row so later rows get no group.
		long cascadeGroupId = 0;
		// Status of the row above. It starts at 0, so the first row is judged as outside any
		// chain.
		int previousCascadeStatus = 0;

		// store the new order and repair the cascade chain after a drag
		for(int i = 0; i < timerIds.size(); i++) {
			CountDownTimerRecord record = timerManager.getRecord(timerIds.get(i));
			record.sortingOrder.value = (long) i;

			int cascadeStatus = record.cascadeStatus.value;
			int effectiveStatus;
			boolean changed;

			// Makes each row agree with the row above it. For the order head, idle, tail after an
			// idle row is dragged into a chain, the idle row follows a head, so it becomes middle
			// (3) and is marked changed.
			switch(previousCascadeStatus) {
				case 0:
				case 2:
					// outside of a chain, a middle item becomes idle
					if(cascadeStatus == 3) {
						record.cascadeStatus.value = 0;
						changed = true;
						cascadeStatus = 0;
					} else {
						Assert.assertTrue("Invalid Cascade Status", cascadeStatus == 1 || cascadeStatus == 0);
						changed = false;
					}
					effectiveStatus = cascadeStatus;
					break;
				case 1:
				case 3:
					// inside a chain, an idle item becomes a middle item
					if(cascadeStatus == 0) {
						record.cascadeStatus.value = 3;
						changed = true;
						cascadeStatus = 3;
					} else {
						Assert.assertTrue("Invalid Cascade Status", cascadeStatus == 2 || cascadeStatus == 3);
						changed = false;
					}
					effectiveStatus = cascadeStatus;
					break;
				default:
					effectiveStatus = cascadeStatus;
					cascadeStatus = previousCascadeStatus;
					changed = false;
					break;
			}

			// Writes the links from the corrected status: head and middle point cascadedPrimaryKey
			// at the next row's id and so must not be last, while tail and idle get 0.
			switch(effectiveStatus) {
				case 0:
					record.cascadedPrimaryKey.value = 0L;
					record.cascadeGroupId.value = 0L;
					cascadeGroupId = 0;
					break;
				case 1: {
					Assert.assertTrue("Invalid cascading condiction", i < timerIds.size() - 1);
					// A new group id is the head's createTime, copied into each middle and tail
					// that follows.
					cascadeGroupId = record.createTime.value;
					long nextRecordId = timerIds.get(i + 1);
					record.cascadedPrimaryKey.value = nextRecordId;
					record.cascadeGroupId.value = cascadeGroupId;
				}
				break;
				case 2:
					record.cascadedPrimaryKey.value = 0L;
					record.cascadeGroupId.value = cascadeGroupId;
					// Cleared after the tail so the rows below do not inherit this group.
					cascadeGroupId = 0;
					break;
				case 3: {
					Assert.assertTrue("Invalid cascading condiction", i < timerIds.size() - 1);
					long nextRecordId = timerIds.get(i + 1);
					record.cascadedPrimaryKey.value = nextRecordId;
					record.cascadeGroupId.value = cascadeGroupId;
				}
				break;
				default:
					Assert.fail();
					break;
			}

			// Every record is saved, even when unchanged, because its sortingOrder was just
			// renumbered.
			timerManager.saveRecord(record);
			// Only rows whose status was rewritten are redrawn; a new sortingOrder or link alone
			// does not refresh the row.
			if(changed) {
				notifyItemChanged(i);
			}
			// The next row is compared with the corrected status, not the stored one.
			previousCascadeStatus = cascadeStatus;
		}
	}

	@Override
	public boolean onItemMove(ViewHolder fromViewHolder, ViewHolder toViewHolder) {

		// Called for each step of a drag. Only moves between neighbouring rows pass, and a head or
		// tail row may trade places only with an idle or middle row, so the chain ends never swap
		// with each other directly. Any status outside 0 to 3 refuses the move.
		int fromPosition = fromViewHolder.getAdapterPosition();
		int toPosition = toViewHolder.getAdapterPosition();

		long fromRecordId = timerIds.get(fromPosition);
		long toRecordId = timerIds.get(toPosition);
		
		CountDownTimerRecord fromRecord = timerManager.getRecord(fromRecordId);
		CountDownTimerRecord toRecord = timerManager.getRecord(toRecordId);

		int fromCascadeStatus = fromRecord.cascadeStatus.value;
		int toCascadeStatus = toRecord.cascadeStatus.value;

		// only moves to an adjacent slot are allowed
		if(Math.abs(fromPosition - toPosition) != 1) {
			return false;
		}

		switch(fromCascadeStatus) {
			case 0:
			case 3:
				break;
			case 1:
			case 2: {
				// head and tail items can only swap with idle or middle items
				if((toCascadeStatus != 0 && 
					toCascadeStatus != 3))
					return false;
			} break;
			default:
				return false;
		}

		// The check above limits the gap to 1, so each loop makes exactly one swap.
		if(fromPosition < toPosition) {
			for(int i = fromPosition; i < toPosition; i++) {
				Collections.swap(timerIds, i, i + 1);
			}
		} else {
			for(int i = fromPosition; i > toPosition; i--) {
				Collections.swap(timerIds, i, i - 1);
			}
		}

		// Only the id list changes here; the records keep their old sortingOrder until onItemClear
		// saves them.
		notifyItemMoved(fromPosition, toPosition);

		return true;
	}

	// /////////////////////////////////////////////////////////////////////
	// / Adapter Interface
	// /////////////////////////////////////////////////////////////////////
	@Override
	public int getItemCount() {
		return timerIds.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View itemView = LayoutInflater
				.from(viewGroup.getContext())
				.inflate(R.layout.countdowntimer_item, viewGroup, false);
		// The holder keeps the adapter so that it can reach displayStates, the context and the
		// click handlers.
		return new CountDownTimerViewHolder(this, itemView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		bindViewHolder((CountDownTimerViewHolder)holder, position);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder,
				  int position,
				  List payloads) {
		CountDownTimerViewHolder cdtVH = (CountDownTimerViewHolder)holder;

		// An empty payload list means a full rebind. Otherwise each payload is matched by its
		// trimmed toString: "OnTick" refreshes only the counter text from formatRemaining, and any
		// other payload does nothing.
		if (payloads.size() == 0) {
			bindViewHolder(cdtVH, position);
		} else {

			int index;
			long timerId = timerIds.get(position);

			for (index = 0; index < payloads.size(); index++) {
				String content = payloads.get(index).toString().trim();

				switch (content) {

					case "OnTick": {
						CountDownAlarmScheduler controller = timerManager.getController(timerId);

						String text = controller.formatRemaining();
						cdtVH.setCounterText(timerId, text);
					}
					break;

					default: {

					}
					break;
				}
			}


		}
	}

// /////////////////////////////////////////////////////////////////////
// / Helpers
// /////////////////////////////////////////////////////////////////////

	private void bindViewHolder(CountDownTimerViewHolder holder, int position) {
		// Rebuilds the whole row from its record: counter, repeat label, cascade icon, start
		// button, alert icons, selection colours and the paused state. The status switch runs
		// after the cascade switch, so it decides the start button's final enabled state.
		long recordId = timerIds.get(position);
		CountDownAlarmScheduler controller = timerManager.getController(recordId);
		CountDownTimerRecord record = controller.record;

		int cascadeStatus = record.cascadeStatus.value;
		boolean repeatEnabled = record.repeatEnabled.value;
		int status = record.status.value;

		// Hidden here first; the paused branch at the end shows it again.
		holder.restoreButton.setVisibility(View.GONE);
		holder.setCounterText(recordId, controller.formatRemaining());

		// Statuses 0 and 5 show the total, such as "x 5". Statuses 1 to 4 show progress:
		// repeatCounter 2 with repeatNumber 5 shows "2/5".
		if(repeatEnabled) {
			String s = "";
			switch (record.status.value) {
				case 0:
				case 5:
					s = "x " + record.repeatNumber.value;
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					s = record.repeatCounter.value + "/" + record.repeatNumber.value;
					break;
				default:
					Assert.fail("Invalid timer status. mStatus = " + record.status.value);
					break;
			}
			holder.repeatCounter.setText(s);
			holder.repeatCounter.setVisibility(View.VISIBLE);
		} else {
			holder.repeatCounter.setVisibility(View.INVISIBLE);
		}

		switch (cascadeStatus) {
			case 0:
				holder.cascadeIndicator.setVisibility(View.INVISIBLE);
				break;
			case 1:
				holder.cascadeIndicator.setImageResource(R.drawable.ic_chaining_head);
				holder.cascadeIndicator.setVisibility(View.VISIBLE);
				holder.startButton.setEnabled(true);
				break;
			case 2:
				holder.cascadeIndicator.setImageResource(R.drawable.ic_chaining_tail);
				holder.cascadeIndicator.setVisibility(View.VISIBLE);
				holder.startButton.setEnabled(false);
				break;
			case 3:
				holder.cascadeIndicator.setImageResource(R.drawable.ic_chaining_middle);
				holder.cascadeIndicator.setVisibility(View.VISIBLE);
				holder.startButton.setEnabled(false);
				break;
			default:
				break;
		}

		// For example, status 0 on a middle row (3) hides the start button, while status 0 on a
		// head or idle row shows it enabled. Status 5 hides it whatever the cascade status.
		switch (status) {
			case 0:
				holder.startButton.setBackgroundResource(R.drawable.ic_countdown_start);
				// only idle or head items can be started
				if(cascadeStatus != 1 && cascadeStatus != 0) {
					holder.startButton.setEnabled(false);
					holder.startButton.setVisibility(View.INVISIBLE);
					break;
				}
				holder.startButton.setEnabled(true);
				holder.startButton.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.startButton.setVisibility(View.VISIBLE);
				holder.startButton.setBackgroundResource(R.drawable.ic_countdown_done);
				holder.startButton.setEnabled(false);
				break;
			case 2:
				holder.startButton.setVisibility(View.VISIBLE);
				holder.startButton.setBackgroundResource(R.drawable.ic_countdown_pause);
				holder.startButton.setEnabled(true);
				break;
			case 3:
				holder.startButton.setVisibility(View.VISIBLE);
				holder.startButton.setBackgroundResource(R.drawable.ic_countdown_start);
				holder.startButton.setEnabled(true);
				break;
			case 4:
				holder.startButton.setVisibility(View.VISIBLE);
				holder.startButton.setBackgroundResource(R.drawable.ic_countdown_stop);
				holder.startButton.setEnabled(true);
				break;
			case 5:
				holder.startButton.setEnabled(false);
				holder.startButton.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}

		// Both icons start hidden. Mode 0 shows ring and vibration, mode 1 only ring and mode 2
		// only vibration, and the ring icon switches to "off" when audioVolume is 0.
		holder.ringIndicator.setVisibility(View.GONE);
		holder.vibrationIndicator.setVisibility(View.GONE);
		switch (record.alertMode.value) {
			case 0:
				holder.ringIndicator.setVisibility(View.VISIBLE);
				holder.vibrationIndicator.setVisibility(View.VISIBLE);
				if(record.audioVolume.value == 0) {
					holder.ringIndicator.setImageResource(R.drawable.ic_notifications_off);
					break;
				}
				holder.ringIndicator.setImageResource(R.drawable.ic_notifications_on);
				break;
			case 1:
				holder.ringIndicator.setVisibility(View.VISIBLE);
				if(record.audioVolume.value == 0) {
					holder.ringIndicator.setImageResource(R.drawable.ic_notifications_off);
					break;
				}
				holder.ringIndicator.setImageResource(R.drawable.ic_notifications_on);
				break;
			case 2:
				holder.vibrationIndicator.setVisibility(View.VISIBLE);
				break;
			default:
				Assert.fail();
				break;
		}

		// The lookup uses the same int-cast record id that selectedIds is keyed by.
		if(selectedIds.get((int) recordId, false)) {
			holder.titleText.setTextColor(Color.RED);
			holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cardViewBackgroundSelected));
		} else {
			holder.titleText.setTextColor(Color.GRAY);
			holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cardViewBackgroundUnselected));
		}

		if(record.status.value == 3) {
			// paused: blink the title
			holder.titleText.setText(record.title.value + " (Paused)");
			holder.restoreButton.setVisibility(View.VISIBLE);
			holder.restoreButton.setEnabled(true);
			// Fades between 20% and full opacity every 750 ms, reversing without end; the else
			// branch clears it so a recycled holder stops blinking.
			Animation animation = new AlphaAnimation(0.2F, 1.0F);
			animation.setDuration(750L);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setRepeatCount(Animation.INFINITE);
			holder.titleText.startAnimation(animation);
		} else {
			holder.titleText.setText(record.title.value);
			holder.restoreButton.setVisibility(View.GONE);
			holder.restoreButton.setEnabled(false);
			holder.titleText.clearAnimation();
		}
	}

	/**
	 * Changes the cascade status of the row at position, then redraws and saves it. newStatus is
	 * compared with the cascade values 1 (head) and 2 (tail), and insertOrDelete must agree with
	 * the branch taken or an assertion fails. An idle row always fails.
	 */
	void applyStatusChange(int position, int newStatus, boolean insertOrDelete, long initialTimestamp) {
		long recordId = timerIds.get(position);
		CountDownTimerRecord selectedRecord = timerManager.getRecord(recordId);
		int cascadeStatus = selectedRecord.cascadeStatus.value;
		
		switch (cascadeStatus) {
			case 0:
			{
				Assert.fail();
			}
			break;

			case 1:
				// The head either links to the next item, or cascading is cancelled
			{
				// Head with newStatus 1: cascadedPrimaryKey takes initialTimestamp. Head with
				// newStatus 2: the row becomes idle and its link is cleared.
				if(newStatus == 1)
				{
					Assert.assertTrue(insertOrDelete);

					selectedRecord.cascadedPrimaryKey.value = initialTimestamp;
				}
				else if(newStatus == 2) {
					// cancelled
					Assert.assertTrue(!insertOrDelete);
					selectedRecord.cascadeStatus.value = 0;
					selectedRecord.cascadedPrimaryKey.value = 0L;
				}
				else
					Assert.fail();
			}
			break;

			case 2:
			{
				if(newStatus == 2)
					Assert.fail();
				else if(newStatus == 1) {
					Assert.assertTrue(!insertOrDelete);
					selectedRecord.cascadeStatus.value = 0;
					selectedRecord.cascadedPrimaryKey.value = 0L;
				}
				else
					Assert.fail();
			}
			break;

			case 3:
			{
				// A middle row takes newStatus as its own cascade status; 2 clears its link, 1
				// keeps it, and any other value stores initialTimestamp as the link.
				selectedRecord.cascadeStatus.value = newStatus;
				if(newStatus == 2) {
					selectedRecord.cascadedPrimaryKey.value = 0L;
				} else if (newStatus == 1) {
					Assert.assertTrue(!insertOrDelete);
				} else {
					Assert.assertTrue(insertOrDelete);
					selectedRecord.cascadedPrimaryKey.value = initialTimestamp;
				}
			}
			break;

			default:
				break;
		}

		// The redraw is only queued here, and it reads the same record object that is saved next.
		notifyItemChanged(position); // reflect the change
		timerManager.saveRecord(selectedRecord);

	}

	@Override
	public void onTimerStopped(long timerId) {

		// The position is looked up by id on every callback, because drags reorder timerIds.
		int position = timerIds.indexOf(timerId);
		notifyItemChanged(position);
	}

	@Override
	public void onTimerStarted(long timerId) {
		int position = timerIds.indexOf(timerId);

		// Stores the start time as the timer's lastTickMillis and redraws only the counter,
		// through the "OnTick" payload.
		TimerDisplayState displayState = displayStates.get(timerId);

		GregorianCalendar now = new GregorianCalendar();
		long startTime = now.getTimeInMillis();
		displayState.lastTickMillis = startTime;

		notifyItemChanged(position, "OnTick");
	}

	@Override
	public void onTimerFinished(long timerId) {
		int position = timerIds.indexOf(timerId);

		notifyItemChanged(position);
	}

	@Override
	public void onTimerRepeated(long timerId) {

		int position = timerIds.indexOf(timerId);

		CountDownTimerRecord record = timerManager.getRecord(timerId);

		int cascadeStatus;

		int status = record.status.value;
		// Only status 4 resets anything: an idle row goes back to state 0, and a tail row resets
		// its whole chain. Any other status only redraws the row.
		if(status == 4) {

			{
				status = record.status.value;
				cascadeStatus = record.cascadeStatus.value;
				Assert.assertTrue("Invalid cascade mode", cascadeStatus == 0 ||
											 cascadeStatus == 2);
			}

			// find the position
			position = timerIds.indexOf(timerId);
			if(record.cascadeStatus.value == 0) {
				timerManager.updateState(timerId, 0);
				notifyItemChanged(position);
				return;
			}

			// From the tail, every record upward is reset while its status is head, middle or
			// tail. The walk stops after the head, at the first idle record or at index 0.
			if(record.cascadeStatus.value == 2) {
				// reset the whole chain, walking up from the tail
				for(int i = position; i >= 0; i-- ) {
					long recordId =  timerIds.get(i);
					long recordCascadeStatus = timerManager.getRecord(recordId).cascadeStatus.value;
					if(recordCascadeStatus != 3 &&
							recordCascadeStatus != 1 &&
							recordCascadeStatus != 2) {
						return;
					}

					timerManager.updateState(recordId, 0);
					notifyItemChanged(i);
					if(recordCascadeStatus == 1) {
						return;
					}
				}
				return;
			}
		} else {
			notifyItemChanged(position);
		}
	}


// /////////////////////////////////////////////////////////////////////
// / Misc
// /////////////////////////////////////////////////////////////////////


	public final void resetCascadeSelection() {
	
		// Needs exactly one selected row that belongs to a chain. It makes that row idle, then
		// walks up making middle rows idle until it clears the head, and walks down until it
		// clears the tail. A walk stops without changing anything at an idle row, or at the end of
		// a neighbouring chain: a tail above or a head below. Only cascadeStatus changes; the
		// links and group ids stay as stored.
		Assert.assertTrue("Incorrect selected set", selectedIds.size() == 1);
		
		long recordId = selectedIds.keyAt(0);
		int position =  timerIds.indexOf(recordId);

		CountDownTimerRecord selectedRecord = timerManager.getRecord(recordId);
		int cascadeStatus = selectedRecord.cascadeStatus.value;
		Assert.assertTrue("Incorrect item cascade status", cascadeStatus != 0);

		selectedRecord.cascadeStatus.value = 0;
		timerManager.saveRecord(selectedRecord);
		notifyItemChanged(position); // refresh

		// walk up to the head of the chain
		for (int index = position - 1; index >= 0; index--) {
			long prevRecordId = timerIds.get(index);
			CountDownTimerRecord prevRecord = timerManager.getRecord(prevRecordId);
			cascadeStatus = prevRecord.cascadeStatus.value;
			if (cascadeStatus == 0 || 
					cascadeStatus == 2)
				break;

			if (cascadeStatus == 1) {
				prevRecord.cascadeStatus.value = 0;
				timerManager.saveRecord(prevRecord);
				notifyItemChanged(index);
				break;
			}

			prevRecord.cascadeStatus.value = 0;
			timerManager.saveRecord(prevRecord);
			notifyItemChanged(index);
}

		// walk down to the tail of the chain
		for (int index = position + 1; index < timerIds.size(); index++) {
			long prevRecordId = timerIds.get(index);
			CountDownTimerRecord prevRecord = timerManager.getRecord(prevRecordId);
			cascadeStatus = prevRecord.cascadeStatus.value;
			if (cascadeStatus == 0 || 
					cascadeStatus == 1)
				break;

			if (cascadeStatus == 2) {
				prevRecord.cascadeStatus.value = 0;
				timerManager.saveRecord(prevRecord);
				notifyItemChanged(index);
				break;
			}

			prevRecord.cascadeStatus.value = 0;
			timerManager.saveRecord(prevRecord);
			notifyItemChanged(index);
		}

	}

	/**
	 * Turns the selected rows, in list order, into one chain. For three selected rows at positions
	 * 1, 2 and 3, row 1 becomes head and links to row 2's id, row 2 becomes middle and links to
	 * row 3, and row 3 becomes tail with link 0. With a single selection, the head branch wins
	 * because it is tested first.
	 */
	final void updateCascadeSelection() {

		int count = selectedIds.size();
		int index = 0;
		long cascadeGroupId = 0;
	
		for(int i = 0; i < timerIds.size(); i++) {
	
			long recordId = timerIds.get(i);
			CountDownTimerRecord record = timerManager.getRecord(recordId);
			if(selectedIds.get((int)recordId)) {
				if(index == 0) {
					record.cascadeStatus.value = 1;
					record.cascadedPrimaryKey.value = timerIds.get(i + 1);
					cascadeGroupId = record.createTime.value;
				}
				else if(index == count -1) {
					record.cascadeStatus.value = 2;
					record.cascadedPrimaryKey.value = 0L;
				}
				else {
					record.cascadeStatus.value = 3;
					record.cascadedPrimaryKey.value = timerIds.get(i + 1);
				}
	
				index++;
				// The group id is set after the head has stored its createTime, so every member
				// shares it. Unselected rows keep their values but are still saved.
				record.cascadeGroupId.value = cascadeGroupId;
			}
			timerManager.saveRecord(record);
		}
	}
}
