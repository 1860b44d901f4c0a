// Stand-in for the sectioned-RecyclerView library's adapter: a small working replacement that shows each added
// section as its header followed by its items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<StatelessSection> sections = new ArrayList<>();

    public void addSection(StatelessSection section) {
        sections.add(section);
    }

    public void notifyItemChangedInSection(StatelessSection section, int position) {
        notifyItemChanged(headerPosition(section) + 1 + position);
    }

    public void notifyItemRemovedFromSection(StatelessSection section, int position) {
        notifyItemRemoved(headerPosition(section) + 1 + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections) {
            count += 1 + section.getContentItemsTotal();
        }
        return count;
    }

    /** View type: section index * 2, plus 1 for an item (0 for the header). */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[0] * 2 + (at[1] < 0 ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each section has only two view types in this stub, header and item, and its sections
        // take no tag and have no footer or loading, failed or empty states, unlike the library's
        // adapter, which supports all of these.
        StatelessSection section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(header ? section.headerResourceId : section.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        StatelessSection section = sections.get(at[0]);
        if (at[1] < 0) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, at[1]);
        }
    }

    private int headerPosition(StatelessSection section) {
        int position = 0;
        for (StatelessSection s : sections) {
            if (s == section) {
                break;
            }
            position += 1 + s.getContentItemsTotal();
        }
        return position;
    }

    /** The section index and the item position in it (-1 for the header) of an adapter position. */
    private int[] locate(int position) {
        int i = 0;
        while (position > sections.get(i).getContentItemsTotal()) {
            position -= 1 + sections.get(i).getContentItemsTotal();
            i++;
        }
        return new int[]{i, position - 1};
    }
}
