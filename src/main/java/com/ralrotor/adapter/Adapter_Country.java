/*
 * Supplies country names to a list view, reusing recycled rows and using each position as its id.
 */
package com.ralrotor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrotor.R;
import com.ralrotor.utils.Country;

import java.util.List;

/**
 * Country names for a spinner, each row inflated from the given layout.
 */
public class Adapter_Country extends BaseAdapter {
    private int layout;
    private List<Country> mValues;

    /**
     * Keeps the given list itself; it is not copied.
     */
    public Adapter_Country(int layout, List<Country> items) {
        this.layout = layout;
        this.mValues = items;
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvCountry)).setText(mValues.get(position).getName_country());
        return convertView;
    }
}
