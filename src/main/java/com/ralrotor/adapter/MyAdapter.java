/*
 * Renders one titled section of friends in a sectioned RecyclerView: a header row plus one row per
 * Friend in mValues, with the icon image and visibility chosen by type_adapter. Taps on the row
 * icon and the header icon go to the host's EvenListen, and a tap on the row itself starts a phone
 * call. For the FRIENDS_USING_APP type, a long press opens a menu that posts a removal request.
 * Its reply reaches the listener field, which drops the friend from mValues, tells the host
 * through onChange and shows a toast.
 */
package com.ralrotor.adapter;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralrotor.R;
import com.ralrotor.api.API;
import com.ralrotor.adapter.viewholder.HeaderViewHolder;
import com.ralrotor.adapter.viewholder.ItemViewHolder;
import com.ralrotor.entities.Friend;
import com.ralrotor.listener.PostTaskListener;
import com.ralrotor.task.TaskPostToServerFromFragment;
import com.ralrotor.utils.Constraint;
import com.ralrotor.utils.PrefManager;
import com.ralrotor.utils.UtilMethods;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAdapter extends StatelessSection {

    /**
     * Passed as the track value of each removal request started from the long-press menu.
     */
    public static int TRACK_REMOVE = 1;

    private EvenListen evenListen;
    /**
     * The constructor stores the caller's list itself, so removals made in listener also change
     * the caller's list.
     */
    List<Friend> mValues;
    private int type_adapter;
    String title;
    private Activity activity;
    private PopupMenu popupMenu;
    /**
     * Runs when a removal request replies. A status of ok, in any letter case, removes one entry:
     * the one at position if it is inside the list, otherwise the one just before it, so with
     * three friends position 3 removes index 2. Any other status only shows a failure toast. A
     * reply without a status throws JSONException, which is printed, and no toast is shown.
     */
    PostTaskListener listener = new PostTaskListener() {
        @Override
        public void onPostTask(int position, JSONObject jsonObject, int TRACK) {
            try {
                if (jsonObject.getString("status").equalsIgnoreCase("ok")) {
                    if (position < mValues.size()) {
                        mValues.remove(position);
                    } else {
                        mValues.remove(position - 1);
                    }
                    // The section only changes the list here and does not notify the RecyclerView
                    // itself, so refreshing the rows is left to the host's onChange.
                    evenListen.onChange(position);
                    Log.e("test_size_affter", "" + mValues.size());
                    Log.e("test_position_affter", "" + position);
                    Toast.makeText(activity, "Remove success", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "Remove fail", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public MyAdapter(String title, List<Friend> items, Activity activity, EvenListen evenListen, int type_adapter) {
        // Header and item layouts that the section inflates for its rows.
        super(R.layout.header_viewholder, R.layout.item_call);
        this.mValues = items;
        this.title = title;
        this.activity = activity;
        this.evenListen = evenListen;
        this.type_adapter = type_adapter;
    }

    @Override
    public int getContentItemsTotal() {
        // Count of item rows; the header is not included.
        return mValues.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final Friend friendUser = mValues.get(position);
        String fullname = friendUser.getName();
        itemHolder.mTextView.setText(fullname);
        itemHolder.mTextView2.setText(friendUser.getPhoneNumber());
        // Picasso shows the ic_user_map drawable if loading the URL fails. A null URL skips
        // loading and sets the same drawable at once.
        if (mValues.get(position).getAvatarUrl() != null) {
            Picasso.with(activity).load(friendUser.getAvatarUrl()).error(activity.getResources().getDrawable(R.drawable.ic_user_map)).into(itemHolder.mAvatar);
        } else {
            itemHolder.mAvatar.setImageResource(R.drawable.ic_user_map);
        }
        // Any type_adapter value outside these three cases leaves the icon as the reused holder
        // had it.
        switch (type_adapter) {
            case Constraint.FRIENDS_USING_APP:
                itemHolder.imgMenu.setImageResource(R.drawable.ic_add);
                itemHolder.imgMenu.setVisibility(View.INVISIBLE);
                break;
            case Constraint.USING_APP:
                itemHolder.imgMenu.setImageResource(R.drawable.ic_add);
                itemHolder.imgMenu.setVisibility(View.VISIBLE);
                break;
            case Constraint.NOT_USING_APP:
                itemHolder.imgMenu.setImageResource(R.drawable.s_city_friend);
                itemHolder.imgMenu.setVisibility(View.VISIBLE);
                break;
        }
        // The host receives the position captured at bind time, unchanged.
        itemHolder.imgMenu.setOnClickListener(click -> evenListen.onClick(friendUser, type_adapter, position));
        // Tapping the row itself hands the friend's number to UtilMethods.phoneCall.
        itemHolder.mView.setOnClickListener(view -> {
            String number = friendUser.getPhoneNumber();
            UtilMethods.phoneCall(activity, number);
        });
        if (type_adapter == Constraint.FRIENDS_USING_APP) {
            // Any menu item starts the removal request. Its result comes back through listener
            // with the row's index at the time of the tap, since a removal above it does not rebind
            // this row.
            itemHolder.mView.setOnLongClickListener(view -> {
                popupMenu = new PopupMenu(activity, itemHolder.imgMenu);
                popupMenu.setOnDismissListener(menu -> {

                });
                popupMenu.setOnMenuItemClickListener(item -> {
                    Log.e("test_size_before", "" + mValues.size());
                    Log.e("test_position_before", "" + position);
                    // The user's token from PrefManager is appended to the removal endpoint URL,
                    // and the friend id is the only posted field.
                    String REMOVE_FRIEND = API.POST_FRIEND_REMOVE + new PrefManager(activity).getAllUsetInfor().getToken();
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("user_id", "" + friendUser.getId());
                    new TaskPostToServerFromFragment(mValues.indexOf(friendUser), activity, listener, REMOVE_FRIEND, postData, TRACK_REMOVE, true).execute();
                    // Returning false reports the menu click as not consumed.
                    return false;
                });
                popupMenu.inflate(R.menu.menu_friend_remove);
                popupMenu.show();

                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            });
        } else {
            // Clears a long-press listener that a reused holder may still carry from a
            // FRIENDS_USING_APP binding.
            itemHolder.mView.setOnLongClickListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.tv_header.setText(title);
        // The header icon follows the same type-to-image mapping as the row icon.
        switch (type_adapter) {
            case Constraint.FRIENDS_USING_APP:
                headerHolder.im_all.setImageResource(R.drawable.ic_add);
                headerHolder.im_all.setVisibility(View.INVISIBLE);
                break;
            case Constraint.USING_APP:
                headerHolder.im_all.setImageResource(R.drawable.ic_add);
                headerHolder.im_all.setVisibility(View.VISIBLE);
                break;
            case Constraint.NOT_USING_APP:
                headerHolder.im_all.setImageResource(R.drawable.s_city_friend);
                headerHolder.im_all.setVisibility(View.VISIBLE);
                break;
        }
        // The header icon reports only the section type; acting on all entries is up to the host.
        headerHolder.im_all.setOnClickListener(v -> evenListen.onClickAll(type_adapter));
    }

    /**
     * Callbacks the host implements: row icon taps, list changes after a removal, and header icon
     * taps.
     */
    public interface EvenListen {
        public void onClick(Friend friendUser, int isType, int position);

        public void onChange(int position);

        public void onClickAll(int isType);
    }

}
