/*
 * Holds a row's root view plus its name and phone text views, avatar image and menu icon, looked
 * up once per inflated row so binding code can reuse them.
 */
package com.ralrotor.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotor.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView mTextView;
        public TextView mTextView2;
        public ImageView mAvatar;
        public ImageView imgMenu;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The root view itself, kept so the whole row can be reached.
            mView = itemView;
            mTextView = (TextView) itemView.findViewById(R.id.tvName);
            mTextView2 = (TextView) itemView.findViewById(R.id.tvPhone);
            mAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            imgMenu = (ImageView) itemView.findViewById(R.id.imgMenu);
        }
    }
