/*
 * Posts a caller-built JSON object to a URL while a progress dialog is shown, then reads the reply
 * in a second background task and passes it to the activity, which must implement
 * TaskPostToServer.RespondFromPostTask. The outer task sends the request and keeps the Response.
 * Its onPostExecute starts ReturnJsonObjecToActivity, which reads and parses the body in its
 * background step. That task's main-thread step maps the body with Gson into a router Example,
 * stores it in the static example field, logs any routes and calls the activity back.
 */
package com.ralrotor.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrotor.R;
import com.ralrotor.logger.SLog;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

public class TaskPostRawJsonObject extends AsyncTask<Void, Void, Void> {
    public static String TAG = "TaskPostToServer";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    Response response = null;
    JSONObject jsonObject;
    private String token = null;
    String url;
    int TRACKID;
    Activity activity;
    /**
     * Taken by casting the activity in the constructor, so an activity without that interface
     * fails there with a ClassCastException.
     */
    TaskPostToServer.RespondFromPostTask respondFromTask;
    ProgressDialog progressDialog;

    public TaskPostRawJsonObject(Activity activity, String url, JSONObject jsonObject, int TRACKID) {
        this.activity = activity;
        this.jsonObject = jsonObject;
        this.url = url;
        this.TRACKID = TRACKID;
        respondFromTask = (TaskPostToServer.RespondFromPostTask) activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.loading));
        progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.wtf(TAG, "POST URL = " + url);
        SLog.logWtf(TAG + " json Object", jsonObject.toString() + "--");

        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try {
            response = client.newCall(request).execute();
            // A non-2xx status is logged through this throw, but response is already set, so the
            // error body is still read and delivered like a success.
            if (!response.isSuccessful())
                throw new IOException("Unexpected code " + response.toString());

        } catch (Exception ex) {
            SLog.logWtf(TAG, ex.toString() + "--");
        }

        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        progressDialog.dismiss();

        if (response != null) {
            // Reading the body is network I/O, so it runs in a second background task rather than
            // here on the main thread.
            new ReturnJsonObjecToActivity(response).execute();
        } else {
            // execute threw, so there is no reply: the activity gets an empty object, as for an
            // error reply without routes.
            respondFromTask.respondFromTask(new JSONObject(), TRACKID);
        }

        super.onPostExecute(aVoid);
    }

    /**
     * Static, so one value is shared by every instance and every reply. It is set before the
     * routes check, so a reply without routes leaves it null or holding an Example with no routes.
     */
    public static com.ralrotor.entities.router.Example example = null;

    class ReturnJsonObjecToActivity extends AsyncTask<Void, Void, Void> {
        Response response;
        /**
         * Stays null when the body cannot be read or is not a JSON object; the activity is then
         * called with null, not with an empty object.
         */
        JSONObject obj = null;

        public ReturnJsonObjecToActivity(Response response) {
            this.response = response;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String txtObj = response.body().string();
                SLog.logWtf(TAG + " TrackID " + TRACKID, txtObj);
                obj = new JSONObject(txtObj);
            } catch (Exception ex) {
                SLog.logWtf(TAG + " Error ", ex.toString() + " -- ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            SLog.logWtf(TAG, " TrackID " + TRACKID + " - respondFromTask");

            Gson gson = new GsonBuilder().create();
            // String.valueOf turns a null obj into the text null, which Gson reads as a null
            // result, so mex is null in that case.
            com.ralrotor.entities.router.Example mex = gson.fromJson(String.valueOf(obj), com.ralrotor.entities.router.Example.class);

            example = mex;

            // A reply without routes (an error object, or a body that is not JSON) is handed on as
            // it is, with nothing to log.
            if (mex == null || mex.getRoutes() == null) {
                respondFromTask.respondFromTask(obj, TRACKID);
                return;
            }

            Log.wtf(TAG, mex.getRoutes().size() + " --");
            for (int i = 0; i < mex.getRoutes().size(); i++) {
                Log.wtf(TAG, mex.getRoutes().get(i).getSteps().toString());
            }

            // Logs each route's step count and every step's start and end location; nothing here
            // changes obj.
            for (int i = 0; i < mex.getRoutes().size(); i++) {
                int legssize = mex.getRoutes().get(i).getSteps().size();
                Log.wtf("STEP " + i, legssize + " -- ");
                for (int t = 0; t < legssize; t++) {
                    Log.wtf("Start Point " + t, mex.getRoutes().get(i).getSteps().get(t).getStartLocation().toString());
                    Log.wtf("End Point " + t, mex.getRoutes().get(i).getSteps().get(t).getEndLocation().toString());
                }
            }

            respondFromTask.respondFromTask(obj, TRACKID);
            super.onPostExecute(aVoid);
        }
    }
}
