/*
 * Declares a single callback that receives a selected station.
 */
package com.draderel.caltrain;

import com.draderel.caltrain.schedule.Station;

public interface StationSelectedCallback {

	public void onStationSelected(Station station);
	
}
