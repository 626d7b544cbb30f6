/*
 * Backs a wheel picker over a list of stations and tracks the selected index itself. The wheel
 * moves that index one step at a time with nextIndex and prevIndex, which stop at the ends of the
 * list, or jumps to a station found by matching its name.
 */
package com.draderel.caltrain;

import com.draderel.caltrain.schedule.Station;
import com.sinkpoint.smoothwheel.WheelAdapter;

import java.util.ArrayList;

public class StationWheelAdapter implements WheelAdapter {

	private ArrayList<Station> stations;
	private int selectedIndex;

	public StationWheelAdapter(ArrayList<Station> stations) {
        this.stations = stations;
        selectedIndex = 0;
    }
	
	@Override
	public int getLen() {
		return stations.size();
	}
	
	@Override
	public Object getCurValue() {
		return stations.get(getCurIndex());
	}
	
	@Override
	public Object getValue(int index) {
		return stations.get(index);
	}
	
	@Override
	public String getLabel(int index) {
		return stations.get(index).toString();
	}
	
	@Override
	public int nextIndex() {
		if (selectedIndex < getLen() - 1) {
			selectedIndex++;
		}
		return selectedIndex;
	}

	@Override
	public int prevIndex() {
		if (selectedIndex > 0) {
			selectedIndex--;
		}
		return selectedIndex;
	}

	@Override
	public void setCurIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public void setCurValue(Object val) {
		Station newStation = (Station) val;
		for (int i = 0; i < stations.size(); i++) {
			Station station = stations.get(i);
			// Names are compared ignoring case. If none matches, the selection falls back to index
			// 0.
			if (newStation.toString().equalsIgnoreCase(station.toString())) {
				setCurIndex(i);
				return;
			}
		}
		setCurIndex(0);
	}

	@Override
	public void setValue(int idx, Object obj) {
		stations.set(idx, (Station)obj);
	}

	@Override
	public int getCurIndex() {
		return selectedIndex;
	}

	@Override
	public int getBeforeNum() {
		return selectedIndex;
	}

	@Override
	public int getAfterNum() {
		// Counts from the selection to the end, including the selected item. With 5 stations and
		// index 2, before is 2 and after is 3.
		return getLen() - selectedIndex;
	}

}
