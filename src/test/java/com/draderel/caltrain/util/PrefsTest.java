/*
 * Robolectric test of the push train list that Prefs keeps for the application: adding, ignoring a
 * duplicate, and removing by train number.
 */
package com.draderel.caltrain.util;

import static org.junit.Assert.assertEquals;

import com.draderel.caltrain.Screen;
import com.draderel.caltrain.schedule.Stop;
import com.draderel.caltrain.schedule.Train;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void pushTrainsAreAddedOnceAndRemoved() throws Exception {
        Screen.newProcess();
        Prefs prefs = Prefs.getInstance(RuntimeEnvironment.getApplication());

        prefs.addPushTrain(train(101));
        prefs.addPushTrain(train(305));
        // Adding 101 again leaves a single 101, still in its first place.
        prefs.addPushTrain(train(101));
        assertEquals(Arrays.asList(101, 305), prefs.getPushTrains());
        // A new Train with the same number removes the entry, so a match needs only an equal
        // number.
        prefs.removePushTrain(train(101));
        assertEquals(Arrays.asList(305), prefs.getPushTrains());
        prefs.removePushTrain(train(305));
        // Once emptied, the list is an empty list rather than null.
        assertEquals(new ArrayList<Integer>(), prefs.getPushTrains());
    }

    private static Train train(int number) {
        return new Train(number, new ArrayList<Stop>());
    }
}
