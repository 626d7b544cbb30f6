/*
 * Builds one tweet from a JSON object of a timeline response, parsing created_at in a form like
 * Wed Aug 27 13:08:45 +0000 2008. It also derives a short age label when the tweet is built. If
 * the date fails to parse, the error is logged and the date, date string and label stay null.
 * Tweets sort newest first and are equal when their ids match.
 */
package com.draderel.caltrain.twitter;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class Tweet implements Comparable<Tweet>
{
	private String text;
	private long id;
	private String createdDateStr;
	private Date createdDate;
	private String timeSince;

	public Tweet(JSONObject json)
	{
		// optLong and optString give 0 and an empty string for absent keys, so missing fields
		// never make construction throw.
		this.id = json.optLong("id");
		this.text = json.optString("text");
		String dateStr = json.optString("created_at");
		SimpleDateFormat dfGMT = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.US);
		try
		{
			createdDate = dfGMT.parse(dateStr);
			createdDateStr = dfGMT.format(createdDate);
			loadTimeSince();
		}
		catch (ParseException e)
		{
			Log.e(Tweet.class.getName(), "Error parsing tweet", e);
		}
	}

	public String getText()
	{
		return text;
	}

	public String getCreatedStr()
	{
		return createdDateStr;
	}

	public Date getCreatedDate()
	{
		return createdDate;
	}

	public String getTimeSince()
	{
		return timeSince;
	}

	@Override
	public int compareTo(Tweet another)
	{
		// A tweet whose date could not be read sorts as the oldest.
		Date anotherDate = another.getCreatedDate() == null ? new Date(0) : another.getCreatedDate();
		// Comparing the other date against this one reverses the natural order, so newer tweets
		// come first.
		return anotherDate.compareTo(createdDate == null ? new Date(0) : createdDate);
	}

	private void loadTimeSince()
	{
		Calendar now = new GregorianCalendar(TimeZone.getTimeZone("America/Los_Angeles"), Locale.US);
		Calendar then = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"), Locale.US);
		then.setTime(createdDate);

		// The age is fixed when the tweet is built, not when it is shown. Integer division
		// truncates: 90 minutes gives dhours 1 and dminutes 90, so the label is 1h. 45 minutes
		// gives 45m, and 30 hours switches to a day-and-month date.
		long diff = now.getTimeInMillis() - then.getTimeInMillis();
		long dminutes = diff / (60 * 1000);
		long dhours = diff / (60 * 60 * 1000);
		if (dhours > 23)
		{
			// Uses the device's default locale and time zone for the day-and-month text.
			SimpleDateFormat df = new SimpleDateFormat("d MMM");
			timeSince = df.format(createdDate);
		}
		else
		{
			if (dminutes > 59)
			{
				timeSince = dhours + "h";
			}
			else
			{
				timeSince = dminutes + "m";
			}
		}
	}

	public long getId()
	{
		return id;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Tweet && id == ((Tweet) o).getId();
	}
}
