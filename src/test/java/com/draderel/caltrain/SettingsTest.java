/*
 * Tests of the settings screens. One reaches SettingsActivity through MainActivity's menu and
 * drives the number_tweets preference's change listener with accepted and refused values. The
 * other builds CaltrainPreferences directly and checks its title, black list background and logo.
 */
package com.draderel.caltrain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderel.caltrain.util.CaltrainPreferences;
import com.draderel.caltrain.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // Clears the Prefs singleton so that the tweet count read later comes from a fresh
        // instance.
        Screen.newProcess();
    }

    @SuppressWarnings("deprecation")
    @Test
    public void settingsKeepsATweetCountFrom1To100AndRefusesOthers() throws Exception {
        MainActivity main = (MainActivity) Host.launch().get();
        // The menu click only records the SettingsActivity intent, so the activity is built from
        // it here.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        Preference tweets = settings.findPreference("number_tweets");
        Prefs prefs = Prefs.getInstance(settings);

        // The listener is called directly, as the UI would call it. The loop ends on 50, which
        // becomes the value the refusal loop expects to stay in place.
        for (String value : new String[] { "1", "100", "50" }) {
            tweets.getOnPreferenceChangeListener().onPreferenceChange(tweets, value);
            assertEquals(Integer.parseInt(value), prefs.getTweets());
        }
        assertEquals(null, ShadowToast.getLatestToast());
        // Out-of-range values and a value that is not a number are each refused with a toast.
        // Resetting before every call makes the toast checked come from that call alone, and the
        // stored count stays 50.
        for (String value : new String[] { "0", "101", "abc" }) {
            ShadowToast.reset();
            tweets.getOnPreferenceChangeListener().onPreferenceChange(tweets, value);
            assertEquals("Invalid value, must be between 1 and 100", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            assertEquals(50, prefs.getTweets());
        }
    }

    @SuppressWarnings("deprecation")
    @Test
    public void preferencesScreenShowsTheSamePreferenceOnBlackWithTheTrainLogo() throws Exception {
        // The screen is built straight from an explicit intent, without going through
        // MainActivity.
        CaltrainPreferences screen = Robolectric.buildActivity(CaltrainPreferences.class,
                new Intent(RuntimeEnvironment.getApplication(), CaltrainPreferences.class)).setup().get();

        assertEquals("Number of tweets", screen.findPreference("number_tweets").getTitle().toString());
        assertEquals(Color.BLACK, ((ColorDrawable) screen.getListView().getBackground()).getColor());
        ImageView logo = ViewUtil.getNativeLogoImageView(screen);
        assertEquals(R.drawable.train, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }
}
