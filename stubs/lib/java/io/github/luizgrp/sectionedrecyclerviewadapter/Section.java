/*
 * Stand-in written for this project for the sectionedrecyclerviewadapter library (not served by
 * Maven Central): a group of rows under an optional header, with the members the app's sections
 * override.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    final Integer itemResourceId;
    final Integer headerResourceId;

    public Section(SectionParameters parameters) {
        itemResourceId = parameters.itemResourceId;
        headerResourceId = parameters.headerResourceId;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        throw new UnsupportedOperationException("this section has no header");
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
