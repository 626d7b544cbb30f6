/*
 * Supplies the three pager tabs: the weekday schedule, the weekend schedule and the Twitter feed.
 * Each fragment is created once, when the adapter is built, so a position always maps to the same
 * instance, and the getters hand those same instances to callers. Titles come from CONTENT, and
 * the page count is the length of CONTENT, which must stay in step with the switch in getItem.
 */
package com.draderel.caltrain;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragment;
import com.draderel.caltrain.twitter.TwitterFragment;

public class CaltrainFragmentAdapter extends FragmentPagerAdapter {
	final String TAG = CaltrainFragmentAdapter.class.getName();
	/**
	 * The order must match getItem's positions: index 0 is the weekday tab, 1 the weekend tab and
	 * 2 the Twitter tab.
	 */
	protected static final String[] CONTENT = new String[] { "Weekday", "Weekend", "Twitter" };
	
	private int mCount = CONTENT.length;
	private ScheduleFragment weekday = ScheduleFragment.newInstance(false);
	private ScheduleFragment weekend = ScheduleFragment.newInstance(true);
	private TwitterFragment twitter = TwitterFragment.newInstance();

	public CaltrainFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return CONTENT[position % CONTENT.length];
	}

	@Override
	public Fragment getItem(int position) {
		Log.d(TAG, "Getting item at position: " + position);
		SherlockFragment item = null;
		// A position outside 0 to 2 returns null. getCount limits the pager to exactly those three
		// positions.
		switch(position) {
			case 0:
				item = weekday;
				break;
			case 1:
				item = weekend;
				break;
			case 2:
				item = twitter;
				break;
		}
		return item;
	}

	public ScheduleFragment getWeekday() {
		return weekday;
	}

	public ScheduleFragment getWeekend() {
		return weekend;
	}
	
	public TwitterFragment getTwitter() {
		return twitter;
	}

	@Override
	public int getCount() {
		return mCount;
	}
}
