/*
 * Declares the package's cloud-to-device message permission name as a constant.
 */
package com.draderel.caltrain;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.draderel.caltrain.permission.C2D_MESSAGE";
    }
}
