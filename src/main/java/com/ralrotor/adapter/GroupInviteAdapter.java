/*
 * Shows friends as single-choice rows. One shared selectedPosition decides which radio button is
 * checked; a tap stores the new position, passes the friend's id to the CallBack and rebinds all
 * rows so only that row shows checked.
 */
package com.ralrotor.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrotor.R;
import com.ralrotor.entities.Friend;

import java.util.List;

/**
 * Friends to invite into a group; one is chosen at a time and handed to the CallBack.
 */
public class GroupInviteAdapter extends RecyclerView.Adapter<GroupInviteAdapter.ViewHolder> {
    List<Friend> mValues;
    private CallBack callBack;
    /**
     * -1 means nothing is selected yet, so no row starts checked.
     */
    private int selectedPosition = -1;

    public GroupInviteAdapter(Activity activity, List<Friend> items, CallBack callBack) {
        this.mValues = items;
        this.callBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_invite, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Friend friend = mValues.get(position);
        holder.mName.setText(friend.getName());
        // Worked out on every bind, so a recycled row never keeps an old check mark.
        holder.mSelect.setChecked(position == selectedPosition);
        View.OnClickListener select = view -> {
            // Read at click time, since the bound position can be stale; tapping row 3 stores 3,
            // reports that friend's id and rebinds so only row 3 is checked.
            selectedPosition = holder.getAdapterPosition();
            callBack.Selected(friend.getId());
            notifyDataSetChanged();
        };
        holder.mView.setOnClickListener(select);
        // Both the row and the radio button share one listener, so either selects the friend.
        holder.mSelect.setOnClickListener(select);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mName;
        public final RadioButton mSelect;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mName = view.findViewById(R.id.tvName);
            mSelect = view.findViewById(R.id.rbSelect);
        }
    }

    public interface CallBack {
        /**
         * Receives the friend's id, not the row position.
         */
        void Selected(int friend_id);
    }
}
