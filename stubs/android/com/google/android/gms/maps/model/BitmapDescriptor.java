/* Stand-in for Google Maps v2's BitmapDescriptor, which no registry serves: a marker of one hue. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /**
     * The library's class has no such getter.
     */
    public float getHue() {
        return hue;
    }
}
