/*
 * Callback that receives the position of a clicked row.
 */
package com.galberia.app.alarmtimer;

public interface ItemClickListener {
	void onItemClicked(int position);
}
