/*
 * Shows a list of strings in a RecyclerView, one row per string, each parsed as HTML into the
 * row's single text view. The list is held by reference, so edits to it appear only after the
 * adapter is notified.
 */
package com.ralrotor.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrotor.R;

import java.util.List;

/**
 * The steps of one route, each an HTML instruction.
 */
public class RounterAdapter extends RecyclerView.Adapter<RounterAdapter.ViewHolder> {
    List<String> mValues;

    /**
     * The activity argument is not stored or used.
     */
    public RounterAdapter(Activity activity, List<String> items) {
        this.mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_router, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Html.fromHtml turns tags such as <b> into styled text before it is set on the row.
        holder.mInstruction.setText(Html.fromHtml(mValues.get(position)));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mInstruction;

        public ViewHolder(View view) {
            super(view);
            // If item_router lacks tvInstruction, mInstruction is null and binding throws.
            mInstruction = view.findViewById(R.id.tvInstruction);
        }
    }
}
