/*
 * Lists the user's groups by name, opens a group's detail screen on tap and creates groups from a
 * dialog. TaskLoadAllGroup runs on every onResume and again after a successful create; each
 * successful load replaces groupList and rebuilds the adapter from it in the same order, so a
 * row's position is also its index in groupList. The load then turns the stored selected position
 * into a group id in PrefManager and, when that id is valid, starts fetching that group's member
 * locations.
 */
package com.ralrotor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrotor.R;
import com.ralrotor.api.API;
import com.ralrotor.entities.group.Group;
import com.ralrotor.logger.SLog;
import com.ralrotor.task.TaskPostGetMemberLocation;
import com.ralrotor.task.TaskPostToServer;
import com.ralrotor.utils.PrefManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The user's groups: a tap opens the group, a dialog creates one. Each load also stores the id of
 * the group at the selected position, which the map asks for.
 */
public class GroupActivity extends BaseActivity {
    private final String TAG = "GroupActivity";
    /**
     * Tag passed to TaskPostToServer and checked in respondFromTask to recognise the create reply.
     */
    final public int CREATE_GROUP = 1001;
    PrefManager prefManager;
    private ListView listGroup;
    /**
     * Starts empty and is swapped whole by each successful load; the click listener indexes it by
     * row position.
     */
    private List<Group> groupList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        setCustomeTitle(getString(R.string.nav_groups));
        prefManager = new PrefManager(this);
        listGroup = (ListView) findViewById(R.id.listGroup);
        listGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupActivity.this, GroupDetailActivity.class);
                intent.putExtra("group", groupList.get(position));
                intent.putExtra("group_position", position);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnCreateGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogCreate();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back, so changes made on the detail screen show up;
        // this is also the first load.
        new TaskLoadAllGroup().execute();
    }

    private void showDialogCreate() {
        new MaterialDialog.Builder(this)
                .title(R.string.create_group)
                .input(getString(R.string.group_name), "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("name", input.toString());
                        // The access token goes on the end of the URL and the typed name travels
                        // as the "name" field.
                        new TaskPostToServer(GroupActivity.this, API.POST_CREATE_GROUP + prefManager.getAllUsetInfor().getToken(), hashMap, CREATE_GROUP).execute();
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .show();
    }

    @Override
    public void respondFromTask(JSONObject jsonObject, int TRACK) {
        // Replies with any other tag are ignored.
        if (TRACK == CREATE_GROUP) {
            try {
                // A missing "status" key throws, which is caught and logged below; any status
                // other than "ok" is shown as it came.
                if (jsonObject.getString("status").equalsIgnoreCase("ok")) {
                    new TaskLoadAllGroup().execute();
                } else {
                    showSnackbar(jsonObject.getString("status"), false, Snackbar.LENGTH_SHORT);
                }
            } catch (Exception e) {
                SLog.logWtf(TAG, e.toString());
            }
        }
    }

    class TaskLoadAllGroup extends AsyncTask<Void, Void, List<Group>> {
        /**
         * Built when the task is constructed, so it uses the token held at that moment.
         */
        String url = API.GET_LIST_GROUP + prefManager.getAllUsetInfor().getToken();

        @Override
        protected List<Group> doInBackground(Void... params) {
            try {
                Response responses = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                String jsonData = responses.body().string();
                SLog.logWtf(TAG, jsonData);
                // The TypeToken gives Gson the full List<Group> type, so a JSON array becomes
                // Group objects.
                return new Gson().fromJson(jsonData, new TypeToken<List<Group>>() {
                }.getType());
            } catch (Exception e) {
                SLog.logWtf(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Group> groups) {
            // Null means the load failed: the previous list and adapter stay as they were.
            if (groups != null) {
                groupList = groups;
                List<String> names = new ArrayList<>();
                for (Group group : groups) {
                    names.add(group.getName());
                }
                listGroup.setAdapter(new ArrayAdapter<>(GroupActivity.this, android.R.layout.simple_list_item_1, names));
                int selected = prefManager.getSelectedGroup();
                // Maps the stored position to an id, for example position 2 with three groups
                // gives groups.get(2)'s id, while position 3, -1 or an empty list gives -1.
                prefManager.setSelectedGroupId(selected >= 0 && selected < groups.size() ? groups.get(selected).getId() : -1);
                // Keeps the selected group's member positions in JsonStore, which the map reads.
                if (prefManager.getSelectedGroupId() != -1)
                    new TaskPostGetMemberLocation(GroupActivity.this, prefManager.getSelectedGroupId()).execute();
            }
        }
    }
}
