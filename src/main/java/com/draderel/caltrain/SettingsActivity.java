/*
 * Shows the preference screen and validates the tweet-count entry. A value from 1 to 100 is
 * written to Prefs by this listener, and any other value produces a centered toast.
 */
package com.draderel.caltrain;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.Gravity;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.draderel.caltrain.util.Prefs;

import org.holoeverywhere.widget.Toast;

public class SettingsActivity extends SherlockPreferenceActivity {

	/**
	 * Called when the activity is first created.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preferences);
		
		EditTextPreference tweetPref = (EditTextPreference) findPreference("number_tweets");
		
		tweetPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int tweets;
				try {
					tweets = Integer.parseInt(newValue.toString());
				} catch (NumberFormatException e) {
					// Non-numeric input is treated as out of range
					tweets = 0;
				}
				// The accepted range is 1 through 100. For example, "100" is saved, while "0",
				// "101" or "abc" show the toast.
				if(tweets > 0 && tweets < 101) {
					Prefs.getInstance(SettingsActivity.this).setTweets(tweets);
				} else {
					Toast t = Toast.makeText(SettingsActivity.this, "Invalid value, must be between 1 and 100", Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
				// Returning false stops the framework from storing the raw text itself, so
				// Prefs.setTweets is the only place the value is recorded.
				return false;
			}
		} );
	}
	
}
