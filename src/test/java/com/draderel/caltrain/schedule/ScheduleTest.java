/*
 * Robolectric tests of Schedule's static queries over the data that Schedule.load reads for the
 * application: fares and their text, stops at a station after a given time, direction, and rides
 * between two stations by weekday or weekend. Before each test the data is loaded and the main
 * looper idled, so anything load queued on the main thread has run before a query. The helpers
 * turn results into departure texts or train numbers for comparison.
 */
package com.draderel.caltrain.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Before
    public void load() {
        Schedule.load(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fareGrowsWithTheZoneDifference() {
        // A pair of stations with no zone difference costs 0.0; the delta of 0 makes every
        // comparison exact.
        assertEquals(0.0, Schedule.getPrice(Station.PALO_ALTO, Station.MOUNTAIN_VIEW), 0);
        assertEquals(3.0, Schedule.getPrice(Station.SAN_JOSE, Station.PALO_ALTO), 0);
        assertEquals(11.0, Schedule.getPrice(Station.SAN_FRANCISCO, Station.GILROY), 0);
        // The text has no cents, and Palo Alto to San Jose costs the same $3 as San Jose to Palo
        // Alto above, so direction does not change the fare.
        assertEquals("$3", Schedule.getPriceStr(Station.PALO_ALTO, Station.SAN_JOSE));
        assertEquals("$0", Schedule.getPriceStr(Station.PALO_ALTO, Station.MENLO_PARK));
    }

    @Test
    public void stopsAtAStationAreTheLaterOnesOfThatDayAndDirectionInTimeOrder() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // From midnight today, the list holds every Palo Alto stop of the chosen day type and
        // direction, in departure order.
        List<Stop> stops = Schedule.getStopsAt(Station.PALO_ALTO, false, true, midnight.getTime());
        assertEquals(Arrays.asList("4:45am", "5:20am", "6:19am", "8:00am"), times(stops));

        // Asking again from the first stop's own time drops that stop, so a stop exactly at the
        // given time is not returned.
        stops = Schedule.getStopsAt(Station.PALO_ALTO, false, true, stops.get(0).getDate());
        assertEquals(Arrays.asList("5:20am", "6:19am", "8:00am"), times(stops));
        // Flipping both flags selects another day type and direction; Millbrae then has only a
        // morning and an evening stop.
        assertEquals(Arrays.asList("8:41am", "6:41pm"), times(Schedule.getStopsAt(Station.MILLBRAE, true, false, midnight.getTime())));
    }

    @Test
    public void trainsAreFiledByDirectionAndByNumberFrom400AsWeekend() {
        assertTrue(Schedule.isNorthBound(Station.SAN_JOSE, Station.PALO_ALTO));
        assertFalse(Schedule.isNorthBound(Station.PALO_ALTO, Station.SAN_JOSE));
        // A ride with the same station at both ends counts as not northbound.
        assertFalse(Schedule.isNorthBound(Station.PALO_ALTO, Station.PALO_ALTO));

        // Weekday queries (false) give trains under 400 and weekend queries (true) trains from 400
        // up.
        assertEquals(Arrays.asList(101, 103, 217, 313), numbers(Schedule.getRides(Station.SAN_JOSE, Station.SAN_FRANCISCO, false)));
        // 443, northbound, is the file's last train.
        assertEquals(Arrays.asList(421, 443), numbers(Schedule.getRides(Station.SAN_JOSE, Station.SAN_FRANCISCO, true)));
        assertEquals(Arrays.asList(422, 454), numbers(Schedule.getRides(Station.SAN_FRANCISCO, Station.SAN_JOSE, true)));
    }

    @Test
    public void ridesKeepTrainsThatStopAtBothInDepartureOrder() {
        assertEquals(Arrays.asList(101, 103, 217), numbers(Schedule.getRides(Station.LAWRENCE, Station.PALO_ALTO, false)));
        assertEquals(Arrays.asList(268), numbers(Schedule.getRides(Station.SAN_FRANCISCO, Station.GILROY, false)));
        // 102, 322, 268, 198 is not number order, so rides are sorted by departure time rather
        // than by train number.
        assertEquals(Arrays.asList(102, 322, 268, 198), numbers(Schedule.getRides(Station.PALO_ALTO, Station.SAN_JOSE, false)));
    }

    @SuppressWarnings("deprecation")
    @Test
    public void aStopBefore3amFallsOnTheNextDay() {
        // Index 3 is the fourth weekday San Francisco to Palo Alto ride, the late train 198.
        Ride late = Schedule.getRides(Station.SAN_FRANCISCO, Station.PALO_ALTO, false).get(3);
        assertEquals(198, late.getTrain().getNumber());
        assertEquals("11:40pm", late.getFrom().getDateStr());
        assertEquals("12:06am", late.getTo().getDateStr());
        // 11:40pm to 12:06am is 20 plus 6 = 26 minutes only if the arrival is dated the next day;
        // on the same date the difference would be -1414.
        assertEquals(26, (late.getTo().getDate().getTime() - late.getFrom().getDate().getTime()) / 60000);
    }

    /**
     * Departure texts in list order, such as 4:45am.
     */
    private static List<String> times(List<Stop> stops) {
        List<String> times = new ArrayList<String>();
        for (Stop stop : stops) {
            times.add(stop.getDateStr());
        }
        return times;
    }

    private static List<Integer> numbers(List<Ride> rides) {
        List<Integer> numbers = new ArrayList<Integer>();
        for (Ride ride : rides) {
            numbers.add(ride.getTrain().getNumber());
        }
        return numbers;
    }
}
