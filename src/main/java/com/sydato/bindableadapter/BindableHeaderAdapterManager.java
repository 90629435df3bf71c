/*
 * Lays out sections as a flat list of adapter positions, where each visible section is its header
 * followed by its items. Each header records its adapter position, or -1 while hidden. A header
 * becomes visible when its section first gets items and is hidden again when setItems empties the
 * section. Every change shifts the positions of later visible headers and rebuilds the
 * position-to-section map and the set of rows to leave undecorated. It then reports the exact
 * inserted or removed range to the listener.
 */
package com.sydato.bindableadapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class BindableHeaderAdapterManager<DATA> {

    private final static int SECTION = 0;
    private final static int ITEM = 1;

    private List<SectionHeader> sectionHeaders = new ArrayList<>();
    /**
     * Maps a visible header's adapter position to its section index. Hidden headers all use the
     * key -1, which no adapter position has.
     */
    private HashMap<Integer, Integer> sectionHeaderLocationMap = new LinkedHashMap<>();
    /**
     * Holds the adapter positions of each visible header and of the row just before it.
     */
    private Set<Integer> nonDividerItems = new HashSet<>();

    private List<List<DATA>> dataSet = new ArrayList<>();

    private Listener listener;

    public BindableHeaderAdapterManager(Listener listener) {
        this.listener = listener;
    }

    public DATA getItem(int position) {
        int itemSection = getItemSection(position);
        // Example: with a header at 3, position 5 gives index 5 - 3 - 1 = 1 within that section.
        int sectionIndex = getItemSectionIndex(itemSection, position);
        return dataSet.get(itemSection).get(sectionIndex);
    }

    public String getSectionHeaderText(int position) {
        int itemSection = getSectionHeader(position);
        return sectionHeaders.get(itemSection).getText();
    }

    public int getItemViewType(int position) {
        if (!isSectionHeader(position)) {
            return ITEM;
        } else {
            return SECTION;
        }
    }

    public void addSectionHeader(String sectionHeader) {
        int index = sectionHeaders.size();
        addSectionHeader(index, sectionHeader);
    }

    public void addSectionHeader(int targetIndex, String sectionHeader) {
        // New sections start hidden with an empty item list. Inserting before existing sections
        // shifts their indices up by one.
        sectionHeaders.add(targetIndex, new SectionHeader(sectionHeader, -1));
        dataSet.add(targetIndex, new ArrayList<DATA>());
        refreshSectionHeaderLocationMap();
    }

    public void addItem(int targetSection, DATA item) {
        // Null items are ignored, as are null or empty lists in addItems.
        if (item == null) {
            return;
        }
        dataSet.get(targetSection).add(item);
        onItemsAddedToSection(targetSection, 1);
    }

    public void addItems(int targetSection, List<DATA> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        dataSet.get(targetSection).addAll(items);
        onItemsAddedToSection(targetSection, items.size());
    }

    public void setItems(int targetSection, List<DATA> items) {
        // Clearing first reports the old items and the header as removed. The later add then
        // re-inserts the header at a freshly computed position.
        int size = dataSet.get(targetSection).size();
        if (size > 0) {
            dataSet.get(targetSection).clear();
            onItemsRemovedFromSection(targetSection, 0, size);
        }

        if (items == null || items.size() == 0) {
            return;
        }
        dataSet.get(targetSection).addAll(items);
        onItemsAddedToSection(targetSection, items.size());
    }

    public int getHeaderPosition(int headerIndex) {
        return sectionHeaders.get(headerIndex).getPosition();
    }

    public int getItemCount() {
        // Each visible header adds one row to the total number of items.
        return getHeaderCount() + getDataSetCount();
    }

    public boolean isSectionHeader(int position) {
        return sectionHeaderLocationMap.keySet().contains(position);
    }

    public int getItemSection(int position) {
        int numSections = sectionHeaders.size();
        // Scans from the last section backwards for the nearest visible header strictly before the
        // position. If none is found, it returns the last section index. A header's own position
        // therefore maps to an earlier section.
        for (int i = numSections - 1; i >= 0; i--) {
            int headerPosition = sectionHeaders.get(i).getPosition();
            if (headerPosition > -1 && headerPosition < position) {
                return i;
            }
        }
        return sectionHeaders.size() - 1;
    }

    private int getHeaderCount() {
        int result = 0;
        for (SectionHeader sectionHeader : sectionHeaders) {
            if (sectionHeader.getPosition() > -1) {
                result += 1;
            }
        }
        return result;
    }

    private int getDataSetCount() {
        int result = 0;
        for (List<DATA> sectionDataSet : dataSet) {
            result += sectionDataSet.size();
        }
        return result;
    }

    private int getSectionHeader(int position) {
        if (sectionHeaderLocationMap.keySet().contains(position)) {
            return sectionHeaderLocationMap.get(position);
        } else {
            return -1;
        }
    }

    private void onItemsAddedToSection(int targetSection, int count) {
        int itemCount = count;
        int startAtPosition = 0;
        // A hidden header is shown together with the new items, so one extra row is inserted. The
        // header goes right after the last visible section before it. Example: with section 0
        // having a header at 0 and 2 items, adding 3 items to hidden section 1 puts its header at
        // 0 + 1 + 2 = 3 and inserts 4 rows at position 3.
        if (sectionHeaders.get(targetSection).getPosition() < 0) {
            itemCount++; //for the header itself
            int sectionStart = 0;
            for (int i = 0; i < targetSection; i++) {
                if (sectionHeaders.get(i).getPosition() > -1) {
                    sectionStart = sectionHeaders.get(i).getPosition() + 1 + dataSet.get(i).size();
                }
            }
            startAtPosition = sectionStart;
            sectionHeaders.get(targetSection).setPosition(startAtPosition);
        } else {
            int headerPosition = sectionHeaders.get(targetSection).getPosition();
            // The list already holds the new items, so subtracting their count finds where they
            // start. Example: a header at 3 with 5 items after adding 2 gives 5 - 2 + 3 + 1 = 7.
            startAtPosition = dataSet.get(targetSection).size() - itemCount + headerPosition + 1;
        }

        // Later visible headers move down by the inserted count; hidden headers stay at -1.
        for (int i = targetSection + 1; i < sectionHeaders.size(); i++) {
            if (sectionHeaders.get(i).getPosition() > -1) {
                sectionHeaders.get(i).setPosition(sectionHeaders.get(i).getPosition() + itemCount);
            }
        }

        refreshSectionHeaderLocationMap();
        refreshNonDividerItems();
        // Positions and maps are brought up to date before the listener is notified, because the
        // notification can trigger binds that read them.
        listener.notifyItemRangeInserted(startAtPosition, itemCount);
    }

    private void refreshSectionHeaderLocationMap() {
        sectionHeaderLocationMap.clear();
        for (int i = 0; i < sectionHeaders.size(); i++) {
            sectionHeaderLocationMap.put(sectionHeaders.get(i).getPosition(), i);
        }
    }

    private void refreshNonDividerItems() {
        nonDividerItems.clear();
        for (SectionHeader sectionHeader : sectionHeaders) {
            if (sectionHeader.getPosition() > -1) {
                int pos = sectionHeader.getPosition();
                // A header at position 0 has no row before it.
                if (pos > 0) {
                    pos = pos - 1;
                    nonDividerItems.add(pos);
                }
                pos = sectionHeader.getPosition();
                nonDividerItems.add(pos);
            }
        }
    }

    private void onItemsRemovedFromSection(int targetSection, int startAtSectionIndex, int itemCount) {
        int startAtPosition = 0;
        int removeCount = itemCount;
        // setItems, the only caller, empties the section first, so this branch removes the header
        // row along with the items and hides it.
        if (dataSet.get(targetSection).size() == 0) {
            startAtPosition = sectionHeaders.get(targetSection).getPosition();
            removeCount++; //section header
            sectionHeaders.get(targetSection).setPosition(-1);
        } else {
            startAtPosition = startAtSectionIndex + sectionHeaders.get(targetSection).getPosition();
        }

        for (int i = targetSection + 1; i < sectionHeaders.size(); i++) {
            if (sectionHeaders.get(i).getPosition() > -1) {
                sectionHeaders.get(i).setPosition(sectionHeaders.get(i).getPosition() - removeCount);
            }
        }

        refreshSectionHeaderLocationMap();
        refreshNonDividerItems();
        listener.notifyItemRangeRemoved(startAtPosition, removeCount);
    }

    private int getItemSectionIndex(int section, int position) {
        int sectionStart = sectionHeaders.get(section).getPosition();
        return position - sectionStart - 1;
    }

    public boolean shouldDecorate(int position) {
        return !nonDividerItems.contains(position);
    }

    public void clear() {
        clearWithoutNotifying();
        listener.notifyDataSetChanged();
    }

    protected void clearWithoutNotifying() {
        // Protected so that subclasses can reset all sections without sending a notification.
        dataSet.clear();
        sectionHeaders.clear();
    }

    /**
     * Header rows use SECTION and item rows use ITEM.
     */
    public boolean isItemViewType(int viewType) {
        return viewType == ITEM;
    }

    private class SectionHeader {

        private String text;
        private int position;

        public SectionHeader(String text, int position) {
            this.text = text;
            this.position = position;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public interface Listener {

        void notifyItemRangeInserted(int positionStart, int itemCount);

        void notifyItemRangeRemoved(int positionStart, int itemCount);

        void notifyDataSetChanged();
    }
}
