/*
 * Posts a map of string parameters as a JSON object, optionally behind a progress dialog, and
 * reports the parsed reply to a PostTaskListener with a caller-given position and track id. The
 * outer task sends the request and keeps the Response. If a reply arrived, its onPostExecute
 * starts ReturnJsonObjecToActivity to read and parse the body off the main thread; if none
 * arrived, it calls the listener at once with an empty object. With a null listener the request
 * still runs, but nothing is reported.
 */
package com.ralrotor.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.ralrotor.R;
import com.ralrotor.listener.PostTaskListener;
import com.ralrotor.logger.SLog;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class TaskPostToServerFromFragment extends AsyncTask<Void, Void, Void> {
    public static String TAG = "TaskPostToServer";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();
    Response response = null;
    HashMap<String, String> hashMap;

    String url;
    int TRACKID;
    Activity activity;
    ProgressDialog progressDialog;
    /**
     * Not used by the request; it is only echoed back unchanged to the listener in every callback.
     */
    private int position;
    private PostTaskListener postTaskListener;
    /**
     * When false, no dialog is created, so progressDialog stays null and both dismiss calls are
     * skipped.
     */
    boolean isShow = false;

    public TaskPostToServerFromFragment(int position, Activity activity, PostTaskListener listener, String url, HashMap<String, String> hashMap, int TRACKID, boolean isShow) {
        this.activity = activity;
        this.position = position;
        this.hashMap = hashMap;
        this.url = url;
        this.TRACKID = TRACKID;
        this.postTaskListener = listener;
        this.isShow = isShow;
    }

    @Override
    protected void onPreExecute() {
        if (isShow) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading));
            progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.wtf(TAG, "POST URL = " + url);
        // Each map entry becomes a string member of the request body.
        JSONObject jsonObject = new JSONObject(hashMap);

        SLog.logWtf(TAG + " json Object", jsonObject.toString() + "--");

        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try {
            response = client.newCall(request).execute();
            // A non-2xx status is logged through this throw, but response is already set, so the
            // error body is still read and delivered to the listener.
            if (!response.isSuccessful())
                throw new IOException("Unexpected code " + response.toString());

        } catch (Exception ex) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            SLog.logWtf(TAG, ex.toString() + "--");
        }

        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // If execute threw, there is no reply: the listener gets an empty object, as for an error
        // reply without a status.
        if (response != null) {
            new ReturnJsonObjecToActivity(response).execute();
        } else if (postTaskListener != null) {
            postTaskListener.onPostTask(position, new JSONObject(), TRACKID);
        }

        super.onPostExecute(aVoid);
    }

    class ReturnJsonObjecToActivity extends AsyncTask<Void, Void, Void> {
        Response response;
        /**
         * Stays null when the body cannot be read or is not a JSON object. The listener then gets
         * null rather than the empty object sent for a failed request.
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
            if (postTaskListener != null) {
                postTaskListener.onPostTask(position, obj, TRACKID);
            }
            super.onPostExecute(aVoid);
        }
    }
}
