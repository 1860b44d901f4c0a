/*
 * Shows pins fetched from a server in a RecyclerView, with a search bar that can be shown or
 * hidden and that filters the pins by name. onViewCreated wires the search field and close button,
 * reads a token from PrefManager, and starts TaskLoadAllPin with the list endpoint plus that
 * token. The task shows a spinner that cannot be cancelled. It downloads and parses a JSON array
 * on a background thread into the shared pinList, then on the main thread dismisses the dialog and
 * binds the list. Text changes rebuild the adapter from the full list or a filtered copy. The
 * search menu item and the close button both flip the search bar through setSearchMode.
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
import android.util.Log;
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
import com.ralrotor.adapter.PinAdapter;
import com.ralrotor.api.API;
import com.ralrotor.entities.Pin;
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

public class MyPinFragment extends Fragment {
    private final String TAG = "MyPinFragment";
    PrefManager prefManager;
    /**
     * Shared by the UI and the load task: the task constructor replaces it with an empty list and
     * convertToPin appends to it from the background thread, so it fills while the spinner is up.
     */
    private List<Pin> pinList;
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;
    private EditText searchEditText;
    /**
     * True while the search bar is visible; only setSearchMode changes it.
     */
    private boolean is_search_mode = false;
    /**
     * Set by the load task's onPreExecute so onDestroyView can reach a dialog still on screen.
     */
    ProgressDialog progressDialog;

    /**
     * The int is boxed and stored in the arguments bundle under "type".
     */
    public static MyPinFragment newInstance(int type) {
        MyPinFragment fragment = new MyPinFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Required for the options menu callbacks below to be invoked; the inflated layout
        // supplies the search_holder, recyclerview, search_view and btn_close views used in
        // onViewCreated.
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
                // Reads the field itself rather than the callback's CharSequence. A query that is
                // empty after trimming, such as three spaces, restores the full pinList; anything
                // else binds a filtered copy. Each keystroke creates a new adapter.
                SLog.logWtf(TAG, searchEditText.getText().toString());
                String query = searchEditText.getText().toString();
                if (query.trim().equalsIgnoreCase("")) {
                    recyclerView.setAdapter(new PinAdapter(getActivity(), pinList));
                    recyclerView.getAdapter().notifyDataSetChanged();

                } else {

                    List<Pin> temp_pins = searchQuery(query);
                    recyclerView.setAdapter(new PinAdapter(getActivity(), temp_pins));
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Assigned after the watcher is registered; the watcher only touches it once text changes,
        // by which time this line has run.
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        relativeLayout = (RelativeLayout) view.findViewById(R.id.search_view);

        ImageView btn_close = (ImageView) view.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the current flag makes setSearchMode a toggle; from search mode this
                // hides the bar and restores the full list.
                setSearchMode(is_search_mode);
            }
        });

        prefManager = new PrefManager(getActivity());
        // The token is appended directly to the endpoint. The task constructor empties pinList
        // here on the main thread before any request is made.
        String token = prefManager.getAllUsetInfor().getToken();
        new TaskLoadAllPin(getActivity(), API.GET_LIST_PIN + token).execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to the activity's window, so it goes with the view; a new view starts
        // a new load with its own dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Binds a fresh adapter over whatever pinList holds; called once the load finishes.
     */
    private void setAdapter(RecyclerView rv) {
        PinAdapter adapter = new PinAdapter(getActivity(), pinList);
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
        // The search item is handled above, but the returned value still comes from super.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Case-insensitive substring match of the trimmed query against each trimmed pin name, kept in
     * pinList order. For example, "PARK " matches "Central Park" because "central park" contains
     * "park". Returns a new list and leaves pinList untouched.
     */
    private List<Pin> searchQuery(String query) {
        List<Pin> list = new ArrayList<Pin>();

        for (int i = 0; i < pinList.size(); i++) {
            Pin temp_pin = pinList.get(i);
            if (temp_pin.getName().trim().toLowerCase().contains(query.trim().toLowerCase())) {
                list.add(pinList.get(i));
            }
        }
        return list;
    }


    /**
     * Takes the current state and switches to the other. True hides the bar, rebinds the full list
     * and hides the keyboard. False shows the bar and opens the keyboard only if the field
     * actually took focus.
     */
    private void setSearchMode(boolean isSearchMode) {
        if (isSearchMode) {
            is_search_mode = false;
            relativeLayout.setVisibility(View.GONE);
            recyclerView.setAdapter(new PinAdapter(getActivity(), pinList));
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
     * Non-static inner task: it reads and writes the fragment's pinList, progressDialog and
     * recyclerView directly.
     */
    class TaskLoadAllPin extends AsyncTask<Void, Void, Void> {
        String url;
        Activity activity;

        public TaskLoadAllPin(Activity activity, String url) {
            this.url = url;
            this.activity = activity;
            pinList = new ArrayList<Pin>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Back and outside touches cannot close this dialog, so it stays until onPostExecute
            // or onDestroyView dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("loading...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Response responses = null;
            try {
                // Blocking call, which is allowed because doInBackground runs off the main thread.
                // An IOException leaves responses null, so nothing is parsed and onPostExecute
                // binds the empty list.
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
                // The body must be a top-level JSON array; otherwise the JSONException below is
                // logged and pinList stays empty.
                JSONArray jsonArray = new JSONArray(jsonData);
                Log.wtf(TAG, jsonArray.toString() + " -- ");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Log.wtf(TAG, object.toString());


                    // For a JSON null, org.json's getString returns the text "null", so pins
                    // without coordinates are skipped. A missing lat or lng key instead throws
                    // JSONException, which ends the loop and keeps only the pins added before it.
                    if (!object.getString("lat").equalsIgnoreCase("null") && !object.getString("lng").equalsIgnoreCase("null")) {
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


        /**
         * Every field read sits in one try, so a missing key or wrong type drops only this entry,
         * unlike errors in the loop above. The pin is appended to the shared pinList from the
         * background thread.
         */
        private void convertToPin(JSONObject object) {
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
                Pin pin = new Pin(p_id, name,
                        phone, type,
                        time_open, is_day1, is_day2,
                        is_day3, is_day4, is_day5,
                        is_day6, is_day7, lat, lng, place_id);

                Log.wtf(TAG + " pin fr", pin.toString());
                pinList.add(pin);
            } catch (Exception e) {
                Log.wtf(TAG, "Can't parse pin " + e.toString());
            }

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.wtf(TAG, "set adapter");
            // Runs on the main thread after doInBackground returns, including after the early
            // return on a failed request.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (pinList != null) {
                setAdapter(recyclerView);
                super.onPostExecute(aVoid);

            }

        }
    }
}
