/*
 * Lists pins by name and type; tapping a row starts PinPlaceActivity with the pin and its
 * coordinates, so it can be edited there.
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
import com.ralrotor.activity.PinPlaceActivity;
import com.ralrotor.entities.Pin;

import java.util.List;

/**
 * The user's pins; a tap opens the pin for editing.
 */
public class PinAdapter extends RecyclerView.Adapter<PinAdapter.ViewHolder> {
    /**
     * Used as the Context that starts the edit screen.
     */
    private Activity activity;
    List<Pin> mValues;

    public PinAdapter(Activity activity, List<Pin> items) {
        this.activity = activity;
        this.mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pin, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click lambda can capture it.
        final Pin pin = mValues.get(position);
        holder.mName.setText(pin.getName());
        holder.mType.setText(pin.getType());
        // Set again on every bind, so a recycled row opens the pin it currently shows.
        holder.mView.setOnClickListener(view -> {
            Intent i = new Intent(activity, PinPlaceActivity.class);
            // The pin's name goes in the "address" extra, beside its coordinates and the whole Pin
            // object.
            i.putExtra("address", pin.getName());
            i.putExtra("lat", pin.getLat());
            i.putExtra("lng", pin.getLng());
            i.putExtra("pin", pin);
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
        public final TextView mType;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mName = view.findViewById(R.id.tvName);
            // item_pin must contain tvName and tvType.
            mType = view.findViewById(R.id.tvType);
        }
    }
}
