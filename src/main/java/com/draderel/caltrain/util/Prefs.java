/*
 * Singleton wrapper over one private SharedPreferences file. It holds the last chosen stations for
 * weekday and weekend trips, a tweet count, a last location, registration ids and the trains
 * picked for push notifications. Getters fall back to fixed defaults when a key is unset, and
 * every setter writes through a private save that commits at once. The push-train list is a
 * dash-joined string that getPushTrains parses and that addPushTrain and removePushTrain rewrite.
 */
package com.draderel.caltrain.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.draderel.caltrain.schedule.Train;

import java.util.ArrayList;

public class Prefs
{
	private static Prefs instance;

	private SharedPreferences prefs;

	/**
	 * Key names in the preferences file; renaming one makes the value stored under the old name
	 * unreachable.
	 */
	private static class Keys
	{
		private static final String LAST_FROM_WEEKDAY = "lastFromWeekday";
		private static final String LAST_TO_WEEKDAY = "lastToWeekday";
		private static final String LAST_FROM_WEEKEND = "lastFromWeekend";
		private static final String LAST_TO_WEEKEND = "lastToWeekend";
		private static final String TWEETS = "tweets";
		private static final String MY_LAT = "myLat";
		private static final String MY_LON = "myLon";
		public static final String GCM_REG_ID = "gcm_rid";
		public static final String GCM_TO_REGISTER_TO_SERVER = "gcm_to_register_to_server";
		public static final String GCM_TO_UNREGISTER_FROM_SERVER = "gcm_to_unregister_from_server";
		private static final String PUSH_TRAINS = "push_trains";
	}

	private Prefs(Context context)
	{
		prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	/**
	 * The first caller's context creates the instance and later contexts are ignored, so every
	 * call returns the same object while the static field lives.
	 */
	public static Prefs getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new Prefs(context);
		}
		return instance;
	}

	public String getLastFromWeekday()
	{
		return prefs.getString(Keys.LAST_FROM_WEEKDAY, "San Jose");
	}

	public void setLastFromWeekday(String value)
	{
		save(Keys.LAST_FROM_WEEKDAY, value);
	}

	public String getLastToWeekday()
	{
		return prefs.getString(Keys.LAST_TO_WEEKDAY, "Palo Alto");
	}

	public void setLastToWeekday(String value)
	{
		save(Keys.LAST_TO_WEEKDAY, value);
	}

	public String getLastFromWeekend()
	{
		return prefs.getString(Keys.LAST_FROM_WEEKEND, "Santa Clara");
	}

	public void setLastFromWeekend(String value)
	{
		save(Keys.LAST_FROM_WEEKEND, value);
	}

	public String getLastToWeekend()
	{
		return prefs.getString(Keys.LAST_TO_WEEKEND, "Millbrae");
	}

	public void setLastToWeekend(String value)
	{
		save(Keys.LAST_TO_WEEKEND, value);
	}

	public void setTweets(int value)
	{
		save(Keys.TWEETS, value);
	}

	public int getTweets()
	{
		// Returns 25 when no count has been saved.
		return prefs.getInt(Keys.TWEETS, 25);
	}

	public void setMyLocation(Location value)
	{
		// A null location is ignored, leaving the last saved coordinates in place.
		if (value != null)
		{
			save(Keys.MY_LAT, Double.toString(value.getLatitude()));
			save(Keys.MY_LON, Double.toString(value.getLongitude()));
		}
	}

	public Location getMyLocation()
	{
		// Coordinates are stored as decimal strings and parsed back. With nothing saved, the
		// result is a location at latitude 0, longitude 0 rather than null.
		double lat = Double.parseDouble(prefs.getString(Keys.MY_LAT, "0"));
		double lon = Double.parseDouble(prefs.getString(Keys.MY_LON, "0"));
		Location location = new Location("hi");
		location.setLatitude(lat);
		location.setLongitude(lon);
		return location;
	}

	public String getGcmToUnregisterFromServer()
	{
		return prefs.getString(Keys.GCM_TO_UNREGISTER_FROM_SERVER, "");
	}

	public void setGcmToUnregisterFromServer(String id)
	{
		save(Keys.GCM_TO_UNREGISTER_FROM_SERVER, id);
	}

	public String getGcmToRegisterToServer()
	{
		return prefs.getString(Keys.GCM_TO_REGISTER_TO_SERVER, "");
	}

	public void setGcmToRegisterToServer(String id)
	{
		save(Keys.GCM_TO_REGISTER_TO_SERVER, id);
	}

	public String getGcmId()
	{
		return prefs.getString(Keys.GCM_REG_ID, "");
	}

	public void setGcmId(String id)
	{
		save(Keys.GCM_REG_ID, id);
	}

	/* Train numbers for push notifications, stored as a dash-delimited list */
	public ArrayList<Integer> getPushTrains()
	{
		ArrayList<Integer> trains = new ArrayList<Integer>();
		// An unset key gives an empty string, which splits to one empty piece and yields an empty
		// list. Stray dashes left by removePushTrain also give empty pieces, so -409 yields just
		// 409.
		String[] trainsArr = (prefs.getString(Keys.PUSH_TRAINS, "")).split("-");
		for (String trainStr : trainsArr)
		{
			if (!TextUtils.isEmpty(trainStr))
			{
				// A piece that is not a number throws NumberFormatException out of this method.
				trains.add(Integer.parseInt(trainStr));
			}
		}
		return trains;
	}

	public void addPushTrain(Train trainToAdd)
	{
		ArrayList<Integer> trains = getPushTrains();
		// The number is boxed, so contains compares by value and a train already in the list is
		// not added twice.
		if (!trains.contains(trainToAdd.getNumber()))
		{
			trains.add(trainToAdd.getNumber());
			StringBuilder sb = new StringBuilder();
			// Puts dashes only between items: adding 409 to 101 and 305 saves 101-305-409.
			for (int i = 0; i < trains.size(); i++)
			{
				sb.append(trains.get(i));
				if (i != trains.size() - 1)
				{
					sb.append("-");
				}
			}
			save(Keys.PUSH_TRAINS, sb.toString());
		}
	}

	public void removePushTrain(Train trainToRemove)
	{
		String trains = prefs.getString(Keys.PUSH_TRAINS, "");
		// Only a whole number is removed, so removing 101 leaves 1101. Collapsing "--" rejoins
		// neighbours, e.g. removing 305 from "101-305-409" gives "101-409". An edge removal leaves
		// a stray dash that getPushTrains skips.
		trains = trains.replaceAll("\\b" + trainToRemove.getNumber() + "\\b", "").replaceAll("--", "-");
		save(Keys.PUSH_TRAINS, trains);
	}

	private void save(String key, String value)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, and its success result is not
		// checked.
		editor.commit();
	}

	private void save(String key, int value)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

}
