/*
 * Sends a map of string parameters by POST as a JSON object while a progress dialog is shown, then
 * reads the reply in a second background task. It hands that reply, with the caller's track id, to
 * a RespondFromPostTask. The outer task sends the request and keeps the Response. If a reply
 * arrived, its onPostExecute starts ReturnJsonObjecToActivity, which reads and parses the body off
 * the main thread and then calls back; if none arrived, it calls back at once with an empty
 * object. The nested interface is also the callback type used by TaskPostRawJsonObject.
 */
package com.ralrotor.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.ralrotor.R;
import com.ralrotor.logger.SLog;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class TaskPostToServer extends AsyncTask<Void, Void, Void> {
    public static String TAG = "TaskPostToServer";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    Response response = null;
    HashMap<String, String> hashParams;
    private String token = null;
    String url;
    int TRACKID;
    Activity activity;
    RespondFromPostTask respondFromTask;
    ProgressDialog progressDialog;

    public TaskPostToServer(Activity activity, String url, HashMap<String, String> params, int TRACKID) {
        this.activity = activity;
        this.hashParams = params;
        this.url = url;
        this.TRACKID = TRACKID;
        // The activity must implement RespondFromPostTask, or this cast throws; the other
        // constructor takes the callback separately.
        this.respondFromTask = (RespondFromPostTask) activity;
        Log.wtf(TAG, "constructor");

    }

    public TaskPostToServer(Activity activity, String url, HashMap<String, String> params, int TRACKID, RespondFromPostTask callback) {
        this.activity = activity;
        this.hashParams = params;
        this.url = url;
        this.TRACKID = TRACKID;
        this.respondFromTask = callback;
    }

    @Override
    protected void onPreExecute() {
        // A failure building or showing the dialog is only logged, which can leave progressDialog
        // null; onPostExecute checks for that.
        try {
            Log.wtf(TAG, "onPreExecute");
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading));
            progressDialog.show();
        } catch (Exception ex) {
            Log.wtf(TAG, ex.toString());
        }

        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.wtf(TAG, "doInBackground");
        Log.wtf(TAG, "POST URL = " + url);
        // Each map entry becomes a string member, so a map holding id=7 is sent as {"id":"7"},
        // with numbers quoted as text.
        JSONObject jsonObject = new JSONObject(hashParams);

        SLog.logWtf(TAG + " json Object", jsonObject.toString() + "--");

        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try {
            response = client.newCall(request).execute();
            // A non-2xx status is logged through this throw, but response is already set, so the
            // error body is still read and passed on.
            if (!response.isSuccessful())
                throw new IOException("Unexpected code " + response.toString());

        } catch (Exception ex) {
            SLog.logWtf(TAG, ex.toString() + "--");
        }

        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        Log.wtf(TAG, "onPostExecute");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // If execute threw, there is no reply: the callback gets an empty object, as for an error
        // reply without a status. Otherwise the body is read off the main thread.
        if (response != null) {
            new ReturnJsonObjecToActivity(response).execute();
        } else {
            respondFromTask.respondFromTask(new JSONObject(), TRACKID);
        }

        super.onPostExecute(aVoid);
    }

    class ReturnJsonObjecToActivity extends AsyncTask<Void, Void, Void> {
        Response response;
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
            // obj is null here when the body could not be read or was not a JSON object. The
            // callback must therefore handle null as well as the empty object sent when no reply
            // arrived.
            respondFromTask.respondFromTask(obj, TRACKID);
            super.onPostExecute(aVoid);
        }
    }

    public interface RespondFromPostTask {
        public void respondFromTask(JSONObject obj, int TRACKID);
    }
}
