/*
 * Shows a name and phone number per row; tapping a row places a call to that number through
 * UtilMethods.phoneCall.
 */
package com.ralrotor.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrotor.R;
import com.ralrotor.entities.Friend;
import com.ralrotor.utils.UtilMethods;

import java.util.List;

/**
 * Hotlines: name and number; a tap calls the number.
 */
public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {
    /**
     * Passed to UtilMethods.phoneCall when a row is tapped.
     */
    private Activity activity;
    List<Friend> mValues;

    public FriendAdapter(Activity activity, List<Friend> items) {
        this.activity = activity;
        this.mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click lambda can capture it.
        final Friend friend = mValues.get(position);
        holder.mName.setText(friend.getName());
        holder.mPhone.setText(friend.getPhoneNumber());
        // Set again on every bind, so a recycled row always calls the friend it currently shows.
        holder.mView.setOnClickListener(view -> UtilMethods.phoneCall(activity, friend.getPhoneNumber()));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mName;
        public final TextView mPhone;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // item_friend must contain tvName and tvPhone.
            mName = view.findViewById(R.id.tvName);
            mPhone = view.findViewById(R.id.tvPhone);
        }
    }
}
