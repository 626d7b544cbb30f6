/*
 * Robolectric tests of the one list row that RideAdapter builds for a single ride. They check its
 * time-range and duration texts, how the am/pm marker is shown, and the colour of the duration
 * text for each train number. row() puts a San Francisco to Palo Alto ride into a one-item adapter
 * and asks for position 0 with no view to reuse. today() gives clock times on the current date, so
 * each test picks only hours and minutes.
 */
package com.draderel.caltrain.schedule;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draderel.caltrain.R;
import com.draderel.caltrain.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RideAdapterTest {

    @Test
    public void aRowKeepsBothMeridiansWhenTheyDifferAndCountsMinutesOverMidnight() {
        // 11:50 to 12:10 crosses noon, so each time keeps its own marker; 10 minutes to noon plus
        // 10 after gives 20 mins.
        assertEquals(Arrays.asList("11:50am - 12:10pm", "20 mins"), Screen.texts(row(150, today(11, 50), today(12, 10))).subList(0, 2));
        // Arrival dated before departure: the arrival moves to the next day.
        assertEquals(Arrays.asList("11:40pm - 12:06am", "26 mins"), Screen.texts(row(198, today(23, 40), today(0, 6))).subList(0, 2));

        Locale phone = Locale.getDefault();
        // Under a Spanish default locale the row still prints one shared English marker at the
        // end, so the format does not follow the default locale.
        Locale.setDefault(new Locale("es", "ES"));
        try {
            assertEquals("8:00 - 8:30am", Screen.texts(row(150, today(8, 0), today(8, 30))).get(0));
        } finally {
            // The default locale is process-wide, so it is put back even when the assertion fails,
            // or later tests would run in Spanish.
            Locale.setDefault(phone);
        }
    }

    @Test
    public void theMinutesAreColouredByTrainNumberBand() {
        // Each pair is a train number and the colour its duration text must get; the assertion
        // message names the train so a failing case shows which one.
        int[][] bands = { { 50, Color.WHITE }, { 150, Color.RED }, { 250, Color.WHITE }, { 350, Color.GREEN },
                { 450, Color.WHITE }, { 850, Color.GREEN } };
        for (int[] band : bands) {
            View row = row(band[0], today(8, 0), today(8, 30));
            assertEquals("train " + band[0], band[1], ((TextView) row.findViewById(R.id.duration)).getCurrentTextColor());
        }
    }

    private static View row(int number, Date from, Date to) {
        Ride ride = new Ride(new Stop(Station.SAN_FRANCISCO, from), new Stop(Station.PALO_ALTO, to), new Train(number, new ArrayList<Stop>()));
        RideAdapter adapter = new RideAdapter(RuntimeEnvironment.getApplication(), new ArrayList<Ride>(Arrays.asList(ride)));
        return adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static Date today(int hour, int minute) {
        // Seconds and milliseconds stay those of the moment of the call and the date stays today;
        // only hour and minute are replaced.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTime();
    }
}
