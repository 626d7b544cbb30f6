/*
 * Singleton client for the push registration web service. Each call sends a GET with the ids as
 * query parameters through Util.getStringFromUrl, parses the JSON reply, and turns its success
 * field into a boolean.
 */
package com.draderel.caltrain.push;

import android.util.Log;

import com.draderel.caltrain.util.Util;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * API for querying the RESTful service.
 */
public class API {

    private static API instance;

    private API() {
    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static API getInstance() {
        if (instance == null) {
            instance = new API();
        }
        return instance;
    }

    /**
     * Notify the server of this device
     */
    public boolean registerGcm(String rid, String did) {
        boolean registered = false;
        try {
            String jsonResultStr = Util.getStringFromUrl("http://www.caltrain-service.example/caltrain/API/registerGcm.php?rid=" + rid + "&did=" + did + "&v=1");
            JSONTokener token = new JSONTokener(jsonResultStr);
            // getString throws JSONException when the key is absent, and the catch below turns
            // that into false.
            String resultStr = (new JSONObject(token)).getString("success");

            // Any success value other than the string "false" counts as registered.
            if (resultStr != null && !resultStr.equals("false")) {
                registered = true;
            } else {
                registered = false;
            }
        } catch (Exception e) {
            // Network, parse and missing-key errors are all logged here and leave the result
            // false, so callers never see an exception.
            Log.e("API:registerGcm", "Error registering GCM", e);
        }

        Log.d("CaltrainApp", "API.registerGcm returning: " + registered);

        return registered;
    }

    /**
     * Notify the server to remove the RID for this device
     */
    public boolean unregisterGcm(String rid) {
        boolean unregistered = false;
        try {
            String jsonResultStr = Util.getStringFromUrl("http://www.caltrain-service.example/caltrain/API/unregisterGcm.php?rid=" + rid + "&v=1");
            JSONTokener token = new JSONTokener(jsonResultStr);
            String resultStr = (new JSONObject(token)).getString("success");
            if (resultStr != null && !resultStr.equals("false")) {
                unregistered = true;
            } else {
                unregistered = false;
            }
        } catch (Exception e) {
            Log.e("API:unregisterGcm", "Error unregistering GCM", e);
        }

        return unregistered;
    }

}
