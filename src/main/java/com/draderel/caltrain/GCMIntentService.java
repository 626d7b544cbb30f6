/*
 * Handles Google Cloud Messaging callbacks. A registration or unregistration is stored in Prefs
 * and then passed to a background task that tells the server. An incoming message becomes a
 * notification only when it names a train the user chose. The pending register or unregister ID is
 * saved before its task starts, so MainActivity.checkPendingGcmStuff can start the task again at
 * launch while that value is still set.
 */
package com.draderel.caltrain;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.draderel.caltrain.push.RegisterGcmTask;
import com.draderel.caltrain.push.UnregisterGcmTask;
import com.draderel.caltrain.util.Prefs;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;

/**
 * GcmIntentService
 */
public class GCMIntentService extends GCMBaseIntentService implements CaltrainConstants {
    private static final String senderId = "YOUR_GCM_SENDER_ID";

    
    /**
     * Constructor
     * Sets Sender ID.
     */
    public GCMIntentService() {
        super(senderId);
    }


    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
    	// The ID is stored twice: once as the current ID and once as pending work. RegisterGcmTask
    	// is built with only a context, so the pending value must be in Prefs before execute runs.
    	Prefs.getInstance(context).setGcmId(registrationId);
    	Prefs.getInstance(context).setGcmToRegisterToServer(registrationId);
        
        RegisterGcmTask registerTask = new RegisterGcmTask(context);
        registerTask.execute();
    }

    /**
     * Method called on device unregistered
     * */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	// The local ID is cleared at once. The server is told only when the callback carries a
    	// non-empty ID.
    	Prefs.getInstance(context).setGcmId("");
    	
        if (!TextUtils.isEmpty(registrationId)) {
        	Prefs.getInstance(context).setGcmToUnregisterFromServer(registrationId);
            UnregisterGcmTask unregisterTask = new UnregisterGcmTask(context);
            unregisterTask.execute();
        }
    }

    @Override
    protected void onError(Context arg0, String errorType) {
    }

    /**
     * Method called on Receiving a new message
     * */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Intent mainIntent = new Intent(this, MainActivity.class);
    	mainIntent.putExtra(EXTRA_FROM_NOTIFICATIONS, true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras, so the from-notifications flag is always present.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
         
        Bundle extras = intent.getExtras();
        String message = extras.getString("message");
        // The message is a caret-separated list of train numbers, and split takes a regex, so the
        // caret is escaped. For example, "101^^205" gives "101", "" and "205". The empty token is
        // skipped, the first number found in the user's push list wins, and a non-numeric token
        // makes parseInt throw.
        String[] trainsStr = message.split("\\^");
        ArrayList<Integer> trainsToNotifyFor = Prefs.getInstance(this).getPushTrains();
        String trainToNotify = "";
        for(String tStr : trainsStr) { 
        	if(!TextUtils.isEmpty(tStr) && trainsToNotifyFor.contains(Integer.parseInt(tStr))) {
        		trainToNotify = tStr;
        		break;
        	}
        }
        
        // No notification is posted when none of the listed trains is in the push list.
        if(!TextUtils.isEmpty(trainToNotify)) {
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setContentTitle("Caltrain #" + trainToNotify);
			builder.setContentText("Click to view Twitter feed");
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContentIntent(pIntent);
			builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	        Notification notification = builder.getNotification();
	         
	        // Hide the notification after its selected
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The fixed ID 0 makes a newer notification replace the previous one instead of
			// stacking.
			manager.notify(0, notification);
        }
    }
}
