/*
 * Loads the schedule, takes the first ride from San Jose to Palo Alto and passes its Train as an
 * extra to TrainDetailActivity. It then checks the text listing the train's stations and the
 * spinner of station names.
 */
package com.draderel.caltrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.draderel.caltrain.schedule.Schedule;
import com.draderel.caltrain.schedule.Station;
import com.draderel.caltrain.schedule.Train;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrainDetailActivityTest {

    @Test
    public void showsTheTrainsStationsAndASpinnerOfStationNames() {
        // Nothing launches MainActivity here, so the schedule is loaded explicitly before getRides
        // is called.
        Schedule.load(RuntimeEnvironment.getApplication());
        Train train = Schedule.getRides(Station.SAN_JOSE, Station.PALO_ALTO, false).get(0).getTrain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainDetailActivity.class).putExtra(CaltrainConstants.TRAIN, train);

        TrainDetailActivity activity = Robolectric.buildActivity(TrainDetailActivity.class, intent).setup().get();

        String text = ((TextView) activity.findViewById(R.id.train_number)).getText().toString();
        // The stations are joined with ", " and a separator follows the last one. Only the start
        // and end of the text are checked.
        assertTrue(text, text.startsWith("101: San Jose, Santa Clara, "));
        assertTrue(text, text.endsWith(", 22nd Street, San Francisco, "));
        Spinner stations = (Spinner) activity.findViewById(R.id.spinner_test);
        // The spinner holds 29 station names, from Gilroy at index 0 to San Francisco at index 28.
        assertEquals(29, stations.getCount());
        assertEquals("Gilroy", stations.getItemAtPosition(0).toString());
        assertEquals("San Francisco", stations.getItemAtPosition(28).toString());
    }
}
