/*
 * Lets the user search either ranked place reports or hotline contacts, the mode being fixed by
 * the "type" argument. Nothing loads on creation; a keyboard search action, the search button or a
 * sort menu item rebuilds the url field from the base endpoint in domain, the stored token, the
 * encoded query and sometimes an order, then runs GetRankingList. That task clears the three
 * shared lists and shows a progress dialog on the main thread, fills reportList or friendArrayList
 * from a JSON array on a worker thread, and back on the main thread attaches the matching adapter
 * and shows a result or no-result message followed by the query.
 */
package com.ralrotor.fragments;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotor.R;
import com.ralrotor.adapter.FriendAdapter;
import com.ralrotor.adapter.ReportAdapter;
import com.ralrotor.api.API;
import com.ralrotor.entities.Friend;
import com.ralrotor.entities.RankingPlace;
import com.ralrotor.entities.Report;
import com.ralrotor.logger.SLog;
import com.ralrotor.utils.Constraint;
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

public class RankingFragment extends Fragment {
    public static String TAG = "RankingFragment";
    private RecyclerView recyclerView;
    /**
     * reportList starts null and is first created in onPreExecute, so it is only read after a
     * search has run; the other two lists are replaced there too.
     */
    private List<Report> reportList;
    private List<RankingPlace> rankingPlaceList = new ArrayList<>();
    private List<Friend> friendArrayList = new ArrayList<>();

    ProgressDialog dialog;
    String domain;
    /**
     * Address the worker thread requests; it is set on the main thread before each execute and
     * starts as the bare endpoint.
     */
    String url;
    PrefManager prefManager;
    String search;

    int type; // Hotline or Ranking

    private EditText edSeach;
    TextView tvSerch;
    private ImageView btnSearch;


    public static RankingFragment newInstance(int type) {
        RankingFragment fragment = new RankingFragment();
        Bundle args = new Bundle();
        args.putSerializable("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);
        setHasOptionsMenu(true);
        // getInt reads back the boxed Integer that newInstance stored with putSerializable;
        // getArguments() returns null if the fragment has no arguments, and this line then throws.
        type = getArguments().getInt("type");
        prefManager = new PrefManager(getActivity());

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
        edSeach = (EditText)view.findViewById(R.id.edSearch);
        tvSerch = (TextView) view.findViewById(R.id.tvSerch);
        btnSearch = (ImageView) view.findViewById(R.id.btnSearch);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // domain keeps the bare endpoint for the fragment's life while url is rebuilt from it on
        // every search; any type other than RANKING selects the hotline endpoint.
        if(type == Constraint.RANKING){
            domain = url = API.GET_RANKING;
        }
        else{
            domain = url = API.GET_HOTLINE;
        }

        // Only the keyboard's search action is consumed; returning false for others lets the
        // system handle them.
        edSeach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickSearch();
                    handled = true;
                }
                return handled;
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSearch();
            }
        });

        return view;
    }

    private void onClickSearch() {
        String s = edSeach.getText().toString();
        // Empty input sends no request and leaves the keyboard open; whitespace-only input is not
        // empty and is sent.
        if(!s.isEmpty()){
            search = s;
            // The query is percent-encoded in the URL, so "ha noi" becomes q=ha%20noi and "a&b"
            // becomes q=a%26b.
            if(type == Constraint.RANKING){
                // With base endpoint E, token abc and query "cafe", the ranking URL is
                // E?access_token=abc&q=cafe&order=asc; the hotline URL is the same without the
                // order parameter.
                this.url = domain+"?access_token="+prefManager.getAllUsetInfor().getToken()+"&q="+Uri.encode(search)+"&order=asc";
            }
            else{
                this.url = domain+"?access_token="+prefManager.getAllUsetInfor().getToken()+"&q="+Uri.encode(search);
            }

            Log.wtf(TAG,"domain : "+domain);
            // A new task instance is needed per search because an AsyncTask can be executed only
            // once.
            new GetRankingList().execute();
            UtilMethods.hideSoftKeyboard(RankingFragment.this);
        }
    }

    /**
     * Each search attaches a new adapter over the given list rather than updating the old one.
     */
    private void setAdapterRanking(RecyclerView rv, List<Report> reportList){
       ReportAdapter adapter = new ReportAdapter(getActivity(),reportList);
        rv.setAdapter(adapter);
    }
    private void setAdapterFriend(RecyclerView rv, List<Friend> friendArrayList){
       FriendAdapter adapter = new FriendAdapter(getActivity(),friendArrayList);
        rv.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // In hotline mode the fragment adds no menu items of its own.
        if(type == Constraint.RANKING){
            // Ranking
            inflater.inflate(R.menu.menu_ranking_fragment, menu);

            // The menu resource also has an action_night item, hidden here; the null check covers
            // a resource without it.
            MenuItem item = menu.findItem(R.id.action_night);
            if(item != null){
                item.setVisible(false);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case R.id.acs:
                searchNow("asc");
                break;
            case R.id.dcs:
                searchNow("desc");
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike onClickSearch, this sends the request even when the text is empty, giving an empty q,
     * and always adds the order parameter whatever the mode.
     */
    private void searchNow(String order) {
        this.search = edSeach.getText().toString();
        this.url = domain+"?access_token="+prefManager.getAllUsetInfor().getToken()+"&q="+Uri.encode(search)+"&order="+order;
        Log.wtf(TAG,"domain : "+domain);
        new GetRankingList().execute();
        UtilMethods.hideSoftKeyboard(RankingFragment.this);
    }

    public class GetRankingList extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            // Fresh lists are created on the main thread before the worker starts, so results of
            // an earlier search never mix into this one.
            rankingPlaceList = new ArrayList<>();
            reportList = new ArrayList<>();
            friendArrayList = new ArrayList<>();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            // Cancelling only closes the dialog; no cancel listener is set, so the request and the
            // later list update still happen.
            dialog.setCancelable(true);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Response responses = null;
            try {
                responses = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // After a failed call onPostExecute still runs and shows the no-result message over
            // the empty lists.
            if (responses == null) {
                return null;
            }
            try {
                // The HTTP status is not checked, so any body is parsed; one that is not a JSON
                // array throws JSONException and leaves the lists empty.
                String jsonData = responses.body().string();
                JSONArray jsonArray = new JSONArray(jsonData);
                Log.wtf(TAG,jsonArray.toString()+" -- ");
                for(int i = 0; i< jsonArray.length(); i++){
                    // Ranking elements go through convertToreport, which catches its own errors
                    // and skips only that element; hotline elements are parsed inline, so one bad
                    // element ends the loop and keeps only the friends added before it.
                    if (type == Constraint.RANKING){
                        JSONObject object = jsonArray.getJSONObject(i);
                        convertToreport(object);
                    }else{
                        JSONObject object = jsonArray.getJSONObject(i);
                        Log.wtf(TAG,object.toString());
                        int temp_id = object.getInt("id");
                        String temp_name = object.getString("name");
                        String temp_mail = object.getString("email");
                        String temp_phone = object.getString("number");
                        // Only four fields are read from each element, so fixed "" and 0 fill the
                        // last two arguments.
                        friendArrayList.add(new Friend(temp_id,
                                temp_name,
                                temp_mail,
                                temp_phone,
                                "",
                                0));
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.wtf(TAG,e.toString()+" -- ");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.wtf(TAG,e.toString()+" -- ");
            }

            return null;
        }

        /**
         * Strict getters make any missing or mistyped field throw, and the catch drops this report
         * alone: four elements with one lacking "b7" give three reports.
         */
        private void convertToreport(JSONObject object) {

            try{
                double lat =  object.getDouble("lat");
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
                int safe_point = 3; //default
                // A JSON null comes back from get as JSONObject.NULL, whose text is "null", so the
                // default 3 stays; a missing key makes get throw and drops the whole report.
                if (!(object.get("safe_point") == null || object.get("safe_point").toString().equalsIgnoreCase("null")))
                    safe_point = object.getInt("safe_point");
                String place_name = object.getString("place_name");
                String address = object.getString("address");
                String place_id = object.getString("place_id");
                String comment = object.getString("comment");
                String timestamp = object.getString("timestamp");
                String time = object.getString("time");
                JSONArray img = object.getJSONArray("images");
                List<String> listImage = new ArrayList<>();
                // Each image entry is stored by its text form, so strings pass through and numbers
                // become their decimal text.
                for(int i = 0; i< img.length();i++){
                    listImage.add(img.get(i).toString());
                }

                Report report = new Report(place_name, address,
                        place_id,
                        a1,
                        a2,
                        a3,
                        a4,
                        a5,
                        b1,
                        b2,
                        b3,
                        b4,
                        b5,
                        b6,
                        b7,
                        b8,
                        b9,
                        b10,
                        b11,
                        c1,
                        c2,
                        c3,
                        c4,
                        c5,
                        c6,
                        c7,
                        c8,
                        c9,
                        c10,
                        comment,
                        timestamp,
                        r_id,
                        lat,
                        lng,
                        time,
                        creator_id,
                        safe_point,
                        listImage,
                        "10");

                reportList.add(report);
            }catch (Exception e){
                SLog.logWtf(TAG,"Can't parse pin "+e.toString());
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(dialog != null){
                dialog.dismiss();
            }
            // The message appears after every search and ends with the query, which is empty after
            // a sort with an empty box.
            tvSerch.setVisibility(View.VISIBLE);
            if(type == Constraint.RANKING){
                // With an empty new list no adapter is set, so the recycler view keeps the rows of
                // an earlier search beneath the no-result message.
                if(!reportList.isEmpty()){
                    setAdapterRanking(recyclerView,reportList);
                    tvSerch.setText(getActivity().getResources().getString(R.string.msg_result_ranking)+" "+search);
                }else{
                    tvSerch.setText(getActivity().getResources().getString(R.string.msg_no_result)+" "+search);
                }
            }else{
                if(!friendArrayList.isEmpty()){
                    setAdapterFriend(recyclerView,friendArrayList);
                    tvSerch.setText(getActivity().getResources().getString(R.string.msg_result_hotline)+" "+search);
                }else{
                    tvSerch.setText(getActivity().getResources().getString(R.string.msg_no_result)+" "+search);
                }
            }

            super.onPostExecute(aVoid);
        }
    }
}
