/*
 * Shows the signed-in user's reports, loaded from a URL passed in the arguments, with a search bar
 * that filters by place name. onViewCreated wires the views and reads the URL, and each onResume
 * starts a TaskLoadAllReport. The task shows a dialog, recorded in loadingDialog so onPause can
 * dismiss it. In the background it downloads a JSON array and builds Report objects into its own
 * list, keeping those whose creator id matches the user id from PrefManager. On the main thread it
 * then swaps that list into reportList and binds a new adapter. The task constructor empties
 * reportList at once, so filtering during a load sees an empty list.
 */
package com.ralrotor.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrotor.R;
import com.ralrotor.adapter.ReportAdapter;
import com.ralrotor.entities.Report;
import com.ralrotor.logger.SLog;
import com.ralrotor.utils.PrefManager;
import com.ralrotor.utils.UtilMethods;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReportFragment extends Fragment {
    private final String TAG = "MyReportFragment";
    PrefManager prefManager;
    /**
     * Replaced with an empty list by each task's constructor, then with the task's loaded list
     * when it finishes.
     */
    private List<Report> reportList;
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;
    private EditText searchEditText;
    /**
     * True while the search bar is visible; only setSearchMode changes it.
     */
    private boolean is_search_mode = false;
    /**
     * Empty until onViewCreated reads it from the arguments; onResume, which comes after that,
     * uses it for every load.
     */
    String url = "";
    /**
     * Dialog of the load started at the last resume; it goes when the screen pauses.
     */
    ProgressDialog loadingDialog;

    /**
     * Stored with putSerializable and read back with getString in onViewCreated, which works
     * because the stored value is a String.
     */
    public static MyReportFragment newInstance(String url) {
        MyReportFragment fragment = new MyReportFragment();
        Bundle args = new Bundle();
        args.putSerializable("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_my_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchEditText = (EditText) view.findViewById(R.id.search_holder);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same filtering as the pin list, by place name: a blank query such as "  "
                // rebinds reportList, anything else binds a filtered copy.
                SLog.logWtf(TAG, searchEditText.getText().toString());
                String query = searchEditText.getText().toString();
                if (query.trim().equalsIgnoreCase("")) {
                    recyclerView.setAdapter(new ReportAdapter(getActivity(), reportList));
                    recyclerView.getAdapter().notifyDataSetChanged();

                } else {

                    List<Report> temp_report = searchQuery(query);
                    recyclerView.setAdapter(new ReportAdapter(getActivity(), temp_report));
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.search_view);

        ImageView btn_close = (ImageView) view.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passing the current flag makes setSearchMode a toggle, so from search mode this
                // closes the bar.
                setSearchMode(is_search_mode);
            }
        });

        prefManager = new PrefManager(getActivity());
        prefManager.getAllUsetInfor().getToken();
        // getArguments is non-null only when the fragment was created through newInstance.
        url = getArguments().getString("url");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Binds a fresh adapter over reportList; called when a load finishes.
     */
    private void setAdapter(RecyclerView rv) {
        ReportAdapter adapter = new ReportAdapter(getActivity(), reportList);
        rv.setAdapter(adapter);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_ranking_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                setSearchMode(is_search_mode);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Trimmed, lowercased query against each trimmed, lowercased place name. For example, " MALL"
     * matches "City Mall" because "city mall" contains "mall". Order follows reportList, and
     * reportList itself is not changed.
     */
    private List<Report> searchQuery(String query) {
        List<Report> list = new ArrayList<Report>();

        for (int i = 0; i < reportList.size(); i++) {
            Report temp_reprt = reportList.get(i);
            if (temp_reprt.getPlaceName().trim().toLowerCase().contains(query.trim().toLowerCase())) {
                list.add(reportList.get(i));
            }
        }
        return list;
    }


    /**
     * Takes the current state and switches to the other. True hides the bar, rebinds the full list
     * and hides the keyboard. False shows the bar and opens the keyboard only if the field took
     * focus.
     */
    private void setSearchMode(boolean isSearchMode) {
        if (isSearchMode) {
            is_search_mode = false;
            relativeLayout.setVisibility(View.GONE);
            recyclerView.setAdapter(new ReportAdapter(getActivity(), reportList));
            recyclerView.getAdapter().notifyDataSetChanged();
            UtilMethods.hideSoftKeyboard(getActivity());
        } else {
            is_search_mode = true;
            relativeLayout.setVisibility(View.VISIBLE);
            if (searchEditText.requestFocus()) {
                UtilMethods.showSoftKeyboard(getActivity());
            }
        }

    }

    /**
     * Resuming again before a load ends starts a second task. Each publishes its own list in
     * onPostExecute, so the one that finishes last is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first, which gives the first display its load.
        new TaskLoadAllReport(getActivity(), url).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog belongs to the activity's window, so it is not left up when the activity goes;
        // the next resume starts a new load with its own dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Non-static inner task that writes the fragment's reportList and loadingDialog and binds
     * recyclerView.
     */
    class TaskLoadAllReport extends AsyncTask<Void, Void, Void> {
        String url;
        Activity activity;
        /**
         * This task's own dialog. onPostExecute dismisses this one, so a newer task's dialog, held
         * in loadingDialog, is left alone.
         */
        ProgressDialog progressDialog;
        /**
         * Reports parsed in the background; they become reportList in onPostExecute.
         */
        List<Report> loaded = new ArrayList<Report>();

        public TaskLoadAllReport(Activity activity, String url) {
            this.url = url;
            this.activity = activity;
            // The constructor replaces the shared reportList. convertToreport adds to the task's
            // own list, which replaces reportList on the main thread when the load is done.
            reportList = new ArrayList<Report>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Response responses = null;
            try {
                // Blocking call, run off the main thread. An IOException leaves responses null,
                // and onPostExecute then publishes the empty loaded list.
                responses = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (responses == null) {
                return null;
            }

            String jsonData = null;
            try {

                jsonData = responses.body().string();
                // Each element must be a JSON object. A non-array body or a non-object element
                // throws JSONException and stops the loop, yet onPostExecute still publishes
                // whatever loaded already holds.
                JSONArray jsonArray = new JSONArray(jsonData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    convertToreport(object);
                }
            } catch (IOException e) {
                e.printStackTrace();
                SLog.logWtf(TAG, e.toString() + " -- ");
            } catch (JSONException e) {
                e.printStackTrace();
                SLog.logWtf(TAG, e.toString() + " -- ");
            }
            return null;
        }


        /**
         * Every read sits in one try block, so a missing key or wrong type drops only this report.
         * The a, b and c values go to Report as plain ints in that order.
         */
        private void convertToreport(JSONObject object) {
            try {
                double lat = object.getDouble("lat");
                double lng = object.getDouble("lng");
                int a1 = object.getInt("a1");
                int a2 = object.getInt("a2");
                int a3 = object.getInt("a3");
                int a4 = object.getInt("a4");
                int a5 = object.getInt("a5");

                int b1 = object.getInt("b1");
                int b2 = object.getInt("b2");
                int b3 = object.getInt("b3");
                int b4 = object.getInt("b4");
                int b5 = object.getInt("b5");
                int b6 = object.getInt("b6");
                int b7 = object.getInt("b7");
                int b8 = object.getInt("b8");
                int b9 = object.getInt("b9");
                int b10 = object.getInt("b10");
                int b11 = object.getInt("b11");

                int c1 = object.getInt("c1");
                int c2 = object.getInt("c2");
                int c3 = object.getInt("c3");
                int c4 = object.getInt("c4");
                int c5 = object.getInt("c5");
                int c6 = object.getInt("c6");
                int c7 = object.getInt("c7");
                int c8 = object.getInt("c8");
                int c9 = object.getInt("c9");
                int c10 = object.getInt("c10");

                int r_id = object.getInt("r_id");
                int creator_id = object.getInt("creator_id");
                int safe_point = 3;
                // A JSON null keeps the default 3, because get returns the null sentinel whose
                // toString is "null". For example, null gives 3 and 5 gives 5. get throws if the
                // key is absent, which drops the whole report.
                if (object.get("safe_point") != null && !object.get("safe_point").toString().equalsIgnoreCase("null")) {
                    safe_point = object.getInt("safe_point");
                }


                String place_name = object.getString("place_name");
                String address = object.getString("address");
                String place_id = object.getString("place_id");
                String comment = object.getString("comment");
                String timestamp = object.getString("timestamp");
                String time = object.getString("time");
                // Each image element is stored as its toString, so strings pass through unchanged
                // and other values become their text.
                JSONArray img = object.getJSONArray("images");
                List<String> listImage = new ArrayList<String>();
                for (int i = 0; i < img.length(); i++) {
                    listImage.add(img.get(i).toString());
                }


                Report report = new Report(place_name, address, place_id,
                        a1, a2, a3, a4, a5,
                        b1, b2, b3, b4, b5, b6, b7,
                        b8, b9, b10, b11,
                        c1, c2, c3, c4, c5, c6, c7, c8, c9, c10,
                        comment, timestamp, r_id, lat, lng, time, creator_id,
                        safe_point, listImage, "10");

                // keep only the reports created by the signed-in user
                if (report.getCreatorId().intValue() == prefManager.getAllUsetInfor().getuId()) {

                    loaded.add(report);
                }
            } catch (Exception e) {
                SLog.logWtf(TAG, "Can't parse pin " + e.toString());
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the pin loader, this dialog keeps the default cancelable behaviour, so back
            // can close it while the load carries on.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("loading...");
            progressDialog.show();
            // Published so onPause can dismiss it; a later task overwrites this reference.
            loadingDialog = progressDialog;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs on the main thread. Dismissing is harmless even if onPause already closed this
            // dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // reportList is always assigned here, so the adapter is always set.
            reportList = loaded;
            if (reportList != null) {
                setAdapter(recyclerView);
                super.onPostExecute(aVoid);

            }

        }
    }
}
