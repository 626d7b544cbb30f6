/*
 * Stand-in for Google Maps v2's camera update, which no registry serves: the camera that shows the
 * given bounds, with the padding, in a map view of a given size.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private static final double TILE_SIZE = 256;

    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The largest zoom at which the bounds, in Web Mercator, fit inside the padded view. */
    CameraPosition positionFor(int width, int height) {
        if (width == 0 || height == 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double spanY = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        double scale = Math.min((width - 2 * padding) / (TILE_SIZE * spanX), (height - 2 * padding) / (TILE_SIZE * spanY));
        // The zoom is not clamped here, unlike the real map, which keeps it between its minimum
        // and maximum zoom levels.
        return new CameraPosition(bounds.getCenter(), (float) (Math.log(scale) / Math.log(2)));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
