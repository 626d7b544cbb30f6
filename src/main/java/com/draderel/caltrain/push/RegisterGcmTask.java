/*
 * On a background thread, sends the pending push registration id stored in Prefs, together with
 * this device's id, to the server. Once the server accepts it, the pending id is cleared so it is
 * not sent again.
 */
package com.draderel.caltrain.push;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.draderel.caltrain.util.Prefs;
import com.draderel.caltrain.util.Util;

public class RegisterGcmTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;

    public RegisterGcmTask(Context ctx) {
        this.context = ctx;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Log.d(RegisterGcmTask.class.getName(), "Sending GCM registration ID to the server");
            String gcmId = Prefs.getInstance(context).getGcmToRegisterToServer();
            String did = Util.getDeviceId(context);

            boolean registered;
            // With no pending id, the server is not contacted and the result is false, which
            // leaves Prefs unchanged.
            if (TextUtils.isEmpty(gcmId)) {
                Log.d("CaltrainApp", "GCM id doesn't exist yet, not sending to server");
                registered = false;
            } else {
                registered = API.getInstance().registerGcm(gcmId, did);
            }


            return registered;
        } catch (Exception e) {
            // Any failure is rethrown as an unchecked exception, so doInBackground never returns
            // null and onPostExecute can unbox success.
            throw new RuntimeException("Couldn't register GCM to our server");
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            Log.d("CaltrainApp", "Removal of RID from server was successful, removing from local cache");
            Prefs.getInstance(context).setGcmToRegisterToServer("");
        } else {
            Log.d("CaltrainApp", "GCM was not registered.. will try again next onCreate of Main");
        }
    }
}
