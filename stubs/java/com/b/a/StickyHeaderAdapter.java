/* Stand-in for com.b.a.StickyHeaderAdapter (shortened package of a RecyclerView sticky-header
   decoration library): what an adapter tells the header decoration (StickyHeaderDecoration) -
   the header id of each position and how to make and bind a header view. */
package com.b.a;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /** The header id of the item at a position; StickyHeaderDecoration.NO_HEADER_ID for none. */
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int position);
}
