/*
 * Shows one group's name and its member list, with buttons to leave the group, invite friends and
 * select the group as current. The group and its list position arrive as intent extras; members
 * are fetched again by a background POST on every onResume and shown in the RecyclerView. Leaving
 * goes through TaskPostToServer, whose reply comes back to respondFromTask tagged with
 * LEAVE_GROUP. The static Constraint.isVisibleGroup flag is set after members load and cleared on
 * pause or destroy, and onNewIntent uses it to refresh the list.
 */
package com.ralrotor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralrotor.R;
import com.ralrotor.adapter.GroupMemberListAdapter;
import com.ralrotor.api.API;
import com.ralrotor.entities.MemberGroup;
import com.ralrotor.entities.group.Group;
import com.ralrotor.logger.SLog;
import com.ralrotor.task.TaskPostToServer;
import com.ralrotor.utils.Constraint;
import com.ralrotor.utils.PrefManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailActivity extends BaseActivity {

    @Bind(R.id.tvGroupName)
    TextView tvGroupName;

    @Bind(R.id.btnLeave)
    Button btnLeave;

    @Bind(R.id.btnInvite)
    Button btnInvite;

    PrefManager prefManager;
    /**
     * Request tag passed to TaskPostToServer and matched in respondFromTask.
     */
    final public int LEAVE_GROUP = 1002;
    private final String TAG = "GroupDetailActivity";
    private Group group;
    private RecyclerView rv;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is true only between a finished member load and the next pause, so a new intent
        // that arrives while the screen is showing triggers a reload through onResume.
        if(Constraint.isVisibleGroup){
            onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constraint.isVisibleGroup = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constraint.isVisibleGroup = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        ButterKnife.bind(this);
        prefManager = new PrefManager(this);

        // Needs the toolbar bound by setContentView.
        setCustomeTitle(getString(R.string.activity_group_details));

        Intent i = getIntent();

        // The intent must carry a Group under "group"; group_position falls back to -1 when the
        // caller gave no position.
        group = (Group)i.getSerializableExtra("group");
        group_position = i.getIntExtra("group_position",-1);

        Log.wtf(TAG, "group "+ group + "  position "+group_position);

        tvGroupName.setText(group.getName());

        rv = (RecyclerView)findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Attaches an empty list first; the fetched members replace it in
        // GetMemberGroup.onPostExecute.
        setAdapter(memberList);

        btnLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(GroupDetailActivity.this)
                        .content(R.string.ask_leave_group)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                HashMap<String,String> hashMap = new HashMap<>();
                                hashMap.put("group_id",group.getId()+"");
                                // The user's token is appended to the endpoint URL, and the body
                                // holds the group id as a string, for example group_id "7".
                                new TaskPostToServer(GroupDetailActivity.this, API.POST_LEAVE_GROUP+prefManager.getAllUsetInfor().getToken(),hashMap, LEAVE_GROUP).execute();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(GroupDetailActivity.this, GroupInviteActivity.class);
                intent.putExtra("group", group);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnSelsect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a real list position can be saved; -1 means the caller gave none.
                if(group_position != -1){
                    prefManager.setSelectedGroup(group_position);
                    showSnackbar("Select success",true, Snackbar.LENGTH_SHORT);
                    // The 200 ms delay lets the snackbar appear before the activity closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },200);
                }
            }
        });
    }



    private void showDialogInvite(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_invite);
        dialog.show();
        dialog.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,String> hashMap = new HashMap<String, String>();
                hashMap.put("group_id",group.getId()+"");
                new TaskPostToServer(GroupDetailActivity.this, API.POST_LEAVE_GROUP+prefManager.getAllUsetInfor().getToken(),hashMap, LEAVE_GROUP).execute();


            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }


    @Override
    public void respondFromTask(JSONObject jsonObject, int TRACK) {
        switch (TRACK){
            case LEAVE_GROUP:
                try {
                    if(jsonObject.getString("status").equalsIgnoreCase("ok")){

                        // If this group was the selected one, the selection is reset: with
                        // selected group 3 and group_position 3, it becomes -1.
                        if(prefManager.getSelectedGroup() == group_position ) prefManager.setSelectedGroup(-1);

                        showSnackbar(jsonObject.getString("status"),true, Snackbar.LENGTH_SHORT);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },-1);
                    }else{
                        showSnackbar(jsonObject.getString("status"),false, Snackbar.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }


    private List<MemberGroup> memberList = new ArrayList<>();
    String jsonRespond;


    /**
     * Builds a new adapter each time instead of updating the existing one.
     */
    private void setAdapter(List<MemberGroup> list){
        rv.setAdapter(new GroupMemberListAdapter(getActivity(), list));
        rv.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String,String> data = new HashMap<>();
        // Runs on every resume, including the first one right after onCreate, so the member list
        // is fetched at least once per visit.
        data.put("group_id", group.getId().toString());
        new GetMemberGroup(data).execute();

    }

    int group_position;
    /**
     * Fetches the group's members off the main thread and hands the list to setAdapter. It returns
     * null when the request fails or the reply cannot be parsed.
     */
    private class GetMemberGroup extends AsyncTask<Void, Void, List<MemberGroup>> {

        List<MemberGroup> memberGroups = new ArrayList<>();
        HashMap<String, String> data;

        GetMemberGroup(HashMap<String, String> data) {
            this.data = data;
        }

        @Override
        protected List<MemberGroup> doInBackground(Void... voids) {

            OkHttpClient client = new OkHttpClient();
            // Sends the data map as a JSON body, for example {"group_id":"7"}, to the member
            // endpoint with the token appended.
            JSONObject parameter = new JSONObject(data);
            RequestBody body = RequestBody.create(Constraint.JSON, parameter.toString());
            Request request = new Request.Builder()
                    .url(API.GET_MEMBER_GROUP+prefManager.getAllUsetInfor().getToken()).post(body)
                    .build();
            Response responses = null;
            List<MemberGroup> memberGroups = null;

            try {
                responses = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A network error leaves responses null, and the null result makes onPostExecute keep
            // the current list.
            if (responses == null) {
                return null;
            }
            try {

                String jsonData = responses.body().string();
                SLog.logWtf(TAG, jsonData);
                // Saves the raw reply on the activity, written from the background thread.
                jsonRespond = jsonData;
                // The reply must be a JSON array whose elements each have id, phone_number, email,
                // avatar_url and name; any missing key or non-array body jumps to the catch, and
                // the method returns null.
                JSONArray jsonArray = new JSONArray(jsonData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int id = jsonObject.getInt("id");
                    String phoneNumber = jsonObject.getString("phone_number");
                    String email = jsonObject.getString("email");
                    String avatarUrl = jsonObject.getString("avatar_url");
                    String name = jsonObject.getString("name");
                    MemberGroup mem = new MemberGroup(id, name, email, phoneNumber, avatarUrl);
                    // Parsed members collect in the task's own field; the local variable stays
                    // null until the whole array has parsed.
                    this.memberGroups.add(mem);
                }
                memberGroups = this.memberGroups;
                return memberGroups;

            } catch (IOException | JSONException e) {
                e.printStackTrace();
                Log.wtf(TAG, e.toString() + " -- ");
            }
            return memberGroups;
        }

        @Override
        protected void onPostExecute(List<MemberGroup> memberGroups) {
            super.onPostExecute(memberGroups);
            // Marks the screen visible after every load, whether or not the load succeeded.
            Constraint.isVisibleGroup = true;

            if (memberGroups != null) {
                setAdapter(memberGroups);
            }
        }
    }

}
