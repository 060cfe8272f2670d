/*
 * Plain RecyclerView holder that only passes the item view to its superclass.
 */
package com.cytetec.trumpplayer.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @Description: RecyclerView.viewHolder
 */

public class BaseRecViewHolder extends RecyclerView.ViewHolder{
    public BaseRecViewHolder(View view) {
        super(view);
    }
}
