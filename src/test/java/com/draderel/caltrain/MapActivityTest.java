/*
 * Follows one ride tap from MainActivity's weekday list through to MapActivity. Row 0, train 101,
 * is clicked. The intent MainActivity starts is captured rather than run, MapActivity is built
 * from it, and Host.settle lets the map set up. The test then checks the markers, their colours
 * and snippets, where the camera points and what an opened info window shows.
 */
package com.draderel.caltrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.draderel.caltrain.maps.MapActivity;
import com.draderel.caltrain.schedule.Schedule;
import com.draderel.caltrain.schedule.Station;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void tappingARideShowsItsTrainsStopsOnTheMap() throws Exception {
        Screen.newProcess();
        MainActivity main = (MainActivity) Host.launch().get();
        ListView results = (ListView) MainActivityTest.pages(main).getWeekday().getView().findViewById(R.id.results);
        results.performItemClick(results.getChildAt(0), 0, 0);
        // Robolectric only records the started activity, so the test builds MapActivity itself
        // from the recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());

        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        Host.settle();
        View mapView = activity.getFragmentManager().findFragmentById(R.id.map).getView();
        GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();

        // Train 101 from San Jose to Palo Alto stops at 19 stations.
        assertEquals(19, map.getMarkers().size());
        Map<String, Marker> markers = new HashMap<String, Marker>();
        for (Marker marker : map.getMarkers()) {
            markers.put(marker.getTitle(), marker);
        }
        Marker from = markers.get("San Jose");
        // Marker hues tell stops apart: green for the origin, red for the destination and blue for
        // the stops in between.
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, from.getIcon().getHue(), 0);
        assertEquals(BitmapDescriptorFactory.HUE_RED, markers.get("Palo Alto").getIcon().getHue(), 0);
        assertEquals(BitmapDescriptorFactory.HUE_BLUE, markers.get("Millbrae").getIcon().getHue(), 0);
        assertEquals("4:30am", from.getSnippet());
        // Identity comparison checks that the marker takes the very LatLng object held in
        // Schedule's stops map, not an equal copy.
        assertTrue(from.getPosition() == Schedule.getStopsMap().get(Station.SAN_JOSE));

        LatLng sanJose = Schedule.getStopsMap().get(Station.SAN_JOSE);
        LatLng paloAlto = Schedule.getStopsMap().get(Station.PALO_ALTO);
        LatLng target = map.getCameraPosition().target;
        // The camera is centred on the midpoint of origin and destination, and its zoom must be
        // above 8.
        assertEquals((sanJose.latitude + paloAlto.latitude) / 2, target.latitude, 1e-9);
        assertEquals((sanJose.longitude + paloAlto.longitude) / 2, target.longitude, 1e-9);
        assertTrue(map.getCameraPosition().zoom > 8);

        // Opening the window draws it inside the map view's tree, so the collected texts are the
        // marker's title and then its snippet.
        markers.get("Palo Alto").showInfoWindow();
        assertEquals(Arrays.asList("Palo Alto", "4:45am"), Screen.texts(mapView));
    }
}
