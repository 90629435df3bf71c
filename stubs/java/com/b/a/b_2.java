/* Stand-in under the shortened name com.b.a.b_2: the sticky-header adapter contract under its
   shortened name; it extends StickyHeaderAdapter so an adapter implementing it can be used
   (and cast) as a StickyHeaderAdapter. */
package com.b.a;

import androidx.recyclerview.widget.RecyclerView;

public interface b_2<T extends RecyclerView.ViewHolder> extends StickyHeaderAdapter<T> {
}
