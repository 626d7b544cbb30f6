/*
 * Pairs a station with a time and orders stops by that time, earliest first; toString joins the
 * station and a time such as 1:05pm with an @.
 */
package com.draderel.caltrain.schedule;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Stop implements Serializable, Comparable
{
	private Station station;
	private Date date;

	public Stop(Station station, Date date)
	{
		this.station = station;
		this.date = date;
	}

	public Station getStation()
	{
		return station;
	}

	public Date getDate()
	{
		return date;
	}

	public String getDateStr()
	{
		SimpleDateFormat df = new SimpleDateFormat("h:mma", Locale.US);
		return df.format(date).replace("PM", "pm").replace("AM", "am");
	}

	@Override
	public String toString()
	{
		return station.toString() + "@" + getDateStr();
	}

	@Override
	public int compareTo(Object another)
	{
		// The cast means comparing with anything other than a Stop throws ClassCastException.
		return date.compareTo(((Stop) another).getDate());
	}
}
