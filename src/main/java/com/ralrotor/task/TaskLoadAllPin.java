/*
 * Fetches a JSON array from a URL on a background thread and, when the track id is Constraint.PIN,
 * turns each element into a Pin. convertToPin fills pinList during doInBackground. onPostExecute
 * then hands that same list, with the track id, to the RespondFromLoadPinOnMap callback on the
 * main thread. The callback is called after every run, so a network or parse failure arrives as an
 * empty or partly filled list rather than as an error.
 */
package com.ralrotor.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.ralrotor.entities.Pin;
import com.ralrotor.utils.Constraint;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskLoadAllPin extends AsyncTask<Void, Void, Void> {
    public static String TAG = "TaskLoadAllPin";
    Activity activity;
    String url;
    int TRACK_ID;
    /**
     * Filled only on the background thread and read only in onPostExecute, which AsyncTask runs
     * after doInBackground returns, so the two never touch it at the same time.
     */
    List<Pin> pinList;
    RespondFromLoadPinOnMap respondLoadPin;

    public TaskLoadAllPin(RespondFromLoadPinOnMap respondLoadPin, String url, int TRACK_ID) {
        this.respondLoadPin = respondLoadPin;
        this.url = url;
        this.TRACK_ID = TRACK_ID;
        pinList = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(Void... params) {
        OkHttpClient client = new OkHttpClient();
        // The builder sets no method, so this request is a GET.
        Request request = new Request.Builder()
                .url(url)
                .build();

        Response responses = null;
        try {
            responses = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // request failed: deliver the empty list
        if (responses == null) {
            return null;
        }
        try {
            // The body must be a top-level array, so an object reply throws JSONException and
            // yields an empty list. A parse error stops the loop: pins already added stay in the
            // list and the rest are lost.
            String jsonData = responses.body().string();
            JSONArray jsonArray = new JSONArray(jsonData);
            Log.wtf(TAG, jsonArray.toString() + " -- ");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Log.wtf(TAG, object.toString());
                // Any other track id skips conversion, so the callback receives an empty list.
                if (TRACK_ID == Constraint.PIN) {
                    convertToPin(object);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.wtf(TAG, e.toString() + " -- ");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.wtf(TAG, e.toString() + " -- ");
        }
        return null;
    }

    private void convertToPin(JSONObject object) {
        // Every field is required, and a missing or mistyped key throws; the catch below drops
        // only this element. For example, an array of three objects whose second lacks phone gives
        // a list of two pins.
        try {
            double lat = object.getDouble("lat");
            double lng = object.getDouble("lng");
            int is_day1 = object.getInt("is_day1");
            int is_day2 = object.getInt("is_day2");
            int is_day3 = object.getInt("is_day3");
            int is_day4 = object.getInt("is_day4");
            int is_day5 = object.getInt("is_day5");
            int is_day6 = object.getInt("is_day6");
            int is_day7 = object.getInt("is_day7");
            int p_id = object.getInt("p_id");
            String name = object.getString("name");
            String phone = object.getString("phone");
            String type = object.getString("type");
            String time_open = object.getString("time_open");
            String place_id = object.getString("place_id");

            Pin pin = new Pin(p_id, name, phone, type, time_open, is_day1, is_day2, is_day3, is_day4, is_day5, is_day6, is_day7, lat, lng, place_id);
            Log.wtf(TAG, pin.toString());
            pinList.add(pin);
        } catch (Exception ex) {
            Log.wtf(TAG, "Can't parse pin");
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        respondLoadPin.respondLoadPin(pinList, TRACK_ID);
        super.onPostExecute(aVoid);
    }

    public interface RespondFromLoadPinOnMap {
        public void respondLoadPin(List<Pin> pins, int trackID);
    }
}
