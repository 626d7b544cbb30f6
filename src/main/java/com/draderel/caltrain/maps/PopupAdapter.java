/*
 * Supplies the contents of a map marker's info window: because getInfoWindow returns null, the map
 * calls getInfoContents, which fills a fresh popup layout with the marker's title and snippet.
 */
package com.draderel.caltrain.maps;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draderel.caltrain.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window of a station marker: the station's name over the train's time there.
 */
public class PopupAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * Set once by the constructor; it inflates a new popup on every getInfoContents call.
     */
    private LayoutInflater inflater;

    public PopupAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Null keeps the map's own window frame around getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Inflating with a null parent builds a new, unattached view on each call, so no popup is
        // reused between markers.
        View popup = inflater.inflate(R.layout.popup, null);

        ((TextView) popup.findViewById(R.id.title)).setText(marker.getTitle());
        ((TextView) popup.findViewById(R.id.snippet)).setText(marker.getSnippet());

        return popup;
    }
}
