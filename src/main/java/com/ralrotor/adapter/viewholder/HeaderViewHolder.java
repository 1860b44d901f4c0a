/*
 * Holds the header text view and the "all" image view of one RecyclerView row, each looked up once
 * in the constructor so that binding code can reuse them without searching the view tree again.
 */
package com.ralrotor.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotor.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_header;
        public ImageView im_all;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tv_header = (TextView) itemView.findViewById(R.id.header);
            im_all = (ImageView) itemView.findViewById(R.id.img_all);
        }
    }
