/*
 * Loads a bundled stop-times CSV once into static train lists, split by direction and by weekday
 * or weekend, and answers timetable queries from them. load must run first: it fills the station
 * order and the four train lists, then posts loadStopsMaps to a Handler so the per-station stop
 * maps are built later on the same looper. getRides reads the train lists directly, while
 * getStopsAt reads the stop maps and removes past stops from the list it returns. Direction
 * everywhere comes from the southernmost-first order in latMap, and fares come from the zone gap
 * given by Station.getZone.
 */
package com.draderel.caltrain.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.draderel.caltrain.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("UseSparseArrays")
public class Schedule {

    /**
     * Set only after the whole file is read without an exception, so a failed load is tried again
     * on the next call.
     */
    private static boolean alreadyLoaded = false;
    private static ArrayList<Train> southWeekday, northWeekday, southWeekend, northWeekend;
    /**
     * Rank of each station from south (0) to north (28); it drives direction tests and lists the
     * stations that get stop maps.
     */
    private static HashMap<Station, Integer> latMap;
    /**
     * Coordinates for map markers, filled lazily by getStopsMap and separate from the timetable
     * data.
     */
    private static HashMap<Station, LatLng> stopsMap;
    /**
     * Per station, every stop that trains of one direction and day type make there; these stay
     * null until the posted loadStopsMaps runs.
     */
    private static HashMap<Station, ArrayList<Stop>> stopsAtStationNorthWeekday,
        stopsAtStationSouthWeekday, stopsAtStationNorthWeekend, stopsAtStationSouthWeekend;

    @SuppressWarnings("deprecation")
    public static void load(Context context) {
        
        // Repeat calls return here before posting again, so the stop maps are built only once per
        // successful load.
        if (alreadyLoaded) {
            Log.d(Schedule.class.getName(), "Schedule already loaded, returning from load()");
            return;
        }
        
        // Must come before parsing, because addTrain calls isNorthBound, which reads latMap.
        loadLatMap();
        
        // Read in our csv data
        southWeekday = new ArrayList<Train>();
        northWeekday = new ArrayList<Train>();
        southWeekend = new ArrayList<Train>();
        northWeekend = new ArrayList<Train>();

        // Keys must match the station text in the CSV exactly; a name not listed here looks up
        // null and is stored as a stop with a null station.
        HashMap<String, Station> stationsMap = new HashMap<String, Station>();
        stationsMap.put("Gilroy Caltrain", Station.GILROY);
        stationsMap.put("San Martin Caltrain", Station.SAN_MARTIN);
        stationsMap.put("Morgan Hill Caltrain", Station.MORGAN_HILL);
        stationsMap.put("Blossom Hill Caltrain", Station.BLOSSOM_HILL);
        stationsMap.put("Capitol Caltrain", Station.CAPITOL);
        stationsMap.put("Tamien Caltrain", Station.TAMIEN);
        stationsMap.put("San Jose Caltrain", Station.SAN_JOSE);
        stationsMap.put("College Park Caltrain", Station.COLLEGE_PARK);
        stationsMap.put("Santa Clara Caltrain", Station.SANTA_CLARA);
        stationsMap.put("Lawrence Caltrain", Station.LAWRENCE);
        stationsMap.put("Sunnyvale Caltrain", Station.SUNNYVALE);
        stationsMap.put("Mountain View Caltrain", Station.MOUNTAIN_VIEW);
        stationsMap.put("San Antonio Caltrain", Station.SAN_ANTONIO);
        stationsMap.put("California Ave Caltrain", Station.CALIFORNIA_AVE);
        stationsMap.put("Palo Alto Caltrain", Station.PALO_ALTO);
        stationsMap.put("Menlo Park Caltrain", Station.MENLO_PARK);
        stationsMap.put("Redwood City Caltrain", Station.REDWOOD_CITY);
        stationsMap.put("San Carlos Caltrain", Station.SAN_CARLOS);
        stationsMap.put("Belmont Caltrain", Station.BELMONT);
        stationsMap.put("Hillsdale Caltrain", Station.HILLSDALE);
        stationsMap.put("Hayward Park Caltrain", Station.HAYWARD_PARK);
        stationsMap.put("San Mateo Caltrain", Station.SAN_MATEO);
        stationsMap.put("Burlingame Caltrain", Station.BURLINGAME);
        stationsMap.put("Millbrae Caltrain", Station.MILLBRAE);
        stationsMap.put("San Bruno Caltrain", Station.SAN_BRUNO);
        stationsMap.put("So. San Francisco Caltrain", Station.SO_SAN_FRANCISCO);
        stationsMap.put("Bayshore Caltrain", Station.BAYSHORE);
        stationsMap.put("22nd Street Caltrain", Station.TWENTY_SECOND_ST);
        stationsMap.put("San Francisco Caltrain", Station.SAN_FRANCISCO);

        BufferedReader reader = null;
        try {
            reader =
                    new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.stop_times)));

            // Discards the header row.
            String line = reader.readLine(); // ignore
            // Rows are grouped by train, and a train is stored when the number changes (the last
            // one at the end of the file). The first
            // data row must be train 101. Otherwise the else branch runs with an empty stop list,
            // get(0) throws, and loading ends.
            int currentTrain = 101;
            ArrayList<Stop> currentTrainStops = new ArrayList<Stop>();
            while ((line = reader.readLine()) != null) {

                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                // Quotes are stripped before splitting, so a quoted field that contains a comma
                // would be split apart.
                String[] tokens = line.replaceAll("\"", "").split(",");
                // Train number is the text before the first underscore of column 0, so an id like
                // "101_x" gives 101.
                int trainNumber = Integer.parseInt(tokens[0].split("_")[0]);
                // Column 1 loses its colons and keeps four digits, so "06:45:00" becomes "0645"
                // for getDate.
                Date stopTime = getDate(tokens[1].replaceAll(":", "").substring(0, 4));
                // Station name is read from column 3.
                Station station = stationsMap.get(tokens[3]);

                // We are still looking at the same train
                if (trainNumber == currentTrain) {
                    currentTrainStops.add(new Stop(station, stopTime));
                } else {
                    // we are on the next train now
                    addTrain(currentTrain, currentTrainStops);

                    // next train
                    currentTrainStops = new ArrayList<Stop>();
                    currentTrainStops.add(new Stop(station, stopTime));
                    currentTrain = trainNumber;
                }

            }
            // Stores the final train, which the loop never reaches because no later row changes
            // the number.
            addTrain(currentTrain, currentTrainStops);

            // Any parse or read exception before this point skips it and falls to the empty catch,
            // leaving the lists partly filled.
            alreadyLoaded = true;

        } catch (Exception ex) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
            }
        }
        
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one; the stop maps appear only after load returns and the looper runs the task.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadStopsMaps();
            }
        });
    }

    /**
     * Direction comes from the first two stops, so every train needs at least two rows in the
     * file. Numbers 400 and above go to the weekend lists; for example, train 101 running from San
     * Jose (6) to Palo Alto (14) lands in northWeekday.
     */
    private static void addTrain(int currentTrain, ArrayList<Stop> currentTrainStops) {
        boolean northbound = isNorthBound(currentTrainStops.get(0).getStation(),
                currentTrainStops.get(1).getStation());

        if (northbound) {
            if (currentTrain >= 400) {
                northWeekend.add(new Train(currentTrain, currentTrainStops));
            } else {
                northWeekday.add(new Train(currentTrain, currentTrainStops));
            }
        } else {
            if (currentTrain >= 400) {
                southWeekend.add(new Train(currentTrain, currentTrainStops));
            } else {
                southWeekday.add(new Train(currentTrain, currentTrainStops));
            }
        }
    }

    /**
     * Builds all four maps from the already loaded train lists, in the same order the getters
     * expect.
     */
    private static void loadStopsMaps() {
        stopsAtStationNorthWeekday = new HashMap<Station, ArrayList<Stop>>();
        loadStopsMap(stopsAtStationNorthWeekday, false, true);
        stopsAtStationSouthWeekday = new HashMap<Station, ArrayList<Stop>>();
        loadStopsMap(stopsAtStationSouthWeekday, false, false);
        stopsAtStationNorthWeekend = new HashMap<Station, ArrayList<Stop>>();
        loadStopsMap(stopsAtStationNorthWeekend, true, true);
        stopsAtStationSouthWeekend = new HashMap<Station, ArrayList<Stop>>();
        loadStopsMap(stopsAtStationSouthWeekend, true, false);
    }
    
    /**
     * Each station in latMap gets an entry, with an empty list when no train in the chosen list
     * stops there. Stops keep the order of trains in the list, not time order, which getStopsAt
     * fixes by sorting.
     */
    private static void loadStopsMap(HashMap<Station, ArrayList<Stop>> stopsMap, boolean weekend, boolean northbound) {
        ArrayList<Train> schedule;
        if (weekend) {
            if (northbound) {
                schedule = northWeekend;
            } else {
                schedule = southWeekend;
            }
        } else {
            if (northbound) {
                schedule = northWeekday;
            } else {
                schedule = southWeekday;
            }
        }
        
        try {
            for (Station station : latMap.keySet()) {
                ArrayList<Stop> stops = new ArrayList<Stop>();
                for (Train train : schedule) {
                    Stop stop = train.getStop(station);
                    if (stop != null) {
                        stops.add(stop);
                    }
                }
                stopsMap.put(station, stops);
            }
        } catch (NullPointerException ex) {ex.printStackTrace();}
    }

    // 0 is southernmost
    private static void loadLatMap() {
        // Indexes rise by one per station going north; isNorthBound compares them, so inserting a
        // station means renumbering the ones after it.
        latMap = new HashMap<Station, Integer>();
        latMap.put(Station.GILROY, 0);
        latMap.put(Station.SAN_MARTIN, 1);
        latMap.put(Station.MORGAN_HILL, 2);
        latMap.put(Station.BLOSSOM_HILL, 3);
        latMap.put(Station.CAPITOL, 4);
        latMap.put(Station.TAMIEN, 5);
        latMap.put(Station.SAN_JOSE, 6);
        latMap.put(Station.COLLEGE_PARK, 7);
        latMap.put(Station.SANTA_CLARA, 8);
        latMap.put(Station.LAWRENCE, 9);
        latMap.put(Station.SUNNYVALE, 10);
        latMap.put(Station.MOUNTAIN_VIEW, 11);
        latMap.put(Station.SAN_ANTONIO, 12);
        latMap.put(Station.CALIFORNIA_AVE, 13);
        latMap.put(Station.PALO_ALTO, 14);
        latMap.put(Station.MENLO_PARK, 15);
        latMap.put(Station.REDWOOD_CITY, 16);
        latMap.put(Station.SAN_CARLOS, 17);
        latMap.put(Station.BELMONT, 18);
        latMap.put(Station.HILLSDALE, 19);
        latMap.put(Station.HAYWARD_PARK, 20);
        latMap.put(Station.SAN_MATEO, 21);
        latMap.put(Station.BURLINGAME, 22);
        latMap.put(Station.MILLBRAE, 23);
        latMap.put(Station.SAN_BRUNO, 24);
        latMap.put(Station.SO_SAN_FRANCISCO, 25);
        latMap.put(Station.BAYSHORE, 26);
        latMap.put(Station.TWENTY_SECOND_ST, 27);
        latMap.put(Station.SAN_FRANCISCO, 28);
    }

    /**
     * Parses a four-digit HHmm string and moves its hour and minute onto the current date, keeping
     * today's seconds and milliseconds. For "0015", the hour 0 is under 3, so the result is
     * tomorrow at 00:15. An unparsable string is logged and returns null.
     */
    @SuppressWarnings("deprecation")
    private static Date getDate(String date) {
        SimpleDateFormat df = new SimpleDateFormat("HHmm");
        Date newDate;
        try {
            newDate = new Date();
            Date aDate = df.parse(date);
            newDate.setHours(aDate.getHours());
            newDate.setMinutes(aDate.getMinutes());
            // times before 3am belong to the next day
            if (newDate.getHours() < 3) {
                newDate.setDate(newDate.getDate() + 1);
            }
        } catch (Exception e) {
            Log.e(Schedule.class.getName(), "Exception getting time for: " + date, e);
            newDate = null;
        }
        return newDate;
    }

    /**
     * Needs the posted loadStopsMaps to have run, or the chosen map is null and dereferencing it
     * throws.
     */
    public static ArrayList<Stop> getStopsAt(Station station, boolean weekend, boolean northbound, Date now) {
        HashMap<Station, ArrayList<Stop>> stopsMap;
        if (weekend) {
            if (northbound) {
                stopsMap = stopsAtStationNorthWeekend;
            } else {
                stopsMap = stopsAtStationSouthWeekend;
            }
        } else {
            if (northbound) {
                stopsMap = stopsAtStationNorthWeekday;
            } else {
                stopsMap = stopsAtStationSouthWeekday;
            }
        }
        if (!stopsMap.containsKey(station)) {
            throw new IllegalArgumentException("Station " + station.toString() + " does not exist in this map");
        }
        
        // This is the list held in the map, not a copy, so the removal below drops past stops from
        // the stored list for every later call.
        ArrayList<Stop> stops = stopsMap.get(station);
        Iterator<Stop> iter = stops.iterator();
        while(iter.hasNext()) {
            Stop stop = iter.next();
            // A stop departing exactly at now counts as past and is removed.
            if (!stop.getDate().after(now)) {
                iter.remove();
            }
        }
        // Sorts by Stop's natural ordering.
        Collections.sort(stops);
        
        return stops;
    }
    
    /**
     * weekend selects the weekend lists. A train is kept only if it stops at both stations, and
     * the result is sorted by departure time.
     */
    public static ArrayList<Ride> getRides(Station from, Station to, boolean weekend) {
        ArrayList<Ride> rides = new ArrayList<Ride>();
        
        ArrayList<Train> schedule;
        if (weekend) {
            // Direction is judged from the pair itself; when from equals to the ranks are equal,
            // so the southbound lists are used.
            if (isNorthBound(from, to)) {
                schedule = northWeekend;
            } else {
                schedule = southWeekend;
            }
        } else {
            if (isNorthBound(from, to)) {
                schedule = northWeekday;
            } else {
                schedule = southWeekday;
            }
        }
        
        for (Train train : schedule) {
            Stop fromStop = train.getStop(from);
            Stop toStop = train.getStop(to);
            if (fromStop != null && toStop != null) {
                rides.add(new Ride(fromStop, toStop, train));
            }
        }

        Collections.sort(rides, new Comparator<Ride>() {
            @Override
            public int compare(Ride r1, Ride r2) {
                // Rides are ordered by departure from the boarding station, not by train number.
                return r1.getFrom().getDate().compareTo(r2.getFrom().getDate());
            }
        });

        return rides;
    }
    
    public static boolean isNorthBound(Station from, Station to) {
        // Compares ranks by unboxing; every Station constant has an entry, so none is null. San
        // Jose (6) to Palo Alto (14) gives true.
        return latMap.get(from) < latMap.get(to);
    }

    public static HashMap<Station, LatLng> getStopsMap() {
        // Built on first call and returned as the same map afterwards; there is no locking around
        // the lazy creation.
        if (stopsMap == null) {
            stopsMap = new HashMap<Station, LatLng>();
            stopsMap.put(Station.TWENTY_SECOND_ST, new LatLng(37.757674, -122.392636));
            stopsMap.put(Station.BAYSHORE, new LatLng(37.709544, -122.401318));
            stopsMap.put(Station.BELMONT, new LatLng(37.520504, -122.276075));
            stopsMap.put(Station.BLOSSOM_HILL, new LatLng(37.252801, -121.797369));
            stopsMap.put(Station.BURLINGAME, new LatLng(37.579719, -122.345266));
            stopsMap.put(Station.CALIFORNIA_AVE, new LatLng(37.428835, -122.142703));
            stopsMap.put(Station.CAPITOL, new LatLng(37.284359, -121.841589));
            stopsMap.put(Station.COLLEGE_PARK, new LatLng(37.342170, -121.914998));
            stopsMap.put(Station.GILROY, new LatLng(37.003084, -121.567091));
            stopsMap.put(Station.HAYWARD_PARK, new LatLng(37.552346, -122.308916));
            stopsMap.put(Station.HILLSDALE, new LatLng(37.537503, -122.298001));
            stopsMap.put(Station.LAWRENCE, new LatLng(37.371578, -121.996982));
            stopsMap.put(Station.MENLO_PARK, new LatLng(37.454604, -122.182518));
            stopsMap.put(Station.MILLBRAE, new LatLng(37.600006, -122.386534));
            stopsMap.put(Station.MORGAN_HILL, new LatLng(37.129081, -121.650721));
            stopsMap.put(Station.MOUNTAIN_VIEW, new LatLng(37.393879, -122.076327));
            stopsMap.put(Station.PALO_ALTO, new LatLng(37.443070, -122.164900));
            stopsMap.put(Station.REDWOOD_CITY, new LatLng(37.485412, -122.231957));
            stopsMap.put(Station.SAN_ANTONIO, new LatLng(37.407157, -122.107231));
            stopsMap.put(Station.SAN_BRUNO, new LatLng(37.621572, -122.406408));
            stopsMap.put(Station.SAN_CARLOS, new LatLng(37.507361, -122.260365));
            stopsMap.put(Station.SAN_FRANCISCO, new LatLng(37.7764393371,-122.394322993));
            stopsMap.put(Station.SAN_JOSE, new LatLng(37.330196, -121.901985));
            stopsMap.put(Station.SAN_MARTIN, new LatLng(37.085775, -121.610809));
            stopsMap.put(Station.SAN_MATEO, new LatLng(37.568209, -122.323933));
            stopsMap.put(Station.SANTA_CLARA, new LatLng(37.352915, -121.936376));
            stopsMap.put(Station.SO_SAN_FRANCISCO, new LatLng(37.657013, -122.405516));
            stopsMap.put(Station.SUNNYVALE, new LatLng(37.377589, -122.030116));
            stopsMap.put(Station.TAMIEN, new LatLng(37.311640, -121.883900));
        }
        
        return stopsMap;
    }
    
    public static double getPrice(Station start, Station end) {
        // Fare depends only on how many zones apart the stations are. San Jose (zone 4) to San
        // Francisco (zone 1) is 3 apart, which costs 7.0.
        int zoneDifference = Math.abs(start.getZone() - end.getZone());
        
        double price;
        switch (zoneDifference) {
        case 0: {
            price = 0.0;
            break;
        }
        case 1: {
            price = 3.0;
            break;
        }
        case 2: {
            price = 5.0;
            break;
        }
        case 3: {
            price = 7.0;
            break;
        }
        case 4: {
            price = 9.0;
            break;
        }
        case 5: {
            price = 11.0;
            break;
        }
        // A gap of 6 falls through to the default and costs 13.0, as does any larger gap.
        case 6: {}
        default: {
            price = 13.0;
            break;
        }
        }
        
        return price;
    }
    
    public static String getPriceStr(Station start, Station end) {
        // Fraction digits are optional, so 7.0 prints as "$7".
        DecimalFormat df = new DecimalFormat("$#.##");
        return df.format(getPrice(start, end));
    }
    
}
