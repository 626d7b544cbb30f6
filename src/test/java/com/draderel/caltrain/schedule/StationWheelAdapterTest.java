/*
 * Plain JUnit tests, run without Robolectric, of StationWheelAdapter's index stepping, labels and
 * selection over a list of stations.
 */
package com.draderel.caltrain.schedule;

import static org.junit.Assert.assertEquals;

import com.draderel.caltrain.StationWheelAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class StationWheelAdapterTest {

    @Test
    public void theWheelStepsAndStopsAtBothEnds() {
        StationWheelAdapter wheel = new StationWheelAdapter(new ArrayList<Station>(Arrays.asList(Station.values())));

        // At the first index the previous index stays 0 and the next is 1, so stepping stops at
        // the ends rather than wrapping.
        assertEquals(0, wheel.prevIndex());
        assertEquals(1, wheel.nextIndex());
        assertEquals("San Martin", wheel.getLabel(wheel.getCurIndex()));
        wheel.setCurIndex(28);
        // Index 28 holds SAN_FRANCISCO, the last of Station.values(), so the next index stays 28.
        assertEquals(28, wheel.nextIndex());
        assertEquals(Station.SAN_FRANCISCO, wheel.getCurValue());
        assertEquals(28, wheel.getBeforeNum());
        assertEquals(1, wheel.getAfterNum());
    }

    @Test
    public void theWheelPicksAStationByNameOrFallsBackToTheFirst() {
        StationWheelAdapter wheel = new StationWheelAdapter(new ArrayList<Station>(Arrays.asList(Station.values())));
        wheel.setCurValue(Station.PALO_ALTO);
        assertEquals(14, wheel.getCurIndex());

        StationWheelAdapter south = new StationWheelAdapter(new ArrayList<Station>(Arrays.asList(Station.GILROY, Station.TAMIEN)));
        south.setCurIndex(1);
        // A station missing from the list moves the selection back to index 0, even from index 1.
        south.setCurValue(Station.PALO_ALTO);
        assertEquals(0, south.getCurIndex());
    }
}
