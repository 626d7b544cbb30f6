/*
 * On a background thread, tells the server to drop the push id stored in Prefs as pending removal.
 * The stored id is cleared only when the server confirms, so a failed attempt keeps it for another
 * run.
 */
package com.draderel.caltrain.push;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.draderel.caltrain.util.Prefs;

/**
 * Call the backend to tell it to remove this remote id from its list
 */
public class UnregisterGcmTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;

    public UnregisterGcmTask(Context ctx) {
        this.context = ctx;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean unregistered;

        try {
            Log.d(UnregisterGcmTask.class.getName(), "Unregistering GCM");
            String gcmId = Prefs.getInstance(context).getGcmToUnregisterFromServer();

            // An empty stored id means nothing is pending, so no request is made.
            if (TextUtils.isEmpty(gcmId)) {
                unregistered = false;
            } else {
                unregistered = API.getInstance().unregisterGcm(gcmId);
            }
        } catch (Exception e) {
            // Unlike registration, errors here are logged and reported as false instead of being
            // thrown.
            Log.e(UnregisterGcmTask.class.getName(), "error while unregistering GCM", e);
            unregistered = false;
        }

        return unregistered;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // unregistered is always set to a non-null value above, so unboxing it never throws.
        if (success) {
            Log.d("CaltrainApp", "Removal of RID from server was successful, removing from local cache");
            // Setting the stored id to empty makes the next run skip the request.
            Prefs.getInstance(context).setGcmToUnregisterFromServer("");
        } else {
            Log.d("CaltrainApp", "GCM was not unregistered.. will try again next onCreate of Main");
        }
    }
}
