package com.sydato.android.schedule.eventlist.recycler

import com.b.a.StickyHeaderAdapter
import com.b.a.StickyHeaderDecoration

/**
 * Keeps the header of the schedule section at the top of the list pinned while its rows scroll
 * under it, until the next section's header pushes it away. The adapter gives each row's header
 * id and makes and binds the header views.
 */
class StickyRecyclerHeadersDecoration(adapter: StickyHeaderAdapter<*>) : StickyHeaderDecoration(adapter)
