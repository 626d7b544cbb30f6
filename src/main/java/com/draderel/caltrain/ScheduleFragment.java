/*
 * Shows the trains between two stations for either weekday or weekend service. When its view is
 * created, it fills two station spinners from a fixed list running from Gilroy to San Francisco
 * and restores the last pair saved in Prefs for its service type. If the station nearest the
 * stored location is one end of that pair, it moves that station into the from slot. Every spinner
 * change or swap saves the pair and reloads rides from Schedule. Tapping a ride opens MapActivity,
 * a long press toggles push alerts for that ride's train, and the list scrolls to the first train
 * leaving after the current clock time.
 */
package com.draderel.caltrain;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.draderel.caltrain.maps.MapActivity;
import com.draderel.caltrain.schedule.Ride;
import com.draderel.caltrain.schedule.RideAdapter;
import com.draderel.caltrain.schedule.Schedule;
import com.draderel.caltrain.schedule.Station;
import com.draderel.caltrain.schedule.Train;
import com.draderel.caltrain.util.Prefs;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ListView;

/**
 * ScheduleFragment
 */
public class ScheduleFragment extends SherlockFragment implements CaltrainConstants {
	
	private HashMap<String, Integer> stationIndexMap;
	private ArrayList<Station> stations;
	/**
	 * Chooses weekday or weekend rides and selects which Prefs keys hold the last station pair.
	 * onSaveInstanceState keeps it across recreation.
	 */
	private boolean isWeekend;
	private Spinner fromSpinner;
	private Spinner toSpinner;
	private Prefs prefs;
    private ListView listView;
    private RideAdapter adapter;
	

	/**
	 * The flag is set through a setter rather than fragment arguments, which is why onCreate
	 * restores it from saved state when the system rebuilds the fragment.
	 */
	public static ScheduleFragment newInstance(boolean isWeekend) {
		ScheduleFragment fragment = new ScheduleFragment();
		
		fragment.setWeekend(isWeekend);
		
		return fragment;
	}
	
    public void setWeekend(boolean isWeekend) {
    	this.isWeekend = isWeekend;
	}
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// A fragment the system rebuilds after rotation or a process restart gets back its tab.
		if(savedInstanceState != null) {
			isWeekend = savedInstanceState.getBoolean("isWeekend");
		}
	}
	
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isWeekend", isWeekend);
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stations, schedule data and prefs are all prepared here, because onViewCreated runs
		// after this method and uses all three.
		loadStations();
		Schedule.load(getActivity());
		prefs = Prefs.getInstance(getActivity());
		
		return inflater.inflate(R.layout.schedule_fragment, null, false);
	}
	
	@Override public void onStart() {
		super.onStart();
		
		// adapter stays null until loadRides has run once. After that, each start redraws the
		// existing rows.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		
	}
	
	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		listView = (ListView) view.findViewById(R.id.results);
		fromSpinner = (Spinner) view.findViewById(R.id.spinner_from);
        toSpinner = (Spinner) view.findViewById(R.id.spinner_to);
        
        // Both spinners share stations, so a station has the same index in each.
        fromSpinner.setAdapter(new StationSpinnerAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, stations));
		toSpinner.setAdapter(new StationSpinnerAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, stations));
		
		String from;
		String to;
		if(isWeekend) {
			from = prefs.getLastFromWeekend();
			to = prefs.getLastToWeekend();
		} else {
			from = prefs.getLastFromWeekday();
			to = prefs.getLastToWeekday();
		}
		
		// The nearest-station search starts from San Francisco at the largest possible distance
		// and keeps any stop that is strictly closer. Ties keep the entry met first in map
		// iteration order, and an empty stops map leaves San Francisco as the result.
		Station closestStation = Station.SAN_FRANCISCO;
		HashMap<Station,LatLng> stopsMap = Schedule.getStopsMap();
		Location myLocation = prefs.getMyLocation();
		double distance = Double.MAX_VALUE;
		for(Map.Entry<Station,LatLng> e : stopsMap.entrySet()) {
			LatLng stopLatLng = e.getValue();
			Location stopLocation = new Location("hi");
			stopLocation.setLatitude(stopLatLng.latitude);
			stopLocation.setLongitude(stopLatLng.longitude);
			double locationDistanceTo = myLocation.distanceTo(stopLocation);
			if(locationDistanceTo < distance) {
				closestStation = e.getKey();
				distance = locationDistanceTo;
			}
		}
		
		int fromIndex;
		int toIndex;
		// If the nearest station is already one end of the saved pair, it becomes the from station
		// and the other saved end becomes the to station. For example, a saved pair of Palo Alto
		// to San Francisco, with San Francisco nearest, gives San Francisco to Palo Alto.
		// Otherwise the saved pair is used unchanged.
		if(closestStation.toString().equals(to) || closestStation.toString().equals(from)) {
			fromIndex = ((StationSpinnerAdapter)fromSpinner.getAdapter()).getIndexOfStation(closestStation);
			if(closestStation.toString().equals(to)) {
				toIndex = ((StationSpinnerAdapter)toSpinner.getAdapter()).getIndexOfStation(from);
			} else {
				toIndex = ((StationSpinnerAdapter)toSpinner.getAdapter()).getIndexOfStation(to);
			}
		} else {
			fromIndex = ((StationSpinnerAdapter)fromSpinner.getAdapter()).getIndexOfStation(from);
			toIndex = ((StationSpinnerAdapter)toSpinner.getAdapter()).getIndexOfStation(to);
		}
		
        // Selections are set before the listeners are attached. The loadRides call below does the
        // first load directly.
        fromSpinner.setSelection(fromIndex);
        toSpinner.setSelection(toIndex);
        fromSpinner.setOnItemSelectedListener(getSelectedListener());
		toSpinner.setOnItemSelectedListener(getSelectedListener());
		
		loadRides(isWeekend);
	}
	
	/**
	 * Both spinners get the same behaviour: reload with the current selections, which also saves
	 * that pair to Prefs.
	 */
	private AdapterView.OnItemSelectedListener getSelectedListener() {
		return new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				loadRides(isWeekend);
			}
			@Override public void onNothingSelected(AdapterView<?> parent) {}
		};
	}
	
	/**
	 * Reads both spinners, saves them as the last pair under the weekday or weekend keys, then
	 * lists the rides. It needs onViewCreated to have set up the spinners and the list first.
	 */
	private void loadRides(boolean isWeekend) {
		Station fromStation = (Station) fromSpinner.getSelectedItem();
		Station toStation = (Station) toSpinner.getSelectedItem();
		
		if(isWeekend) {
			prefs.setLastFromWeekend(fromStation.toString());
			prefs.setLastToWeekend(toStation.toString());
		} else {
			prefs.setLastFromWeekday(fromStation.toString());
			prefs.setLastToWeekday(toStation.toString());
		}

		loadRides(isWeekend, fromStation, toStation);
	}
	
	private void loadRides(boolean isWeekend, Station fromStation, Station toStation) {
		final ArrayList<Ride> rides = Schedule.getRides(fromStation, toStation, isWeekend);
		final Activity activity = getActivity();
		// A new adapter and new click handlers are attached on every reload, replacing the
		// previous ones.
		adapter = new RideAdapter(activity, rides);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Show On Map screen
				Intent intent = new Intent(activity, MapActivity.class);
				Bundle b = new Bundle();
				// The ride is read from the list's current adapter, so it matches the row that was
				// tapped.
				Ride item = (Ride) listView.getAdapter().getItem(position);
				b.putSerializable(RIDE, item);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Ride item = (Ride) listView.getAdapter().getItem(position);
				final Train train = item.getTrain();
				// The dialog offers the opposite of the train's present state. That state is
				// captured now, so Ok adds or removes the train according to its state when the
				// dialog opened.
				final boolean isPushEnabled = prefs.getPushTrains().contains(train.getNumber());
				
				Log.d("CALTRAIN_DEBUG", "push for train: " + train.getNumber() + " : " + isPushEnabled);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				String title;
				String content;
				if(isPushEnabled) {
					title = "Disable Push";
					content = "Are you sure you want to disable push notifications for this train?";
				} else {
					title = "Enable Push";
					content = "Turn on push notifications for this train?";
				}
				builder.setTitle(title);
				builder.setMessage(content);
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						if(isPushEnabled) {
							prefs.removePushTrain(train);
						} else {
							prefs.addPushTrain(train);
						}
					}
				});
				builder.show();
				
				return true;
			}
		});
		
		// Pre-select row corresponding to next train
		int position = -1;
		Date now = new Date();
		for(int i=0; i<rides.size(); i++) {
			Ride ride = rides.get(i);
			Date leaveDate = ride.getFrom().getDate();
			if(leaveDate.getHours() > now.getHours() || (leaveDate.getHours() == now.getHours() && leaveDate.getMinutes() > now.getMinutes())) {
				position = i;
				break;
			}
		}
		listView.setSelection(position);
	}
	
	private void loadStations() {
		// The indices here are the positions in both spinners, since both spinner adapters share
		// this list.
		stations = new ArrayList<Station>();
		stations.add(0, Station.GILROY);
		stations.add(1, Station.SAN_MARTIN);
		stations.add(2, Station.MORGAN_HILL);
		stations.add(3, Station.BLOSSOM_HILL);
		stations.add(4, Station.CAPITOL);
		stations.add(5, Station.TAMIEN);
		stations.add(6, Station.SAN_JOSE);
		stations.add(7, Station.COLLEGE_PARK);
		stations.add(8, Station.SANTA_CLARA);
		stations.add(9, Station.LAWRENCE);
		stations.add(10, Station.SUNNYVALE);
		stations.add(11, Station.MOUNTAIN_VIEW);
		stations.add(12, Station.SAN_ANTONIO);
		stations.add(13, Station.CALIFORNIA_AVE);
		stations.add(14, Station.PALO_ALTO);
		stations.add(15, Station.MENLO_PARK);
		stations.add(16, Station.REDWOOD_CITY);
		stations.add(17, Station.SAN_CARLOS);
		stations.add(18, Station.BELMONT);
		stations.add(19, Station.HILLSDALE);
		stations.add(20, Station.HAYWARD_PARK);
		stations.add(21, Station.SAN_MATEO);
		stations.add(22, Station.BURLINGAME);
		stations.add(23, Station.MILLBRAE);
		stations.add(24, Station.SAN_BRUNO);
		stations.add(25, Station.SO_SAN_FRANCISCO);
		stations.add(26, Station.BAYSHORE);
		stations.add(27, Station.TWENTY_SECOND_ST);
		stations.add(28, Station.SAN_FRANCISCO);
	}
	
	/**
	 * Option menu 
	 */
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    inflater.inflate(R.menu.schedule_menu, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean consumed = false;

	    switch(item.getItemId()) {
	    case R.id.swap:
	    	// The swap uses item IDs as positions, which holds when the adapter's getItemId
	    	// returns the position, as ArrayAdapter does by default. loadRides runs directly
	    	// afterwards to save the swapped pair and refresh the list.
	    	long tempLastFrom = fromSpinner.getSelectedItemId();
	    	fromSpinner.setSelection((int) toSpinner.getSelectedItemId());
	    	toSpinner.setSelection((int) tempLastFrom);
	    	loadRides(isWeekend);
	    	consumed = true;
	    	break;
	    default:
	    	consumed = super.onOptionsItemSelected(item);
	    	break;
	    }
	     
	    return consumed;
	}
	
	
}
