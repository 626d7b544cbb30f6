/*
 * Holds a train's number and its stops, and classifies the train by number: 400 and above counts
 * as weekend, and four numbers in a static set count as Saturday-only. The first constructor call
 * fills that set, which stays null until then, so isSaturdayOnly needs some Train to have been
 * built first.
 */
package com.draderel.caltrain.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class Train implements Serializable
{
	private static HashSet<Integer> saturdayOnlyTrains;

	private int number;
	private ArrayList<Stop> stops;

	public Train(int number, ArrayList<Stop> stops)
	{
		this.number = number;
		this.stops = stops;
		if (saturdayOnlyTrains == null)
		{
			saturdayOnlyTrains = new HashSet<Integer>();
			saturdayOnlyTrains.add(421);
			saturdayOnlyTrains.add(451);
			saturdayOnlyTrains.add(450);
			saturdayOnlyTrains.add(454);
		}
	}

	public boolean isWeekend()
	{
		return number >= 400;
	}

	public ArrayList<Stop> getStops()
	{
		return stops;
	}

	public int getNumber()
	{
		return number;
	}

	public Stop getStop(Station station)
	{
		for (Stop stop : stops)
		{
			// Identity comparison: only the very Station instance held by a stop matches. The
			// first match wins, and null means the train does not stop there.
			if (stop.getStation() == station)
			{
				return stop;
			}
		}
		return null;
	}

	public boolean isSaturdayOnly()
	{
		return saturdayOnlyTrains.contains(number);
	}

}
