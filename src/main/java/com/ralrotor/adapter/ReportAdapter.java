/*
 * Lists reports with place name, address and safe point. Each row starts ReportActivity in two
 * ways: the row itself passes the report with its address and coordinates, and the tvOtherReport
 * control passes only the place id with "data" set to false.
 */
package com.ralrotor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrotor.R;
import com.ralrotor.activity.ReportActivity;
import com.ralrotor.entities.Report;

import java.util.List;

/**
 * Reports: a tap opens the report; the row's second control lists all reports at that place.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {
    /**
     * Used as the Context that starts ReportActivity.
     */
    private Activity activity;
    List<Report> mValues;

    public ReportAdapter(Activity activity, List<Report> items) {
        this.activity = activity;
        this.mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Report report = mValues.get(position);
        holder.mName.setText(report.getPlaceName());
        holder.mAddress.setText(report.getAddress());
        // Concatenating with an empty string hands setText a CharSequence; a plain int would
        // instead be looked up as a string resource id.
        holder.mSafePoint.setText("" + report.getSafePoint());
        // Carries the full report along with its address and coordinates.
        holder.mView.setOnClickListener(view -> {
            Intent i = new Intent(activity, ReportActivity.class);
            i.putExtra("address", report.getAddress());
            i.putExtra("lat", report.getLat());
            i.putExtra("lng", report.getLng());
            i.putExtra("report", report);
            activity.startActivity(i);
        });
        // Sends "data" false and the place id only; no report object or coordinates go with it.
        holder.mOther.setOnClickListener(view -> {
            Intent i = new Intent(activity, ReportActivity.class);
            i.putExtra("data", false);
            i.putExtra("place_id", report.getPlaceId());
            activity.startActivity(i);
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mName;
        public final TextView mAddress;
        public final TextView mSafePoint;
        public final TextView mOther;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mName = view.findViewById(R.id.tvName);
            mAddress = view.findViewById(R.id.tvAddress);
            mSafePoint = view.findViewById(R.id.tvSafePoint);
            // item_report must contain all four ids; tvOtherReport is the second tap target.
            mOther = view.findViewById(R.id.tvOtherReport);
        }
    }
}
