/*
 * Shows the signed-in user's notifications in a vertical list. Creating the view starts a
 * background task that appends the stored token to a fixed endpoint, fetches it with a blocking
 * OkHttp call off the main thread, and parses the body as a JSON array of notification objects.
 * The finished list comes back on the main thread through the ntfList field, and only then is a
 * NotificationAdapter attached to the recycler view.
 */
package com.ralrotor.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ralrotor.R;
import com.ralrotor.utils.PrefManager;
import com.ralrotor.adapter.NotificationAdapter;
import com.ralrotor.api.API;
import com.ralrotor.entities.Notification;
import com.ralrotor.logger.SLog;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    private final String TAG = "NotificationFragment";
    private List<Notification> ntfList;
    private RecyclerView recyclerView;

    public static NotificationFragment newInstance(int type) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putSerializable("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is itself the RecyclerView, so this cast needs that root to stay a
        // RecyclerView; the same view is returned as the fragment's whole UI.
        recyclerView = (RecyclerView)inflater.inflate(R.layout.fragment_cheese_list, container, false);
        setHasOptionsMenu(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // A new load starts every time the view is created, and the list shows nothing until that
        // load finishes.
        new TaskLoadAllNotification(getActivity()).execute();
        return recyclerView;
    }

    private void setAdapter(RecyclerView rv){
        NotificationAdapter adapter = new NotificationAdapter(getActivity(),this.ntfList);
        rv.setAdapter(adapter);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ranking_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    class TaskLoadAllNotification extends AsyncTask<Void,Void,Void>{
        Activity activity;
        String url;
        List<Notification> list;

        public TaskLoadAllNotification(Activity activity) {
            super();
            this.activity = activity;
            // The token is read from preferences here, on the thread that builds the task, and
            // appended straight after the endpoint with no separator added.
            url = API.GET_LIST_NOTIFICATION + new PrefManager(activity).getAllUsetInfor().getToken();
            // Each load fills a list of its own, which the fragment takes in onPostExecute, so a load
            // still running when the view is rebuilt adds nothing to the next load's list.
            list = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Response responses = null;
            try {
                // execute blocks until the response arrives, which is allowed because
                // doInBackground runs on a worker thread; a network failure leaves responses null
                // and skips parsing.
                responses = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try{
                // Only a 2xx response is parsed; any other status just has its body closed,
                // leaving the list empty.
                if(responses != null && responses.isSuccessful()){
                    String jsonData = responses.body().string();
                    SLog.logWtf(TAG,"JsonString = "+jsonData);
                    // A body that is not a top-level JSON array throws JSONException before the
                    // loop; if one element is not an object, getJSONObject throws and the loop
                    // stops, keeping the notifications added before it.
                    JSONArray jsonArray = new JSONArray(jsonData);
                    for(int i = 0 ; i < jsonArray.length();i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        convertToNotification(object);
                    }
                } else if (responses != null) {
                    responses.body().close();
                }
            }catch (IOException | JSONException e){
                e.printStackTrace();
            }


            return null;
        }

        /**
         * The strict getters throw on a missing key or wrong type, and the catch drops only this
         * element: an array of three where the second lacks "html_vi" yields a list of two.
         */
        private void convertToNotification(JSONObject object) {
            try{
                int temp_id = object.getInt("id");
                String temp_title = object.getString("title");
                String temp_title_vn = object.getString("title_vi");
                String temp_content = object.getString("content");
                String temp_content_vi = object.getString("content_vi");
                String temp_html = object.getString("html");
                String temp_html_vi = object.getString("html_vi");
                int temp_type = object.getInt("type");
                String temp_sent_time = object.getString("sent_time");
                Notification temp_ntf = new Notification(temp_id,
                        temp_title,
                        temp_title_vn,
                        temp_content,
                        temp_content_vi,
                        temp_html,
                        temp_html_vi,
                        temp_type,
                        temp_sent_time);
                list.add(temp_ntf);
            }catch (Exception e){
                SLog.logWtf(TAG,"Can't parse this -_- fuck"+e.toString());
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // list is never null here, so an adapter is attached on every completion, over an
            // empty list after a failed or non-2xx request.
            ntfList = list;
            if(ntfList != null){
                setAdapter(recyclerView);
                super.onPostExecute(aVoid);
            }
        }
    }
}
