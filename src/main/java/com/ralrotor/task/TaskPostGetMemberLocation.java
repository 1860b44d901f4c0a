/*
 * Runs on a background thread and posts a JSON body with the group id to GET_GROUP_LOCATION, with
 * the user's token appended to the URL. On a 2xx reply it stores the raw body with
 * JsonStore.setData. Nothing reaches the caller and there is no onPostExecute, so readers of
 * JsonStore see new data only after the task has finished. Failures are only logged.
 */
package com.ralrotor.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.ralrotor.api.API;
import com.ralrotor.utils.JsonStore;
import com.ralrotor.utils.PrefManager;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks for the last positions of a group's members and keeps the reply in JsonStore.
 */
public class TaskPostGetMemberLocation extends AsyncTask<Void, Void, Void> {
    public static String TAG = "TaskPostGetMemberLoc";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();
    Activity activity;
    int groupId;

    public TaskPostGetMemberLocation(Activity activity, int groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The id is sent as a string; group 5 becomes {"group_id":"5"}.
        hashMap.put("group_id", "" + groupId);
        // The token is appended directly, with no separator added here.
        String url = API.GET_GROUP_LOCATION + new PrefManager(activity).getAllUsetInfor().getToken();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, new JSONObject(hashMap).toString()))
                .build();
        try {
            Response response = client.newCall(request).execute();
            // isSuccessful covers codes 200 to 299; any other reply leaves the stored data as it
            // was.
            if (response.isSuccessful()) {
                JsonStore.setData(activity, response.body().string());
            }
        } catch (Exception e) {
            Log.wtf(TAG, e.toString());
        }
        return null;
    }
}
