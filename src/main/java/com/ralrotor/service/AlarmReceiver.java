/*
 * Polls the notification list endpoint when a scheduled broadcast arrives: onReceive stores the
 * context and a PrefManager in fields, then starts an AsyncTask that fetches the list with OkHttp
 * on a background thread and parses each JSON object into a Notification in the shared ntfList. On
 * the main thread the task redraws MapFragment's notification menu item with a count badge, and
 * when the count exceeds the one stored in preferences it may open the group or friend screen and
 * saves the new count. The task reads the outer fields, so onReceive must set them before
 * constructing it.
 */
package com.ralrotor.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrotor.R;
import com.ralrotor.activity.ActivityCallEmergency;
import com.ralrotor.activity.GroupDetailActivity;
import com.ralrotor.api.API;
import com.ralrotor.entities.Notification;
import com.ralrotor.fragments.MapFragment;
import com.ralrotor.logger.SLog;
import com.ralrotor.utils.Constraint;
import com.ralrotor.utils.PrefManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BroadcastReceiver that receives a broadcast (scheduled) to
 * make an API call and process the returned JSON response.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "BANANEALARM";

    Context context;
    Intent intent;
    PrefManager prefManager;
    NotificationManager notificationManager;
    PendingIntent pendingIntent;
    private List<Notification> ntfList;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(TAG, "BroadcastReceiver has received alarm intent.");

        /*executing background Task*/
        this.prefManager = new PrefManager(context);
        this.context = context;
        new TaskLoadAllNotification(context).execute();
    }

    class TaskLoadAllNotification extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task is constructed, so prefManager must already be assigned; onReceive
         * sets it before creating the task.
         */
        String url = API.GET_LIST_NOTIFICATION + prefManager.getAllUsetInfor().getToken() + "&last_id=1";
        Context activity;

        public TaskLoadAllNotification(Context activity) {
            this.activity = activity;
            // Resets the outer list, so each new task starts collecting from an empty list.
            ntfList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Response responses = null;
            /*send and get RS*/
            try {
                // On an IOException responses stays null and the parsing block below does nothing.
                responses = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
              /*parse JSON*/
            try {
                // Non-success responses are skipped in the same way, their body only closed.
                if (responses != null && responses.isSuccessful()) {
                    // The body must be a top-level JSON array; an object or malformed text throws
                    // JSONException, which is logged and leaves ntfList with whatever entries were
                    // already added.
                    String jsonData = responses.body().string();
                    JSONArray jsonArray = new JSONArray(jsonData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        convertToNotification(object);
                    }
                } else if (responses != null) {
                    responses.body().close();
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        private void convertToNotification(JSONObject object) {
            try {
                // Every key must be present with a convertible value; if any lookup throws, this
                // entry is skipped and logged, and the loop goes on with the next object.
                int temp_id = object.getInt("id");
                String temp_title = object.getString("title");
                String temp_title_vn = object.getString("title_vi");
                String temp_content = object.getString("content");
                String temp_content_vi = object.getString("content_vi");
                String temp_html = object.getString("html");
                String temp_html_vi = object.getString("html_vi");
                int temp_type = object.getInt("type");
                String temp_sent_time = object.getString("sent_time");

                Notification temp_ntf = new Notification(temp_id, temp_title, temp_title_vn, temp_content, temp_content_vi, temp_html, temp_html_vi, temp_type, temp_sent_time);
                ntfList.add(temp_ntf);
            } catch (Exception e) {
                SLog.logWtf(TAG, "Can't parse this -_- fuck" + e.toString());
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (ntfList != null) {
                // Nothing is drawn when the list is empty or MapFragment has not set its static
                // menu item.
                if (ntfList.size() >= 1 && MapFragment.menuItemNotification != null) {

                    //change badge in noti button when has new notification
                    MapFragment.menuItemNotification.setIcon(
                            buildCounterDrawable(ntfList.size(), R.drawable.ic_notification));

                    // Acts only when more notifications arrived than last stored. Example: stored
                    // 3, received 5, so screens may open and 5 is saved; the next run with 5
                    // entries takes the else branch and only redraws the badge. This class writes
                    // the stored count only here, so it never lowers it.
                    if (prefManager.getNotiSize() < ntfList.size()) {
                        boolean isGroup = false;
                        boolean isFriend = false;
                        for (int i = 0; i < ntfList.size(); i++) {
                            // Type 4 entries lead to the group detail screen and type 5 to the
                            // call screen, each only while its Constraint visibility flag is set.
                            if (ntfList.get(i).getType() == 4) {
                                isGroup = true;
                            }
                            if (ntfList.get(i).getType() == 5) {
                                isFriend = true;
                            }
                        }
                        if (isGroup) {
                            if (Constraint.isVisibleGroup) {
                                Intent intent = new Intent(context, GroupDetailActivity.class);
                                intent.putExtra("update", 1);
                                // NEW_TASK is needed because the receiver's context is not an
                                // activity; SINGLE_TOP reuses an instance already on top instead
                                // of stacking another.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } //update for Group App

                        if (isFriend) {
                            if (Constraint.isVisibleFriend) {
                                Intent intent = new Intent(context, ActivityCallEmergency.class);
                                intent.putExtra("update", 1);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } //update for Friend Activity
                        /*cap nhat lai so luong*/
                        prefManager.setNotiSize(ntfList.size());
                    } else {
                        MapFragment.menuItemNotification.setIcon(
                                buildCounterDrawable(ntfList.size(), R.drawable.ic_notification));
                    }
                }
                Log.wtf("Notification Task", ntfList.size() + "");
                super.onPostExecute(aVoid);
            }
        }

        /**
         * Renders the badge layout offscreen into a bitmap; a count of 0 hides the counter panel,
         * so only the background shows.
         */
        private Drawable buildCounterDrawable(int count, int backgroundImageId) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_notification_count, null);
            view.setBackgroundResource(backgroundImageId);

            if (count == 0) {
                View counterTextPanel = view.findViewById(R.id.counterValuePanel);
                counterTextPanel.setVisibility(View.GONE);
            } else {
                TextView tv = (TextView) view.findViewById(R.id.count);
                tv.setText("" + count);
                //keep text at top right
                tv.setGravity(Gravity.TOP | Gravity.RIGHT);
            }

            // UNSPECIFIED specs let the view take its natural size, and layout must run before the
            // drawing cache can be built.
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // The cache bitmap is copied before the cache is disabled, since disabling it releases
            // that bitmap.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            return new BitmapDrawable(context.getResources(), bitmap);
        }
    }
}
