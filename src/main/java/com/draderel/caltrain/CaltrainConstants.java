/*
 * Shared string keys that implementing classes use for bundle and intent extras.
 */
package com.draderel.caltrain;

public interface CaltrainConstants {
	
	public static final String TRAIN = "train";
	public static final String RIDE = "ride";
	public static final String EXTRA_FROM_NOTIFICATIONS = "from_notifications";

}
