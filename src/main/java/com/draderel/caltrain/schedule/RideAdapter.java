/*
 * Turns a list of rides into list rows that show times, duration, train number and a Saturday-only
 * flag. The row to highlight is fixed once in the constructor, by scanning for the first ride
 * whose departure is still ahead. That scan assumes the list is ordered by departure, which
 * Schedule.getRides provides. getView reuses recycled rows, so every view it touches is set on
 * each call rather than only when a row is first inflated.
 */
package com.draderel.caltrain.schedule;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draderel.caltrain.R;

import java.util.ArrayList;
import java.util.Date;

public class RideAdapter extends ArrayAdapter<Ride> {
    
    private ArrayList<Ride> rides;
    private LayoutInflater inflater;
    
    /**
     * Stays -1 when no ride departs after the moment the adapter is built, and then no row is
     * highlighted.
     */
    private int positionToHighlight = -1;

    public RideAdapter(Context context, ArrayList<Ride> rides) {
        super(context, R.layout.ride, rides);
        this.rides = rides;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findClosestPosition();
    }

    /**
     * Stops at the first later departure, so on a list sorted by departure this is the next train
     * to leave.
     */
    private void findClosestPosition() {
        Date now = new Date();
        for (int i = 0; i < rides.size(); i++) {
            Date date = rides.get(i).getFrom().getDate();
            if (date.after(now)) {
                positionToHighlight = i;
                break;
            }
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps values from its last ride, which is why every field below is set
        // again on each call.
        View v = convertView;
        
        if (v == null) {
            v = inflater.inflate(R.layout.ride, null);
        }
        
        Ride ride = rides.get(position);

        String fromStr = ride.getFrom().getDateStr();
        String toStr = ride.getTo().getDateStr();
        // The last two characters are taken as the am/pm marker. If the strings were "7:15am" and
        // "8:02am", the row would read "7:15 - 8:02am"; with differing markers both are kept.
        String fromMeridian = fromStr.substring(fromStr.length() - 2);
        String toMeridian = toStr.substring(toStr.length() - 2);
        if (fromMeridian.equalsIgnoreCase(toMeridian)) {
            fromStr = fromStr.substring(0, fromStr.length() - 2);
        }
        
        TextView timesView = (TextView) v.findViewById(R.id.times);
        timesView.setText(fromStr + " - " + toStr);

        TextView durationView = (TextView) v.findViewById(R.id.duration);
        // Duration comes from the stop Dates, not from the display strings, and is truncated to
        // whole minutes.
        long millis = ride.getTo().getDate().getTime() - ride.getFrom().getDate().getTime();
        long mins = millis / 60000;
        // A negative gap means arrival wrapped past midnight. The arrival's day-of-month is set to
        // today plus one and the gap is computed again, so 23:50 to 00:10 gives 20 mins.
        if (mins < 0) {
            Date toDate = ride.getTo().getDate();
            Date todayDate = new Date();
            toDate.setDate(todayDate.getDate() + 1);
            millis = toDate.getTime() - ride.getFrom().getDate().getTime();
            mins = millis / 60000;
        }
        durationView.setText(mins + " mins");

        int trainnum = ride.getTrain().getNumber();
        int color;
        // The duration colour is chosen by train-number band: above 800 green, 401–800 white,
        // 301–400 green, 201–300 white, 101–200 red, else white.
        if (trainnum > 800) {color = Color.GREEN;}
        else if (trainnum > 400) {color = Color.WHITE;}
        else if (trainnum > 300) {color = Color.GREEN;}
        else if (trainnum > 200) {color = Color.WHITE;}
        else if (trainnum > 100) {color = Color.RED;}
        else {color = Color.WHITE;}
        durationView.setTextColor(color);

        // Even rows get black at alpha 0x80, which is half-transparent; odd rows are left clear,
        // giving alternate striping.
        int shadingColor = position % 2 == 0 ? 0x80000000 : Color.TRANSPARENT;
        v.findViewById(R.id.ride_subroot).setBackgroundColor(shadingColor);
        // The highlighted row's outer view uses a drawable instead of the stripe colour, and the
        // inner view keeps its stripe.
        if (position == positionToHighlight) {
            v.findViewById(R.id.ride_root).setBackgroundResource(R.drawable.textlines);
        } else {
            v.findViewById(R.id.ride_root).setBackgroundColor(shadingColor);
        }
        
        TextView numberView = (TextView) v.findViewById(R.id.train_number);
        numberView.setText("#" + ride.getTrain().getNumber());

        TextView satOnlyView = (TextView) v.findViewById(R.id.sat_only);
        satOnlyView.setVisibility(ride.getTrain().isSaturdayOnly() ? View.VISIBLE : View.GONE);
        
        return v;
    }
    
    @Override
    public int getCount() {
        return rides.size();
    }

    @Override
    public Ride getItem(int position) {
        return rides.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are stable only while the list is not changed.
        return position;
    }

}
