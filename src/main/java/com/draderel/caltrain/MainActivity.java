/*
 * Hosts the tabbed schedule screen. At creation it registers the device with GCM, restarts any
 * server registration still pending in Prefs, and stores the last known location in Prefs, where
 * ScheduleFragment reads it to pick a nearby station. It then wires the three-tab pager. While
 * started, it listens for location fixes for five seconds and writes each fix into Prefs.
 * onNewIntent chooses the tab when a notification is tapped or when a notification launched the
 * activity.
 */
package com.draderel.caltrain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.draderel.caltrain.push.RegisterGcmTask;
import com.draderel.caltrain.push.UnregisterGcmTask;
import com.draderel.caltrain.util.Prefs;
import com.google.android.gcm.GCMRegistrar;
import com.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MainActivity extends SherlockFragmentActivity implements CaltrainConstants, LocationListener {
	
	private final String gcmSenderId = "YOUR_GCM_SENDER_ID";
	private final String TAG = getClass().getName();
	private CaltrainFragmentAdapter adapter;
	private TabPageIndicator indicator;
    private Prefs prefs;
	private ViewPager pager;
	private SlidingMenu menu;
	private LocationManager locationManager;
    private Location myLocation;
    private String provider;
    private Handler handler;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ViewUtil.initActionBar(this);
        setContentView(R.layout.activity_main);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
        	findViewById(R.id.indicator).setBackgroundColor(Color.BLACK);
        }
    	
        registerGcm();
        checkPendingGcmStuff();
        prefs = Prefs.getInstance(this);
        handler = new Handler();
        
        // Acquire a reference to the system Location Manager
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Define the criteria how to select the location provider -> use default
        Criteria criteria = new Criteria();
        // Passing false lets the manager return the best provider even if that provider is
        // currently disabled.
        provider = locationManager.getBestProvider(criteria, false);
        myLocation = locationManager.getLastKnownLocation(provider);
        // The location is stored before the pager is built, because each ScheduleFragment reads it
        // from Prefs in onViewCreated to choose the nearest station.
        prefs.setMyLocation(myLocation);
        
        // Set up schedule fragment
        adapter = new CaltrainFragmentAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // With three tabs, a limit of 3 keeps every page attached, so switching tabs does not tear
        // down a schedule view.
        pager.setOffscreenPageLimit(3);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // A notification tap that starts the activity opens the same tab as one that reaches it running.
        if(getIntent().getBooleanExtra(CaltrainConstants.EXTRA_FROM_NOTIFICATIONS, false)) {
        	onNewIntent(getIntent());
        }
    }

    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// Updates come at most every 400 ms or every 1 m of movement. The posted runnable removes
    	// them after 5000 ms, so location is refreshed only briefly after each start.
    	locationManager.requestLocationUpdates(provider, 400, 1, this);
    	handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				try {
					locationManager.removeUpdates(MainActivity.this);
				} catch (Exception e) {
					// Ignore
					e.printStackTrace();
				}
			} }, 5000);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	
    	// This removes updates early if the activity stops before the five-second timer fires. The
    	// timer's own removal still runs later.
    	locationManager.removeUpdates(this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the menu is shown, but adds no items itself. ScheduleFragment inflates
        // its own menu.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean consumed = false;
        switch (item.getItemId()) {
            case R.id.action_settings:
        		startActivity(new Intent(this, SettingsActivity.class));
        		consumed = true;
                break;
         
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
         
        return consumed;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onLocationChanged(Location location) {
		myLocation = location;
		
		prefs.setMyLocation(myLocation);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }

	@Override
	public void onProviderEnabled(String provider) { }

	@Override
	public void onProviderDisabled(String provider) { }
	
	/**
	 * GCMRegistrar reports the result later through GCMIntentService.onUnregistered.
	 */
	private void unregisterGcm() {
		Log.d(TAG, "unregistering GCM");
		GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        GCMRegistrar.unregister(this);
	}
	
	
	private void registerGcm() {
		Log.d(TAG, "registering GCM");
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// An empty stored ID means the device has not registered yet. Registration then completes
		// asynchronously through GCMIntentService.onRegistered.
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
		  GCMRegistrar.register(this, gcmSenderId);
		} else {
		  Log.v(TAG, "Already registered");
		}
	}
	
	/**
	 * Restarts the server calls whose IDs GCMIntentService left set in Prefs. Both tasks read
	 * their ID from Prefs rather than from arguments.
	 */
	private void checkPendingGcmStuff() {
		String toRegister = Prefs.getInstance(this).getGcmToRegisterToServer();
        if(!TextUtils.isEmpty(toRegister)) {
        	RegisterGcmTask registerTask = new RegisterGcmTask(this);
            registerTask.execute();
        }
        
        String toUnregister = Prefs.getInstance(this).getGcmToUnregisterFromServer();
        if(!TextUtils.isEmpty(toUnregister)) {
            UnregisterGcmTask unregisterTask = new UnregisterGcmTask(this);
            unregisterTask.execute();
        }
	}
	
	//Triggered when clicking the notification, and from onCreate when that click started the activity
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		
		// The default tab follows today's date: Saturday or Sunday selects the weekend tab (1),
		// and any other day selects the weekday tab (0). The notification extra below then
		// overrides this with the Twitter tab (2).
		Calendar cal = new GregorianCalendar();
		int weekday = cal.get(Calendar.DAY_OF_WEEK);
		if(weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
			pager.setCurrentItem(1);
		} else {
			pager.setCurrentItem(0);
		}
		Log.d("CALTRAIN_DEBUG", "from notif: " + intent.getBooleanExtra(CaltrainConstants.EXTRA_FROM_NOTIFICATIONS, false));
		if(intent.getBooleanExtra(CaltrainConstants.EXTRA_FROM_NOTIFICATIONS, false)) {
			pager.setCurrentItem(2);
			// Once the extra is removed, another pass over this same Intent object selects the day
			// tab instead of Twitter.
			intent.removeExtra(CaltrainConstants.EXTRA_FROM_NOTIFICATIONS);
		}
	}
}
