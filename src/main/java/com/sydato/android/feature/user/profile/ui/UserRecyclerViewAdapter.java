/*
 * Backs a RecyclerView of user rows with a full list, a displayed list and a search-result list of
 * AttendeeAdapterItem entries, each tagged with an integer view type that picks the view holder,
 * the binding and the sticky header section. setAllItems and search rebuild the displayed list and
 * then go through onFinishedSettingAllItems, which appends a placeholder row when nothing is left,
 * refreshes the view and reports to the loading listener. The add, remove and change methods edit
 * the full and displayed lists at the same positions and send fine-grained notifications, followed
 * by the same report. Header ids map view types to sections: incoming requests, search categories,
 * or a letter taken from the last name and shifted by HEADER_ALPHABET_OFFSET, which
 * positionToHeaderString turns back into header and fast-scroll text. Subclasses supply the
 * empty-view layout and may override the item view type, search matching and search holder.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.b.a.StickyHeaderAdapter;
import com.b.a.StickyHeaderDecoration;
import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AdjustIncomingRequestsEvent;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.attendees.AttendeeItemView;
import com.sydato.android.app.activity.attendees.LoadingFinishedListener;
import com.sydato.android.app.activity.attendees.ViewHolderAdjustIncomingRequest;
import com.sydato.android.app.activity.attendees.ViewHolderAttendee;
import com.sydato.android.app.activity.attendees.ViewHolderAttendeeAlertBanner;
import com.sydato.android.app.activity.attendees.ViewHolderNoIncomingRequest;
import com.sydato.android.app.activity.attendees.ViewHolderUser;
import com.sydato.materialscroller.CategoryProvider;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Extend this adapter to create a RecyclerView from which a User can be viewed and acted on.
 */
public abstract class UserRecyclerViewAdapter<T extends User> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter<UserRecyclerViewAdapter.StickyHeaderViewHolder>, CategoryProvider {

    /**
     * Ids 0 to 13 are reserved for named sections, and letter sections use the character code plus
     * HEADER_ALPHABET_OFFSET, so a letter id is at least 14 and never collides with them.
     */
    protected static final int HEADER_ID_NO_HEADER = -1;
    protected static final int HEADER_ID_INCOMING_REQUEST = 0;
    protected static final int HEADER_ID_OTHER = 10;
    protected static final int HEADER_ID_SEARCH_ATTENDEES = 11;
    protected static final int HEADER_ID_SEARCH_COMPANIES = 12;
    protected static final int HEADER_ID_SEARCH_TITLES = 13;
    protected static final int HEADER_ALPHABET_OFFSET = 14;

    /**
     * May end with a placeholder row of view type 11 or 12 that itemListAll never holds; during a
     * search it is the same object as itemListSearchFiltered, not a copy.
     */
    protected List<AttendeeAdapterItem> itemList = new ArrayList<>(); //display this
    /**
     * Every real row, unfiltered; searches filter from it and an empty query restores a copy of
     * it.
     */
    protected List<AttendeeAdapterItem> itemListAll = new ArrayList<>();
    /**
     * Cleared and refilled on each non-empty search.
     */
    protected List<AttendeeAdapterItem> itemListSearchFiltered = new ArrayList<>();
    protected AttendeeItemView.ItemActionListener itemActionListener;
    protected View.OnClickListener onClickListener;
    protected LoadingFinishedListener loadingFinishedListener; //listener that gets returned the entire list of users
    protected Context context;
    protected LayoutInflater inflater;
    protected StickyHeaderDecoration headerDecor;
    /**
     * When true, user rows get letter headers and the header decoration is invalidated on every
     * full data refresh.
     */
    protected boolean showAlphabetHeaders;
    private String connectionMethod;

    /**
     * Alphabet headers are off with this constructor.
     */
    public UserRecyclerViewAdapter(final Context context, View.OnClickListener onClickListener, String connectionMethod) {
        initialize(context, onClickListener, false, connectionMethod);
    }

    public UserRecyclerViewAdapter(final Context context, View.OnClickListener onClickListener, boolean showAlphabetHeaders, String connectionMethod) {
        initialize(context, onClickListener, showAlphabetHeaders,  connectionMethod);
    }

    /**
     * Null users are skipped and each remaining user is wrapped with
     * getAttendeeAdapterItemViewType(), 5 unless overridden; a null or empty list leaves only the
     * placeholder row on screen.
     */
    public void setAllItems(List<T> itemListAll) {
        this.itemListAll.clear();
        if (itemListAll != null) {
            for (T user : itemListAll) {
                if (user != null) {
                    this.itemListAll.add(new AttendeeAdapterItem(user, getAttendeeAdapterItemViewType()));
                }
            }
        }

        // A copy, so the placeholder appended next goes only into the displayed list.
        this.itemList = new ArrayList<>(this.itemListAll);
        onFinishedSettingAllItems();
    }

    public List<AttendeeAdapterItem> getAllItems() {
        return itemList;
    }

    /**
     * Matching always starts from itemListAll, so successive queries do not narrow each other.
     */
    public void search(String query) {
        if (TextUtils.isEmpty(query)) {
            // if we remove the query text, go back to showing full items
            itemList = new ArrayList<>(itemListAll);
        } else {
            itemListSearchFiltered.clear();
            for (AttendeeAdapterItem item : itemListAll) {
                if (item != null && item.getObject() != null && item.getObject() instanceof User) {
                    // querySearchResult appends each match to itemListSearchFiltered as it is
                    // found.
                    querySearchResult(query, (User) item.getObject());
                }
            }
            // Results follow AttendeeAdapterItem's natural ordering, not their order in the full
            // list.
            Collections.sort(itemListSearchFiltered);
            if (itemListSearchFiltered.isEmpty()) {
                // View type 12 makes onCreateViewHolder inflate the no-search-results layout; the
                // row holds no user.
                itemListSearchFiltered.add(new AttendeeAdapterItem(null, HEADER_ID_SEARCH_COMPANIES));
            }
            // Assigned by reference, so later adds and removes on the display also change
            // itemListSearchFiltered.
            itemList = itemListSearchFiltered;
        }
        onFinishedSettingAllItems();

    }

    public void setItemActionListener(AttendeeItemView.ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * Returns null past the end or for a null row; the cast to T is unchecked and not verified
     * here.
     */
    public T getItem(int position) {
        if (itemList != null && itemList.size() > position
                && itemList.get(position) != null) {
            return (T)itemList.get(position).getObject();
        }

        return null;
    }

    public void setLoadingFinishedListener(LoadingFinishedListener listener) {
        this.loadingFinishedListener = listener;
    }

    public StickyHeaderDecoration getHeaderDecor() { return headerDecor; }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    //Adapter Methods
    @Override
    public String getCategoryForPosition(int position) {
        // Fast-scroll label: the letter for alphabet sections, an empty string for named sections.
        return positionToHeaderString(position, true);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end or holding null fall back to type 11, which onCreateViewHolder
        // turns into the subclass empty view.
        if (itemList != null && position < itemList.size() && itemList.get(position) != null) {
            return itemList.get(position).getViewType();
        } else {
            return HEADER_ID_SEARCH_ATTENDEES; // For showing the "No attendees" empty view.
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Types 0 alert banner, 1 no-incoming-request row, 2, 6 and 7 attendee rows with the
        // connection method, 3 and 4 show-all and show-less controls, 5 plain user rows, 8 to 10
        // search results, 12 the no-search-results view; anything else, including 11, gets the
        // empty view.
        switch(viewType) {
            case 0:
                viewHolder = new ViewHolderAttendeeAlertBanner(parent);
                break;
            case 1:
                viewHolder = new ViewHolderNoIncomingRequest(parent);
                break;
            case 2:
            case 6:
            case 7:
                viewHolder = new ViewHolderAttendee(parent, getConnectionMethod());
                break;
            case 3:
            case 4:
                viewHolder = new ViewHolderAdjustIncomingRequest(parent);
                break;
            case 5:
                viewHolder = new ViewHolderUser(parent);
                break;
            case 8:
            case 9:
            case 10:
                // An override of getSearchResultViewHolder must return a ViewHolderUser, because
                // onBindViewHolder casts these rows to it.
                viewHolder = getSearchResultViewHolder(parent);
                break;
            case 12:
                viewHolder = createEmptyView(parent, getEmptyViewSearchLayoutResource());
                break;
            default:
                viewHolder = createEmptyView(parent);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only user rows and the two adjust controls need binding; banners, placeholders and empty
        // views are shown as inflated.
        switch (getItemViewType(position)) {
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                ViewHolderUser viewHolderUser = (ViewHolderUser)holder;
                // The last flag asks for a keyline under the final row only when it is the last
                // position and shouldShowRowKeylineLast allows it, since shouldShowRowKeyline
                // returns false there.
                viewHolderUser.configure(itemActionListener, onClickListener, (User) itemList.get(position).getObject(), shouldShowRowKeyline(position), (position == getItemCount() - 1) && shouldShowRowKeylineLast());
                break;
            case 3:
                ViewHolderAdjustIncomingRequest viewHolderAdjustShowAllIncomingRequests = (ViewHolderAdjustIncomingRequest)holder;
                viewHolderAdjustShowAllIncomingRequests.configure(AdjustIncomingRequestsEvent.IncomingRequestViewAction.VIEW_ALL);
                break;
            case 4:
                ViewHolderAdjustIncomingRequest viewHolderAdjustShowLessIncomingRequests = (ViewHolderAdjustIncomingRequest)holder;
                viewHolderAdjustShowLessIncomingRequests.configure(AdjustIncomingRequestsEvent.IncomingRequestViewAction.VIEW_LESS);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }
    //End adapter methods

    //Header methods
    @Override
    public long getHeaderId(int position) {
        // Types 1 to 4 share the incoming-request section, 5 to 7 get letter sections, 8 to 10 map
        // to the three search sections, and all other types have no header.
        switch (getItemViewType(position)) {
            case 1:
            case 2:
            case 3:
            case 4:
                return HEADER_ID_INCOMING_REQUEST;
            case 5:
            case 6:
            case 7:
                T user = getItem(position);
                if (showAlphabetHeaders) {
                    if (user != null && !TextUtils.isEmpty(user.getLastName())) {
                        // Example: a last name starting with s is upper-cased to S, code 83,
                        // giving header id 97.
                        return UserUtil.getLastName(user).toUpperCase().charAt(0) + HEADER_ALPHABET_OFFSET;
                    } else {
                        // Users without a last name get no header even when letters are shown.
                        return HEADER_ID_NO_HEADER;
                    }
                }

                // If not showing headers, there is no header
                return HEADER_ID_NO_HEADER;
            case 8:
                return HEADER_ID_SEARCH_ATTENDEES;
            case 9:
                return HEADER_ID_SEARCH_COMPANIES;
            case 10:
                return HEADER_ID_SEARCH_TITLES;
            default:
                return HEADER_ID_NO_HEADER;
        }
    }

    @Override
    public StickyHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The layout's root must be a TextView, since this cast and StickyHeaderViewHolder both
        // rely on it.
        TextView view = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_component_row_header_refresh, parent, false);

        return new StickyHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(StickyHeaderViewHolder holder, int position) {

        // false asks for the full section title rather than the fast-scroll label.
        String text = positionToHeaderString(position, false);

        if (holder.getTextView() != null) {
            holder.getTextView().setText(text);
        }
    }
    //End header methods

    //CRUD methods
    public void addItem(AttendeeAdapterItem adapterItem, int position) {
        // Inserts at the same index in the full and displayed lists, so callers pass a display
        // position; the view is notified only when a displayed list exists.
        itemListAll.add(position, adapterItem);

        if (itemList != null) {
            itemList.add(position, adapterItem);
            notifyItemInserted(position);
            onLoadingFinished();
        }
    }

    public void addItem(T object, int viewType, int position) {
        addItem(new AttendeeAdapterItem(object, viewType), position);
    }

    public void addItem(T object, int viewType) {
        // Appends after the current displayed rows, including any placeholder empty row, and at
        // the end of the full list, which holds no placeholder.
        AttendeeAdapterItem adapterItem = new AttendeeAdapterItem(object, viewType);
        itemListAll.add(adapterItem);
        itemList.add(adapterItem);
        notifyItemInserted(itemList.size() - 1);
        onLoadingFinished();
    }

    public void addItems(List<AttendeeAdapterItem> newItems, int startPosition) {
        // Ignored unless there are new items and startPosition is below the displayed row count;
        // items keep their order, the first landing at startPosition.
        if (newItems != null && !newItems.isEmpty() && startPosition < getItemCount()) {
            for (int i = 0; i < newItems.size(); i++) {
                itemListAll.add(startPosition + i, newItems.get(i));

                if (itemList != null) {
                    itemList.add(startPosition + i, newItems.get(i));
                }
            }
            if (itemList != null) {
                // One range notification covers all inserted rows.
                notifyItemRangeInserted(startPosition, newItems.size());
                onLoadingFinished();
            }
        }
    }

    public void removeItem(int position) {
        // The full list loses the index unconditionally; the display is changed and notified only
        // when that index exists there.
        itemListAll.remove(position);

        if (itemList != null && position < itemList.size()) {
            itemList.remove(position);
            notifyItemRemoved(position);
            onLoadingFinished();
        }
    }

    /**
     * Every row whose object equals the given one is removed from both lists, each display removal
     * notified and reported separately.
     */
    public void removeItem(T object) {
        if (object != null) {
            for (Iterator<AttendeeAdapterItem> i = itemListAll.iterator(); i.hasNext();) {
                AttendeeAdapterItem x = i.next();
                if (x != null && x.getObject() != null && x.getObject() instanceof User) {
                    if (x.getObject().equals(object)) {
                        i.remove();
                    }
                }
            }

            int position = 0;
            // Example: rows A, B, B with B removed: the first B is notified at 1, position drops
            // to 0 and the loop increment brings it back to 1, where the second B now sits and is
            // notified as 1 too.
            for (Iterator<AttendeeAdapterItem> i = itemList.iterator(); i.hasNext(); position++) {
                AttendeeAdapterItem x = i.next();
                if (x != null && x.getObject() != null && x.getObject() instanceof User) {
                    if (x.getObject().equals(object)) {
                        i.remove();
                        // The rows after it move up one, so the next row takes this position.
                        notifyItemRemoved(position--);
                        onLoadingFinished();
                    }
                }
            }

        }
    }

    public void removeItemsInRange(int start, int count) {
        // Does nothing unless count is positive, start is non-negative and start + count is below
        // the displayed count; with 10 rows, start 2 and count 5 removes positions 2 to 6.
        if ((count > 0) && (start >= 0) && (start + count < getItemCount())) {
            if (itemListAll != null && start + count < itemListAll.size()) {
                // Clearing the subList view removes the range from the backing list in one step.
                itemListAll.subList(start, start + count).clear();
            }

            if (itemList != null) {
                itemList.subList(start, start + count).clear();
            }

            if (itemList != null) {
                notifyItemRangeRemoved(start, count);
                onLoadingFinished();
            }
        }
    }

    public void changeItem(T object, int viewType, int position) {
        changeItem(new AttendeeAdapterItem(object, viewType), position);
    }

    /**
     * Removing and reinserting at one index replaces the row, and notifyItemChanged lets the view
     * rebind it in place instead of animating a removal and insertion.
     */
    public void changeItem(AttendeeAdapterItem adapterItem, int position) {
        itemListAll.remove(position);
        itemListAll.add(position, adapterItem);
        if (itemList != null) {
            itemList.remove(position);
            itemList.add(position, adapterItem);
        }

        notifyItemChanged(position);
        onLoadingFinished();
    }

    /**
     *
     * @return The full list of User objects
     * Note: returns null objects for non-user row items (e.g. headers)
     */
    public List<User> getAllUsers() {
        return getAllUsers(false);
    }

    /**
     * One entry per displayed row, so indexes match adapter positions; placeholders, non-user
     * objects and, on request, type-2 rows become null rather than being dropped.
     */
    public List<User> getAllUsers(boolean excludeIncomingRequests) {
        ArrayList<User> rv = new ArrayList<>();

        for (AttendeeAdapterItem item : itemList) {
            // view type 2 is an incoming request row
            if (item == null || item.getObject() == null || (excludeIncomingRequests && item.getViewType() == 2)) {
                rv.add(null);
            } else {
                rv.add(item.getObject() instanceof User ? (User) item.getObject() : null);
            }
        }
        return rv;
    }

    /**
     * Rows whose object equals the given user are replaced by new items holding the given
     * instance, keeping each row's view type.
     */
    public void updateUser(User user) {
        if (user == null) {
            return;
        }
        if (itemList == null || itemList.isEmpty()) {
            return;
        }

        Map<Integer, AttendeeAdapterItem> updateMap = new HashMap<>();

        // gather user objects to change, we can't update while we iterate
        int position = 0;
        // Display positions are collected first and applied after the loop.
        for (Iterator<AttendeeAdapterItem> i = itemList.iterator(); i.hasNext(); position++) {
            AttendeeAdapterItem x = i.next();
            if (x != null && x.getObject() != null && x.getObject() instanceof User) {
                if (x.getObject().equals(user)) {
                    updateMap.put(position, new AttendeeAdapterItem(user, x.getViewType()));
                }
            }
        }

        // The full list's rows are replaced where they stand there: while a search filters the
        // display, its positions are not the full list's.
        for (ListIterator<AttendeeAdapterItem> i = itemListAll.listIterator(); i.hasNext();) {
            AttendeeAdapterItem x = i.next();
            if (x != null && x.getObject() instanceof User && x.getObject().equals(user)) {
                i.set(new AttendeeAdapterItem(user, x.getViewType()));
            }
        }

        // update the objects
        Iterator<Map.Entry<Integer, AttendeeAdapterItem>> iter = updateMap.entrySet().iterator();
        // Each replaced row gets its own change notification and listener report.
        while (iter.hasNext()) {
            Map.Entry<Integer, AttendeeAdapterItem> e = iter.next();
            itemList.set(e.getKey(), e.getValue());
            notifyItemChanged(e.getKey());
            onLoadingFinished();
        }
    }
    //End CRUD methods

    //View holders
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Wraps a header row; the constructor casts the root view, so it must be a TextView.
     */
    public static class StickyHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public StickyHeaderViewHolder(View itemView) {
            super(itemView);

            textView = (TextView)itemView;
        }

        public TextView getTextView() {
            return textView;
        }
    }

    /**
     * Default holder for search-result view types 8 to 10.
     */
    protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup container) {
        return new ViewHolderUser(container);
    }

    /**
     * Layout for the empty view used for view type 11 and any unknown type.
     */
    @LayoutRes
    protected abstract int getEmptyViewLayoutResource();

    @LayoutRes
    protected int getEmptyViewSearchLayoutResource() {
        return R.layout.view_no_search_results;
    }

    protected EmptyViewHolder createEmptyView(ViewGroup parent, @LayoutRes int resource) {
        View emptyView = inflater.inflate(resource, parent, false);
        // The placeholder takes the parent's current height so it fills the visible list area;
        // before the parent is laid out that height is 0.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
        return new EmptyViewHolder(emptyView);
    }

    protected EmptyViewHolder createEmptyView(ViewGroup parent) {
        return createEmptyView(parent, getEmptyViewLayoutResource());
    }

    //End view holder
    protected boolean shouldShowEmptyView() {
        // Checked right after itemList is rebuilt, before any placeholder is appended.
        return itemList.isEmpty();
    }

    protected boolean shouldShowRowKeyline(int position) {
        boolean shouldShow = true;

        //do not show keyline between rows of different sections
        if (getHeaderId(position) != getHeaderId(position + 1)) {
            shouldShow = false;
        }

        //do not show keyline for last item
        if (position == getItemCount() - 1) {
            shouldShow = false;
        }
        return shouldShow;
    }

    protected boolean shouldShowRowKeylineLast() {
        return true;
    }

    /**
     * Shared tail of setAllItems and search: add the placeholder if needed, refresh everything,
     * then report.
     */
    protected void onFinishedSettingAllItems() {
        if (shouldShowEmptyView()) {
            // view type 11 is the empty view
            itemList.add(new AttendeeAdapterItem(null, 11));
        }

        // When alphabet headers are on, this full refresh also fires the observer that invalidates
        // cached headers.
        notifyDataSetChanged();
        onLoadingFinished();
    }

    protected final String getConnectionMethod() {
        return connectionMethod;
    }

    /**
     * View type setAllItems gives each user; 5 binds a ViewHolderUser under a letter header.
     */
    protected int getAttendeeAdapterItemViewType() {
        return 5;
    }

    /**
     * Runs after each change that calls it, passing the displayed rows with nulls kept in place.
     */
    protected void onLoadingFinished() {
        if (loadingFinishedListener != null) {
            loadingFinishedListener.onFinished(getAllUsers()); //includes null entries for non-user rows
        }
    }

    //Helper methods
    protected void querySearchResult(String query, User user) {
        // A user matches if the query appears in the first name, last name or display name, and is
        // added once as a type-5 row even when several fields match.
        if (queryMatchFound(user.getFirstName(), query)
                || queryMatchFound(user.getLastName(), query)
                || queryMatchFound(user.getName(context), query)
                ) {
            itemListSearchFiltered.add(new AttendeeAdapterItem(user, 5));
        }
    }

    protected boolean queryMatchFound(String value, String query) {
        // Case-insensitive substring test: query ann matches Joanne; a null or empty value never
        // matches.
        return !TextUtils.isEmpty(value) && value.toLowerCase().contains(query.toLowerCase());
    }

    private void initialize(final Context context, View.OnClickListener onClickListener, boolean showAlphabetHeaders, String connectionMethod) {
        this.context = context;
        this.connectionMethod = connectionMethod;
        inflater = LayoutInflater.from(context);
        this.onClickListener = onClickListener;

        // The decoration asks this adapter for header ids and header views.
        headerDecor = new StickyHeaderDecoration(this);
        this.showAlphabetHeaders = showAlphabetHeaders;
        if (this.showAlphabetHeaders) {
            // onChanged fires only for notifyDataSetChanged, so range insertions and removals do
            // not invalidate headers through this observer.
            this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headerDecor.invalidateHeaders(); //refresh headers whenever the data set changes
                }
            });
        }
    }

    /**
     * includeCategory true yields the fast-scroll label and false the sticky header title; named
     * sections have a title but an empty label.
     */
    private String positionToHeaderString(int position, boolean includeCategory) {
        String text;

        int headerId = (int) getHeaderId(position);
        switch (headerId) {
            case HEADER_ID_INCOMING_REQUEST:
                text = includeCategory ? "" : context.getResources().getString(R.string.INCOMING_REQUESTS);
                break;
            case HEADER_ID_OTHER:
                text = "#";
                break;
            case HEADER_ID_NO_HEADER:
                text = "";
                break;
            case HEADER_ID_SEARCH_ATTENDEES:
                text = includeCategory ? "" : context.getResources().getString(R.string.ATTENDEE_SEARCH_ATTENDEES);
                break;
            case HEADER_ID_SEARCH_COMPANIES:
                text = includeCategory ? "" : context.getResources().getString(R.string.ATTENDEE_SEARCH_COMPANIES);
                break;
            case HEADER_ID_SEARCH_TITLES:
                text = includeCategory ? "" : context.getResources().getString(R.string.ATTENDEE_SEARCH_TITLES);
                break;
            default:
                // Letter ids turn back into their character: 97 minus 14 is 83, which is S.
                text = Character.toString((char)(headerId - HEADER_ALPHABET_OFFSET));
                break;
        }

        return text;
    }
}
