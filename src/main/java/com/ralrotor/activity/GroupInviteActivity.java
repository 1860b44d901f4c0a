/*
 * Lets the user pick one friend and invite them to a group passed in the intent. On every
 * onResume, GetListFriend downloads the friend list in the background and replaces the
 * RecyclerView adapter. The adapter reports the chosen friend through the Selected callback, which
 * stores friend_id. The invite button posts group_id and user_id with TaskPostToServer, and the
 * reply comes back to respondFromTask tagged INVITE.
 */
package com.ralrotor.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrotor.R;
import com.ralrotor.api.API;
import com.ralrotor.adapter.GroupInviteAdapter;
import com.ralrotor.entities.Friend;
import com.ralrotor.entities.group.Group;
import com.ralrotor.logger.SLog;
import com.ralrotor.task.TaskPostToServer;
import com.ralrotor.utils.PrefManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInviteActivity extends BaseActivity implements GroupInviteAdapter.CallBack {
    /**
     * Request tag matched in respondFromTask.
     */
    public final int INVITE = 1002;
    public final String TAG = "GroupInviteActivity";
    @Bind(R.id.btnInvite)
    Button btnInvite;
    private Group group;
    PrefManager pre;
    PrefManager prefManager;
    private RecyclerView rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invite);
        ButterKnife.bind(this);
        setCustomeTitle(getCustomString(R.string.invite));
        pre = new PrefManager(getActivity());
        rv = (RecyclerView) findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The intent must carry the Group under "group"; its id is read when the invite is sent.
        group = (Group) getIntent().getSerializableExtra("group");
        // Starts with an empty list so the RecyclerView has an adapter before the download
        // finishes.
        setAdapter(new ArrayList<Friend>());

        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // friend_id starts at -1, so clicking before any friend is selected does nothing.
                if(friend_id > 0 )inviteClick(friend_id);
            }
        });
    }

    private void setAdapter(List<Friend> listFriend) {
        rv.setAdapter(new GroupInviteAdapter(getActivity(), listFriend, this));
    }


    @Override
    public void respondFromTask(JSONObject jsonObject, int TRACK) {
        switch (TRACK) {
            case INVITE:
                SLog.logWtf(TAG, jsonObject.toString());
                try {
                    String status = jsonObject.getString("status");
                    // Either "OK" in any case or the text "200" counts as success.
                    if (status.equalsIgnoreCase("OK") || status.equalsIgnoreCase("200")) {
                        showSnackbar(getActivity().getResources().getString(R.string.invite_success), true, Snackbar.LENGTH_SHORT);
                    } else {
                        showSnackbar(status, false, Snackbar.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    SLog.logWtf(TAG, "" + e);
                    showSnackbar(getActivity().getResources().getString(R.string.invite_fail), false, Snackbar.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new GetListFriend(getActivity()).execute();
    }

    /**
     * Last friend chosen in the adapter; -1 means no friend has been chosen yet.
     */
    private int friend_id = -1;

    @Override
    public void Selected(int friend_id) {
        this.friend_id = friend_id;
    }

    private void inviteClick(int friend_id){
        if (friend_id > 0) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("group_id", "" + group.getId());
            hashMap.put("user_id", "" + friend_id);
            // The body carries both ids as strings, for example group_id "7" and user_id "42", and
            // the user's token is appended to the endpoint URL.
            TaskPostToServer task = new TaskPostToServer(this, API.INVITE_MEMBER_GROUP + pre.getAllUsetInfor().getToken(), hashMap, INVITE);
            task.execute();
        }
    }


    class GetListFriend extends AsyncTask<Void, Void, List<Friend>> {
        /**
         * The URL, with the token, is built when the task is constructed on the main thread, not
         * in doInBackground.
         */
        String url = API.GET_LIST_FRIEND + pre.getAllUsetInfor().getToken();
        Activity activity;

        public GetListFriend(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected List<Friend> doInBackground(Void... voids) {
            List<Friend> friendList = new ArrayList<>();
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Response responses = null;
            try {
                responses = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Only a successful response is parsed; for any other response the body is closed
                // and the list stays empty.
                if (responses != null && responses.isSuccessful()) {
                    String jsonData = responses.body().string();
                    SLog.logWtf(TAG, "JsonString = " + jsonData);
                    JSONArray jsonArray = new JSONArray(jsonData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Elements that fail conversion come back null and are skipped, so one bad
                        // entry does not discard the rest.
                        Friend temp_friend = convertToFriendList(object);
                        if (temp_friend != null) {
                            friendList.add(temp_friend);
                        }
                    }
                } else if (responses != null) {
                    responses.body().close();
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // Never null: network or parse failures give an empty list or the entries parsed so
            // far.
            return friendList;
        }

        /**
         * Requires id, name, email, phone_number and status; a missing or null avatar_url becomes
         * an empty string. Any other missing field makes the method return null.
         */
        private Friend convertToFriendList(JSONObject object) {
            Friend friend = null;
            String temp_mail;
            try {
                int temp_id = object.getInt("id");
                String temp_name = object.getString("name");
                temp_mail = object.getString("email");
                String temp_phone = object.getString("phone_number");
                String temp_avatar = "";
                if (!object.isNull("avatar_url")) {
                    temp_avatar = object.getString("avatar_url");
                }
                int temp_stt = object.getInt("status");
                friend = new Friend(temp_id, temp_name, temp_mail, temp_phone, temp_avatar, temp_stt);
            } catch (Exception e) {
                SLog.logWtf(TAG, "Can't parse this -_- fuck" + e.toString());
            }
            return friend;
        }

        @Override
        protected void onPostExecute(List<Friend> friends) {
            // An empty result keeps the adapter already shown, so a failed reload does not clear
            // the list.
            if (friends.size() > 0) {
                setAdapter(friends);
            }
            super.onPostExecute(friends);
        }
    }
}
