/*
 * Adapts a list of Station objects for an Android Spinner, showing each station's toString text
 * both in the closed view and in the drop-down rows. It also keeps a name-to-position map so
 * callers can select a station by name or by object. The constructor builds that map once from the
 * list it is given, so the map reflects the list as it was at construction.
 */
package com.draderel.caltrain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draderel.caltrain.schedule.Station;

import java.util.ArrayList;
import java.util.HashMap;

public class StationSpinnerAdapter extends ArrayAdapter<Station> {

    private ArrayList<Station> stations;
    private LayoutInflater inflater;
    /**
     * Keyed by Station.toString(). If two stations share a name, the later index overwrites the
     * earlier one.
     */
    private HashMap<String, Integer> stationMap;

    public StationSpinnerAdapter(Context context, int textViewResourceId, ArrayList<Station> stations) {
        super(context, textViewResourceId, stations);
        this.stations = stations;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        stationMap = new HashMap<String, Integer>();
        for (int i = 0; i < stations.size(); i++) {
            stationMap.put(stations.get(i).toString(), i);
        }
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    /**
     * The name must match one seen at construction. Otherwise get returns null, and unboxing it to
     * int throws NullPointerException.
     */
    public int getIndexOfStation(String station) {
        return stationMap.get(station);
    }

    public int getIndexOfStation(Station station) {
        return getIndexOfStation(station.toString());
    }

    @Override
    public Station getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in; only a null convertView causes a new row
        // to be inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.station_spinner_item, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.station_spinner_text);
        tv.setText(stations.get(position).toString());
        tv.setFocusable(false);
        
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.station_spinner_item, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.station_spinner_text);
        tv.setText(stations.get(position).toString());
        tv.setFocusable(false);

        return convertView;
    }

}
