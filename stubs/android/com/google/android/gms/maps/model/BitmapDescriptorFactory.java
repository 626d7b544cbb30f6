/* Stand-in for Google Maps v2's BitmapDescriptorFactory, which no registry serves. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    /**
     * Just three of the library's hues.
     */
    public static final float HUE_RED = 0.0f;
    public static final float HUE_GREEN = 120.0f;
    public static final float HUE_BLUE = 240.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
