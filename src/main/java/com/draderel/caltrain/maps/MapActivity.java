/*
 * Shows one ride on a Google map. The camera is fitted to the ride's origin and destination
 * stations, and a marker is placed at each station where the ride's train stops, using coordinates
 * from Schedule.getStopsMap(). onCreate sets up the action bar, layout and map once. onStart reads
 * the Ride from the intent and redraws, so it can run many times on the same map.
 */
package com.draderel.caltrain.maps;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.draderel.caltrain.CaltrainConstants;
import com.draderel.caltrain.R;
import com.draderel.caltrain.ViewUtil;
import com.draderel.caltrain.schedule.Ride;
import com.draderel.caltrain.schedule.Schedule;
import com.draderel.caltrain.schedule.Station;
import com.draderel.caltrain.schedule.Train;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

public class MapActivity extends SherlockActivity implements CaltrainConstants, GoogleMap.OnInfoWindowClickListener {

    private HashMap<Station, LatLng> stopsMap;
    private Train train;
    private Ride ride;
    private GoogleMap map;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Runs before setContentView because it requests a window feature, which Android allows
        // only before content is added.
        initActionBar();
        setContentView(R.layout.map);

        map = ((MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMap();
        map.setMyLocationEnabled(true);
        map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
        map.setOnInfoWindowClickListener(this);

        stopsMap = Schedule.getStopsMap();
    }

    @Override
    public void onStart() {
        super.onStart();

        ride = (Ride)getIntent().getSerializableExtra(RIDE);
        train = ride.getTrain();
        
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(stopsMap.get(ride.getFrom().getStation()));
        builder.include(stopsMap.get(ride.getTo().getStation()));
        
        // Fit the camera to the ride once the map has been laid out
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            
            @Override
            public void onCameraChange(CameraPosition position) {
                // The 100 is padding in pixels around the bounds. Removing the listener makes the
                // fit happen only once, so later pans and zooms by the user are not undone.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                map.setOnCameraChangeListener(null);
            }
        });
        
        // A marker is added only where this train stops; the snippet is that stop's time string.
        // The map outlives a stop, so the markers of an earlier start are cleared first.
        map.clear();
        for (Station station : stopsMap.keySet()) {
            if (train.getStop(station) != null) {
                MarkerOptions marker = new MarkerOptions();
                marker.position(stopsMap.get(station));
                // Station chooses the icon from the ride as well as from the station itself.
                marker.icon(station.getMarkerOptionIcon(ride));
                marker.title(station.toString());
                marker.snippet(train.getStop(station).getDateStr());
                
                map.addMarker(marker);
            }
        }

    }
    

    @SuppressLint("NewApi")
    private void initActionBar() {
        setTheme(R.style.Theme_Sherlock);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setSupportProgressBarIndeterminate(true);

        ImageView logo = ViewUtil.getNativeLogoImageView(this);
        if (logo != null) {
            logo.setImageResource(R.drawable.train);
        }

        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }



    @Override
    public void onInfoWindowClick(Marker marker) {
    }

}
