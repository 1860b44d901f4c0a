/*
 * Posts a caller-built JSON object for a route request while a dialog that an outside touch cannot
 * close is shown, then reads and parses the reply in a second background task. The outer task
 * keeps the Response. ReturnJsonObjecToActivity reads the body off the main thread and maps it
 * with Gson into a router Example. For replies with routes it stores that Example in the static
 * example field, logs the routes and calls the PostTaskListener. Unlike TaskPostRawJsonObject, a
 * failed request or a reply without routes produces no callback at all.
 */
package com.ralrotor.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrotor.R;
import com.ralrotor.listener.PostTaskListener;
import com.ralrotor.logger.SLog;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

public class TaskPostRawJsonRouterObject extends AsyncTask<Void, Void, Void> {
    public static String TAG = "TaskPostToServer";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    Response response = null;
    JSONObject jsonObject;
    private String token = null;
    String url;
    int TRACKID;
    Activity activity;
    ProgressDialog progressDialog;
    /**
     * Passed in directly rather than cast from the activity, so any object can receive the reply,
     * and null is allowed.
     */
    private PostTaskListener postTaskListener;

    public TaskPostRawJsonRouterObject(Activity activity, PostTaskListener listener, String url, JSONObject jsonObject, int TRACKID) {
        this.activity = activity;
        this.jsonObject = jsonObject;
        this.url = url;
        this.TRACKID = TRACKID;
        this.postTaskListener = listener;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.loading));
        // Outside touches cannot close the dialog, though setCancelable is left at its default.
        progressDialog.setCanceledOnTouchOutside(false);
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
            // A non-2xx status is logged through this throw, yet response stays set, so the error
            // body is still read; it reaches the listener only if Gson finds routes in it.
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

        // When execute threw, response is null and the chain stops here. No second task runs and
        // the listener is never called, so the caller learns of the failure only from the dialog
        // closing.
        if (response != null) {
            new ReturnJsonObjecToActivity(response).execute();
        }

        super.onPostExecute(aVoid);
    }

    /**
     * Separate from TaskPostRawJsonObject.example, and overwritten by each reply that has routes.
     */
    public static com.ralrotor.entities.router.Example example = null;

    class ReturnJsonObjecToActivity extends AsyncTask<Void, Void, Void> {
        Response response;
        /**
         * Null when the body cannot be read or is not a JSON object. String.valueOf then gives the
         * text null, which Gson maps to a null mex, so the early return below is taken.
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
            com.ralrotor.entities.router.Example mex = gson.fromJson(String.valueOf(obj), com.ralrotor.entities.router.Example.class);

            // A reply without routes (an error object, or a body that is not JSON) has nothing to
            // draw: example keeps the last routes and the listener is not called.
            if (mex == null || mex.getRoutes() == null) {
                return;
            }
            example = mex;

            Log.wtf(TAG, mex.getRoutes().size() + " --");
            for (int i = 0; i < mex.getRoutes().size(); i++) {
                Log.wtf(TAG, mex.getRoutes().get(i).getSteps().toString());
            }

            // Logs each route's step count and every step's start and end location.
            for (int i = 0; i < mex.getRoutes().size(); i++) {
                int legssize = mex.getRoutes().get(i).getSteps().size();
                Log.wtf("STEP " + i, legssize + " -- ");
                for (int t = 0; t < legssize; t++) {
                    Log.wtf("Start Point " + t, mex.getRoutes().get(i).getSteps().get(t).getStartLocation().toString());
                    Log.wtf("End Point " + t, mex.getRoutes().get(i).getSteps().get(t).getEndLocation().toString());
                }
            }
            // example is set before this, so the listener can read it. With no listener, the reply
            // is kept only in example. The position passed is always -2.
            if (postTaskListener != null) {
                postTaskListener.onPostTask(-2, obj, TRACKID);
            }

            super.onPostExecute(aVoid);
        }
    }
}
