/*
 * Shows the part of the master guide set related to one space. The constructor registers the set
 * with the master, which seeds it and later pushes adds, removals, re-sorts and clears into it.
 */
package com.sydato.persistence.guideset;

import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guideset.guide.Guide;

@SuppressWarnings("UnusedDeclaration")
class FilteredGuideSet extends GuideSet implements MasterGuideSet.FilteredListener {

    FilteredGuideSet(Context context, BaseSessionState sessionState, String filterSpaceUIid, MasterGuideSet master) {
        super(context, sessionState);
        master.addFilteredListener(filterSpaceUIid, this);
    }

    @Override
    public void add(GuideSetItem item) {
        // Appends the master's own GuideSetItem without sorting; callers add items in the master's
        // order.
        guides.add(item);
    }

    @Override
    public void add(Guide guide) {
        // Wraps the guide in a new item and re-sorts this set.
        super.add(guide);
    }

    @Override
    public void clear() {
        guides.clear();
    }

    @Override
    public void sortGuides() {
        super.sortGuides();
    }

    @Override
    public void removeByProductIdentifier(String productIdentifier) {
        // postEvent false: the master posts the Removed event itself.
        super.remove(productIdentifier, false);
    }
}
