/*
 * Shows the user's notifications in a vertical list. onCreate sets up the RecyclerView and starts
 * TaskLoadAllNotification. The task fetches a JSON array from the notification endpoint on a
 * background thread and turns each element into a Notification in the shared ntfList. Back on the
 * UI thread it reverses that list, hands it to a NotificationAdapter and stores its size in
 * PrefManager.
 */
package com.ralrotor.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralrotor.R;
import com.ralrotor.adapter.NotificationAdapter;
import com.ralrotor.api.API;
import com.ralrotor.entities.Notification;
import com.ralrotor.logger.SLog;
import com.ralrotor.utils.PrefManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity {
private final String TAG="NotificationActivity";
    private RecyclerView recyclerView;
    private List<Notification> ntfList;
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setCustomeTitle(getString(R.string.nav_notifications));
        // Must be set before the task is created, because the task's url field reads the token
        // from prefManager while the task object is being built.
        prefManager = new PrefManager(getActivity());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        new TaskLoadAllNotification(this).execute();
    }

    private void setAdapter(RecyclerView rv) {
        NotificationAdapter adapter = new NotificationAdapter(this, ntfList);
        rv.setAdapter(adapter);
    }

    class TaskLoadAllNotification extends AsyncTask<Void, Void, Void> {
        Activity activity;
        /**
         * Built during construction, since field initializers run before the constructor body; the
         * token is appended straight onto the endpoint string.
         */
        String url = API.GET_LIST_NOTIFICATION+ prefManager.getAllUsetInfor().getToken()+"&last_id=1" ;

        public TaskLoadAllNotification(Activity activity) {
            this.activity = activity;
            // Each load starts from an empty list, so a second run does not add to the first run's
            // items.
            ntfList = new ArrayList<Notification>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Response responses = null;
            try {
                // A network failure is only printed, so the task still reaches onPostExecute and
                // shows whatever the list holds, which is empty at that point.
                responses = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // responses stays null when the request itself failed
                if(responses != null && responses.isSuccessful()) {
                    String jsonData = responses.body().string();
                    SLog.logWtf(TAG, "JsonString = " + jsonData);
                    // The body must be a top-level JSON array. If it is not, or an element is not
                    // an object, the JSONException ends the loop and keeps only the items added so
                    // far.
                    JSONArray jsonArray= new JSONArray(jsonData);
                    for (int i=0;i<jsonArray.length();i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        convertToNotification(object);
                    }
                } else if (responses != null) {
                    // The body of an unsuccessful response is never read, so it is closed here to
                    // release the connection.
                    responses.body().close();
                }
            } catch (IOException| JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Every listed key is required. A missing key, or an id or type that is not an integer,
         * throws; the whole object is skipped with a log line and the loop goes on to the next
         * element.
         */
        private void convertToNotification(JSONObject object) {
            try {
                int temp_id = object.getInt("id");
                String temp_title = object.getString("title");
                String temp_title_vn = object.getString("title_vi");
                String temp_content = object.getString("content");
                String temp_content_vi = object.getString("content_vi");
                String temp_html = object.getString("html");
                String temp_html_vi = object.getString("html_vi");
                int temp_type = object.getInt("type");
                String temp_sent_time = object.getString("sent_time");
                Notification temp_ntf = new Notification( temp_id,  temp_title,  temp_title_vn,  temp_content, temp_content_vi,  temp_html,  temp_html_vi,  temp_type,  temp_sent_time);
                ntfList.add(temp_ntf);
            } catch (Exception e) {
                SLog.logWtf(TAG, "Can't parse this -_- fuck" + e.toString());
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (ntfList != null) {
                // Reverses the order in which the server returned the items, so elements received
                // as A, B, C are shown as C, B, A.
                Collections.reverse(ntfList);
                setAdapter(recyclerView);
                // Stores how many notifications were shown, which is 0 when the request or parsing
                // failed before any item was added.
                prefManager.setNotiSize(ntfList.size());
                super.onPostExecute(aVoid);
            }
        }
    }

    @Override
    public void respondFromTask(JSONObject respond, int TRACK) {

    }
}
