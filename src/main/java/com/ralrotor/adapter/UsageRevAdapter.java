/*
 * Binds a list of Country entries to item_usage rows, each showing the country name, its user
 * count and its percent share followed by a percent sign. Rows map one to one to list positions,
 * and the list is held by reference, so changes show only after the adapter is notified.
 */
package com.ralrotor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrotor.R;
import com.ralrotor.entities.Country;

import java.util.ArrayList;

/**
 * Users per country: name, count and share in percent.
 */
public class UsageRevAdapter extends RecyclerView.Adapter<UsageRevAdapter.ViewHolder> {
    ArrayList<Country> mValues;

    public UsageRevAdapter(ArrayList<Country> items) {
        this.mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_usage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Country country = mValues.get(position);
        holder.mName.setText(country.getName());
        // Concatenating with an empty string makes the count a String, so the text overload of
        // setText is used whatever type the count has.
        holder.mCount.setText("" + country.getCount_user());
        // The value is printed as string concatenation renders it, with no rounding here; a share
        // of 12.5 shows as 12.5%.
        holder.mPercent.setText(country.getPercent_count_user() + "%");
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mName;
        public final TextView mCount;
        public final TextView mPercent;

        /**
         * The three lookups run once per inflated row and are then reused on every rebind.
         */
        public ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.tvName);
            mCount = view.findViewById(R.id.tvCount);
            mPercent = view.findViewById(R.id.tvPercent);
        }
    }
}
