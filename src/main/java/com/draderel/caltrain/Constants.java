/*
 * Holds a single shared string constant, the base URL.
 */
package com.draderel.caltrain;

/**
 * Constants
 */
public class Constants {

	public static final String BASE_URL = "http://www.trainschedule.example/caltrain";

}
