/*
 * Lists notifications in a RecyclerView, showing each title and HTML body in the language read
 * once from PrefManager in the constructor. Rows of types 2 and 3 offer accept and decline, which
 * post a response to the server; other rows offer a remove icon, which posts a mark request. Both
 * requests reply to postTaskListener, which tells them apart by the track value. It reads shared
 * fields set just before each request: viewHolder for the answered row, result, and positionRemove
 * for the row to drop. Each new tap overwrites these fields.
 */
package com.ralrotor.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotor.R;
import com.ralrotor.api.API;
import com.ralrotor.entities.Notification;
import com.ralrotor.listener.PostTaskListener;
import com.ralrotor.task.TaskPostToServerFromFragment;
import com.ralrotor.utils.PrefManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * Used once in the constructor to resolve the selectable background attribute.
     */
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    List<Notification> mValues;
    private Activity activity;
    /**
     * Track values passed with the response and removal requests; postTaskListener branches on
     * them.
     */
    public static int NOTIFICATION_TYPE_RESPOND = 3;
    public static int NOTIFICATION_TYPE_REMOVE = 4;
    /**
     * Index of the row whose removal was last requested. It is -1 until the first removal tap and
     * is not reset after a reply.
     */
    int positionRemove = -1;
    /**
     * Row whose accept or decline was last tapped; the response reply hides its answer bar.
     */
    ViewHolder viewHolder;
    int result;
    int fId;
    PrefManager prefManager;
    String lan = "en";
    /**
     * Acts only on a status of ok, in any letter case; other replies change nothing and show
     * nothing. For a response reply with result 1, which both request methods set, only the stored
     * row's answer bar is hidden and the notification stays in the list. For a removal reply, the
     * entry at positionRemove is removed and the whole list is rebound. For example, tapping
     * remove on row 2 sets positionRemove to 2, and an ok reply removes mValues index 2.
     */
    PostTaskListener postTaskListener = new PostTaskListener() {
        @Override
        public void onPostTask(int position, JSONObject jsonObject, int TRACK) {
            Log.wtf("NOTIFICATINO ADAPTER", jsonObject.toString());
            try {
                if (jsonObject.getString("status").equalsIgnoreCase("ok")) {
                    if (TRACK == NOTIFICATION_TYPE_RESPOND) {
                        if (result == 1) {
                            viewHolder.llAction.setVisibility(View.GONE);
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                    if (TRACK == NOTIFICATION_TYPE_REMOVE) {
                        if (positionRemove != -1) {
                            mValues.remove(positionRemove);
                            notifyDataSetChanged();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public NotificationAdapter(Activity activity, List<Notification> items) {
        // Passing true follows references, so resourceId holds the drawable of the theme's
        // selectableItemBackground, which each inflated row gets as its background.
        activity.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mValues = items;
        this.activity = activity;
        prefManager = new PrefManager(activity);
        // Read only here, so a language change applies only to an adapter created afterwards.
        lan = prefManager.getKeyLanguage();
        Log.wtf("Noti Language", lan + " --- " + prefManager.getKeyLanguage());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String title;
        String content;
        // Only en, in any letter case, selects getTitle and getHtml; any other value selects the
        // Vi getters.
        if (lan.equalsIgnoreCase("en")) {
            title = mValues.get(position).getTitle();
            content = mValues.get(position).getHtml();
        } else {
            title = mValues.get(position).getTitleVi();
            content = mValues.get(position).getHtmlVi();
        }
        holder.mTitle.setText(title);
        // Html.fromHtml turns the markup into styled text for the description view.
        holder.mDescription.setText(Html.fromHtml(content));
        // The time is set even though the ViewHolder hides its view when it is created.
        holder.mTime.setText(mValues.get(position).getSentTime());
        holder.tvAccept.setText(activity.getString(R.string.notification_accept));
        holder.tvDeclide.setText(activity.getString(R.string.notification_declide));
        holder.imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends mark 0 as the status for the notification at the bound position.
                removeNotification(position, 0);
            }
        });
        // Types 2 and 3 are answered with accept or decline and cannot be removed. Types 1 and 4
        // and all other types show the remove icon and no answer bar, also on a reused row.
        holder.llAction.setVisibility(View.GONE);
        if (mValues.get(position).getType() == 3 || mValues.get(position).getType() == 2) {
            holder.imgRemove.setVisibility(View.GONE);
            holder.llAction.setVisibility(View.VISIBLE);
            holder.llAc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored so the reply can hide this row's answer bar; a later tap on another
                    // row replaces it.
                    viewHolder = holder;
                    sendToServer(position, 1);
                }
            });
            holder.llDe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder = holder;
                    sendToServer(position, 0);
                }
            });
        } else if (mValues.get(position).getType() == 1) {
            holder.imgRemove.setVisibility(View.VISIBLE);
        } else if (mValues.get(position).getType() == 4) {
            holder.imgRemove.setVisibility(View.VISIBLE);
        } else {
            holder.imgRemove.setVisibility(View.VISIBLE);
        }
    }


    private void sendToServer(int position, int mark) {
        // The user's token is appended to the endpoint URL. ntf_id carries the notification id and
        // param carries the answer, 1 for accept and 0 for decline.
        String url = API.POST_RESPOND_NOTIFICATION_FRIEND + prefManager.getAllUsetInfor().getToken();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("ntf_id", "" + mValues.get(position).getId());
        postData.put("param", "" + mark);
        fId = mValues.get(position).getId();
        // postTaskListener reads result when the reply arrives to choose how to update the row.
        result = 1;
        new TaskPostToServerFromFragment(position, activity, postTaskListener, url, postData, NOTIFICATION_TYPE_RESPOND, true).execute();
    }

    private void removeNotification(int position, int mark) {
        // Must be set before the request starts, because the reply removes whichever index this
        // field holds at that time.
        positionRemove = position;

        String url = API.POST_MARK_NOTIFICATION + prefManager.getAllUsetInfor().getToken();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("id", "" + mValues.get(position).getId());
        postData.put("status", "" + mark);
        fId = mValues.get(position).getId();
        result = 1;
        new TaskPostToServerFromFragment(position, activity, postTaskListener, url, postData, NOTIFICATION_TYPE_REMOVE, true).execute();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Holds the views of one notification row, each looked up once by id in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTitle;
        public final TextView tvAccept;
        public final TextView tvDeclide;
        public final TextView mDescription;
        public final TextView mTime;
        public final ImageView imgRemove;
        public final View mView;
        public LinearLayout llAc;
        public LinearLayout llDe;
        public String mBoundString;
        public LinearLayout llAction;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = view.findViewById(R.id.ntf_title);
            tvDeclide = view.findViewById(R.id.noti_declide);
            tvAccept = view.findViewById(R.id.noti_accept);
            mDescription = view.findViewById(R.id.ntf_content);
            mTime = view.findViewById(R.id.ntf_time);
            // The time view starts hidden, and no code in this adapter shows it again.
            mTime.setVisibility(View.GONE);
            llAc = view.findViewById(R.id.llAc);
            llDe = view.findViewById(R.id.llDe);
            llAction = view.findViewById(R.id.llAction);
            imgRemove = view.findViewById(R.id.icActionRemove);
        }

        @Override
        public String toString() {
            // Adds the title text to the default description, for use in logs.
            return super.toString() + " '" + mTitle.getText();
        }
    }
}
