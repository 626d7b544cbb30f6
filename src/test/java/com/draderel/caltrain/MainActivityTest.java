/*
 * Robolectric tests that start MainActivity through Host.launch and check what its weekday,
 * weekend and Twitter tabs show and what Prefs keeps. Each test clears the Prefs singleton and
 * starts the servers. It then launches the manifest's launcher activity and acts through spinners,
 * menu items, list clicks or new intents. Host.settle lets the work each action starts finish, and
 * the test then reads adapters, spinners and Prefs. The swap test shows that the default weekday
 * pair runs from San Jose to Palo Alto. The package-visible helpers pages and numbers are also
 * used by MapActivityTest and TwitterTest.
 */
package com.draderel.caltrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draderel.caltrain.schedule.Ride;
import com.draderel.caltrain.schedule.Station;
import com.draderel.caltrain.util.Prefs;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Read after each launch to check what the activity stored. It is the same instance the app
     * gets, because setUp clears the singleton first.
     */
    private Prefs prefs;

    @Before
    public void setUp() throws Exception {
        // Clearing the singleton before Prefs.getInstance makes setUp build a Prefs for this
        // test's application instead of reusing the one an earlier test left in the static field.
        Screen.newProcess();
        Host.startServers();
        prefs = Prefs.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startShowsTheTrainLogoAndTheThreeTabs() throws Exception {
        MainActivity activity = (MainActivity) Host.launch().get();

        View logo = ViewUtil.getNativeLogoImageView(activity);
        // The logo is matched by the resource id its drawable was created from, not by its pixels.
        assertEquals(R.drawable.train, shadowOf(((android.widget.ImageView) logo).getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("Weekday", "Weekend", "Twitter"), Screen.texts(activity.findViewById(R.id.indicator)));
    }

    @Test
    public void weekdayTabListsThePairsRidesAndRemembersAChangedPair() throws Exception {
        MainActivity activity = (MainActivity) Host.launch().get();
        View weekday = pages(activity).getWeekday().getView();
        ListView results = (ListView) weekday.findViewById(R.id.results);
        ListAdapter rides = results.getAdapter();

        // These are the train numbers of the default pair's weekday rides, in adapter order.
        assertEquals(Arrays.asList(101, 103, 217, 313), numbers(rides));
        View first = rides.getView(0, null, results);
        // The row's texts in tree order: the time span, the duration and the train number.
        assertEquals(Arrays.asList("4:30 - 4:45am", "15 mins", "#101"), Screen.texts(first));
        assertEquals(Color.RED, ((TextView) first.findViewById(R.id.duration)).getCurrentTextColor());
        // Scanning from the last row to the first and overwriting next leaves the lowest index
        // that departs after now. For example, if only rows 2 and 3 are still to come, next
        // becomes 3 and then 2. If every ride has left, next stays -1 and no row may carry the
        // highlight.
        int next = -1;
        for (int i = rides.getCount() - 1; i >= 0; i--) {
            if (((Ride) rides.getItem(i)).getFrom().getDate().after(new Date())) {
                next = i;
            }
        }
        for (int i = 0; i < rides.getCount(); i++) {
            View root = rides.getView(i, null, results).findViewById(R.id.ride_root);
            // Exactly the next ride's row, and no other, must have the textlines background.
            assertEquals(i == next, shadowOf(root.getBackground()).getCreatedFromResId() == R.drawable.textlines);
        }

        ((Spinner) weekday.findViewById(R.id.spinner_from)).setSelection(Station.LAWRENCE.ordinal());
        Host.settle();
        // From Lawrence, 313 drops out of the list. The weekend origin stays Santa Clara, which
        // shows that the weekday and weekend pairs are stored apart.
        assertEquals(Arrays.asList(101, 103, 217), numbers(results.getAdapter()));
        assertEquals("Lawrence", prefs.getLastFromWeekday());
        assertEquals("Santa Clara", prefs.getLastFromWeekend());

        // The second launch does not call newProcess, so the same Prefs instance restores the
        // saved Lawrence origin into the new spinner.
        activity = (MainActivity) Host.launch().get();
        Spinner from = (Spinner) pages(activity).getWeekday().getView().findViewById(R.id.spinner_from);
        assertEquals(Station.LAWRENCE, from.getSelectedItem());
    }

    @Test
    public void weekendTabListsWeekendTrainsWithTheSaturdayLabel() throws Exception {
        MainActivity activity = (MainActivity) Host.launch().get();
        ListView results = (ListView) pages(activity).getWeekend().getView().findViewById(R.id.results);
        ListAdapter rides = results.getAdapter();

        // 443 is the file's last train.
        assertEquals(Arrays.asList(421, 443), numbers(rides));
        assertTrue(Screen.texts(rides.getView(0, null, results)).contains("Sat only"));
        assertTrue(!Screen.texts(rides.getView(1, null, results)).contains("Sat only"));
    }

    @Test
    public void aRecreatedWeekendTabStillShowsTheWeekend() throws Exception {
        // recreate destroys the activity and builds a new one. The weekend page is then looked up
        // by the tag FragmentPagerAdapter gives position 1, to check that the rebuilt fragment
        // still lists weekend trains and that the weekday origin is unchanged.
        ActivityController<? extends android.app.Activity> controller = Host.launch();
        controller.recreate();
        Host.settle();

        android.support.v4.app.Fragment weekend = ((MainActivity) controller.get()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        assertEquals(Arrays.asList(421, 443), numbers(((ListView) weekend.getView().findViewById(R.id.results)).getAdapter()));
        assertEquals("San Jose", prefs.getLastFromWeekday());
    }

    @Test
    public void swapTurnsThePairAroundAndSavesIt() throws Exception {
        MainActivity activity = (MainActivity) Host.launch().get();
        // The swap is triggered through the options menu. After settle, both the list and the
        // saved weekday pair must follow the reversed direction.
        shadowOf(activity).clickMenuItem(R.id.swap);
        Host.settle();

        ListView results = (ListView) pages(activity).getWeekday().getView().findViewById(R.id.results);
        assertEquals(Arrays.asList(102, 322, 268, 198), numbers(results.getAdapter()));
        assertEquals("Palo Alto", prefs.getLastFromWeekday());
        assertEquals("San Jose", prefs.getLastToWeekday());
    }

    @Test
    public void longPressTurnsPushForATrainOnAndOff() throws Exception {
        MainActivity activity = (MainActivity) Host.launch().get();
        ListView results = (ListView) pages(activity).getWeekday().getView().findViewById(R.id.results);

        // Each call long-presses row 0, train 101. The dialog title reflects the current state:
        // the positive button toggles push and the negative button changes nothing. Trace: not
        // followed, so "Enable Push" and confirm gives [101]; followed, so "Disable Push" and
        // cancel keeps [101]; then confirm gives an empty list.
        assertEquals("Enable Push", answerPushDialog(results, DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList(101), prefs.getPushTrains());
        assertEquals("Disable Push", answerPushDialog(results, DialogInterface.BUTTON_NEGATIVE));
        assertEquals(Arrays.asList(101), prefs.getPushTrains());
        assertEquals("Disable Push", answerPushDialog(results, DialogInterface.BUTTON_POSITIVE));
        assertEquals(new ArrayList<Integer>(), prefs.getPushTrains());
    }

    @Test
    public void startReadsTheLocationAndTheNearestSavedStationBecomesTheOrigin() throws Exception {
        // A fix near Palo Alto, timestamped now, is placed on the shadow LocationManager before
        // launch so that the activity's start-up reading sees it.
        Location palo = new Location(LocationManager.GPS_PROVIDER);
        palo.setLatitude(37.4431);
        palo.setLongitude(-122.1649);
        palo.setTime(System.currentTimeMillis());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(palo);

        MainActivity activity = (MainActivity) Host.launch().get();

        // The location is stored, and the weekday pair is turned so that the nearest station, Palo
        // Alto, becomes the origin. The weekend origin stays Santa Clara.
        assertEquals(37.4431, prefs.getMyLocation().getLatitude(), 1e-9);
        View weekday = pages(activity).getWeekday().getView();
        assertEquals(Station.PALO_ALTO, ((Spinner) weekday.findViewById(R.id.spinner_from)).getSelectedItem());
        assertEquals(Station.SAN_JOSE, ((Spinner) weekday.findViewById(R.id.spinner_to)).getSelectedItem());
        View weekend = pages(activity).getWeekend().getView();
        assertEquals(Station.SANTA_CLARA, ((Spinner) weekend.findViewById(R.id.spinner_from)).getSelectedItem());
    }

    @Test
    public void aNewIntentOpensTheTabOfTheDayOrTwitterFromANotification() throws Exception {
        ActivityController<? extends android.app.Activity> controller = Host.launch();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        // The pager is moved to Twitter first, so the jump a new intent causes can be seen.
        pager.setCurrentItem(2);

        controller.newIntent(new Intent());
        // A plain intent selects page 1 on Saturday or Sunday and page 0 on other days, so the
        // expected page depends on the day the test runs.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        assertEquals(day == Calendar.SATURDAY || day == Calendar.SUNDAY ? 1 : 0, pager.getCurrentItem());

        // The notification extra selects the Twitter page, and the activity removes the extra from
        // the very intent it was given.
        Intent fromNotification = new Intent().putExtra(CaltrainConstants.EXTRA_FROM_NOTIFICATIONS, true);
        controller.newIntent(fromNotification);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(!fromNotification.hasExtra(CaltrainConstants.EXTRA_FROM_NOTIFICATIONS));
    }

    private static String answerPushDialog(ListView results, int button) throws Exception {
        // The long-click listener is called directly with row 0's child view, which must already
        // be laid out or getChildAt returns null. The dialog title is taken as the first text in
        // its window.
        results.getOnItemLongClickListener().onItemLongClick(results, results.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = Screen.texts(dialog.getWindow().getDecorView()).get(0);
        dialog.getButton(button).performClick();
        // Settling after the click lets any Prefs change it starts finish before the caller reads
        // getPushTrains.
        Host.settle();
        return title;
    }

    /**
     * This assumes the pager's adapter is a CaltrainFragmentAdapter and that the pager exists in
     * the activity's layout.
     */
    static CaltrainFragmentAdapter pages(MainActivity activity) {
        return (CaltrainFragmentAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
    }

    /**
     * Every item must be a Ride, or the cast throws. An empty adapter gives an empty list.
     */
    static List<Integer> numbers(ListAdapter rides) {
        List<Integer> numbers = new ArrayList<Integer>();
        for (int i = 0; i < rides.getCount(); i++) {
            Ride ride = (Ride) rides.getItem(i);
            numbers.add(ride.getTrain().getNumber());
        }
        return numbers;
    }
}
