/*
 * Supplies the two pages of the main pager, the alarm timer list at index 0 and the count-down
 * timer list at index 1, and swaps each tab's icon between an active and an inactive drawable.
 */
package com.galberia.app.alarmtimer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;

import junit.framework.Assert;

public final class MainPagerAdapter extends FragmentPagerAdapter {
	Context  context;
	/**
	 * One row per page; column 0 is the activated icon, column 1 the deactivated one.
	 */
	int[][] iconResIds;
	
	public MainPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		
		iconResIds = new int[][] {
			{ R.drawable.ic_action_alarm_on, R.drawable.ic_action_alarm_on_gray },
			{ R.drawable.ic_hourglass_on, R.drawable.ic_hourglass_off }
		};
		this.context = context;
	}

	@Override
	public Fragment getItem(int idx) {
		Fragment f = null;
		switch (idx) {
		case 0:
			f = AlarmTimerListFragment.newInstance();
			break;
		case 1:
			f = CountDownTimerListFragment.newInstance();
			break;
		default:
			// Any other index throws AssertionFailedError, so null is never returned.
			Assert.fail();
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		// This count must match the cases in getItem(int) and the rows of iconResIds.
		return 2;
	}
	
	public void setTabIcon(View tabView, int idx, boolean isActivated) {
		// The tab view must contain R.id.imageViewTab, and idx must be 0 or 1 to index iconResIds.
		final ImageView imageView = (ImageView) tabView.findViewById(R.id.imageViewTab);
		if (isActivated)
			imageView.setImageResource(iconResIds[idx][0]);
		else
			imageView.setImageResource(iconResIds[idx][1]);
	}
}
