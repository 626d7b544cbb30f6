/* Stand-in for Google Maps v2's Marker, which no registry serves: a marker the map keeps. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final MarkerOptions options;

    /**
     * Public here, unlike the library.
     */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    /**
     * The library's Marker has no icon getter.
     */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    /** What a tap on the marker does on the real map. */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
