/*
 * Shows a train's number followed by the stations it stops at, taken from the Train passed in the
 * launching intent. The text sits above a spinner filled from the station string array resource.
 */
package com.draderel.caltrain;

import android.os.Bundle;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockActivity;
import com.draderel.caltrain.schedule.Stop;
import com.draderel.caltrain.schedule.Train;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.widget.TextView;

public class TrainDetailActivity extends SherlockActivity implements CaltrainConstants {

    private TextView trainNumber;
    private Spinner spinner;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.train_detail_activity);

        trainNumber = (TextView) findViewById(R.id.train_number);

        spinner = (Spinner) findViewById(R.id.spinner_test);
        spinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.string_array_stations, android.R.layout.simple_dropdown_item_1line));
        
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extra is read on every resume, so the text is rebuilt each time. A missing TRAIN
        // extra leaves train null, and the next line then throws.
        Train train = (Train)getIntent().getSerializableExtra(TRAIN);
        
        StringBuilder sb = new StringBuilder(train.getNumber() + ": ");
        // Each station is followed by ", ". For example, stops A and B on train 101 give "101: A,
        // B, ".
        for(Stop stop: train.getStops()) {
            sb.append(stop.getStation().toString() + ", ");
        }
        trainNumber.setText(sb.toString());
    }

}
