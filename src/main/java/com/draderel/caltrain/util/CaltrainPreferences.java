/*
 * Preference screen built from the preferences XML resource: the action bar is set up first, and
 * the list background is then forced to black.
 */
package com.draderel.caltrain.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.draderel.caltrain.R;
import com.draderel.caltrain.ViewUtil;

public class CaltrainPreferences extends SherlockPreferenceActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initActionBar();

		addPreferencesFromResource(R.xml.preferences);

		// The list is reached after the preferences are added, so the list that holds them gets
		// the black background.
		getListView().setBackgroundColor(Color.BLACK);
	}

	@SuppressLint("NewApi")
	private void initActionBar()
	{
		setTheme(R.style.Theme_Sherlock);
		ViewUtil.getNativeLogoImageView(this).setImageResource(R.drawable.train);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
	}
}
