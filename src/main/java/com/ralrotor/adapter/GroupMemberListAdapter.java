/*
 * Shows a group's members with name, phone and avatar; the avatar is loaded with Picasso from its
 * URL, with a built-in icon when there is no URL or the load fails.
 */
package com.ralrotor.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotor.R;
import com.ralrotor.entities.MemberGroup;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A group's members: avatar, name and phone number.
 */
public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Held by reference; the list is not copied.
     */
    List<MemberGroup> mValues;

    public GroupMemberListAdapter(Activity activity, List<MemberGroup> items) {
        this.activity = activity;
        this.mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MemberGroup member = mValues.get(position);
        holder.mName.setText(member.getName());
        holder.mPhone.setText(member.getPhoneNumber());
        // Only a non-null, non-empty URL is loaded; the same drawable also covers a failed load.
        if (member.getAvatarUrl() != null && !member.getAvatarUrl().isEmpty()) {
            Picasso.with(activity).load(member.getAvatarUrl()).error(R.drawable.ic_user_map).into(holder.mAvatar);
        } else {
            // No URL: the placeholder is set directly, without any network request.
            holder.mAvatar.setImageResource(R.drawable.ic_user_map);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mName;
        public final TextView mPhone;
        public final ImageView mAvatar;

        public ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.tvName);
            mPhone = view.findViewById(R.id.tvPhone);
            // item_group_member must contain tvName, tvPhone and avatar.
            mAvatar = view.findViewById(R.id.avatar);
        }
    }
}
