package com.bravimex.schedule.view.customerlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Makes the rows of an IndexableStickyListView: the letter titles of the groups and the item rows.
 */
public abstract class IndexBarAdapter<T> {

    protected abstract TextView onCreateTitleViewHolder(ViewGroup parent);

    protected abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    /** indexView is the whole row of the item. */
    protected abstract void onBindViewHolder(ViewHolder holder, T entity, View indexView);

    public class ViewHolder {
        public final View itemView;

        public ViewHolder(View view) {
            this.itemView = view;
        }
    }
}
