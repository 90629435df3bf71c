/*
 * Feeds a RecyclerView from feed cards, each wrapped with an integer view type that picks both the
 * holder built and how it is bound. Two lists, itemListAll and itemList, are kept at matching
 * positions; most of the add, remove and change methods edit both and then send the matching
 * RecyclerView notify call. setAllItems must run first because it builds itemList, and until then
 * getItemCount reports zero. Types 0 (banner) and 14 (empty state) carry no card.
 * onFinishedSettingAllItems appends the empty entry whenever no cards are left, and addItem takes
 * it away again.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.util.AnimationUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.feed.FeedAdapterItem;
import com.sydato.models.feed.card.AdminPost;
import com.sydato.models.feed.card.CheckIn;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.LatestCheckIn;
import com.sydato.models.feed.card.Photos;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.chameleon.core.ColorUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * T is the card type taken by setAllItems, addItem, removeItem and changeItem; getItem casts
 * stored objects back to T without a check.
 */
public class FeedItemAdapter<T extends FeedCard> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, index 0 of both lists holds the banner entry (type 0, null object), which moves
     * where the empty entry sits and what isEmptyViewShown looks for.
     */
    private boolean showBanner;
    /**
     * full list of cards, plus a filler card, plus banner (if shown)
     * always the same as itemList at first
     */
    protected List<FeedAdapterItem> itemListAll = new ArrayList<>();
    /**
     * full list of cards, plus a filler card, plus banner (if shown)
     */
    protected List<FeedAdapterItem> itemList;
    /**
     * Created in initialize from the constructor's context.
     */
    protected LayoutInflater inflater;
    /**
     * Passed to the session holders when they are built and bound.
     */
    private Guide guide;
    /**
     * The holder most recently bound for a type 4 card; removeItem(T) animates its view when a
     * check_in card is deleted and clears it for any match.
     */
    private ViewHolderCheckIn checkInCardViewHolder;
    /**
     * Captured in onAttachedToRecyclerView; while it is null, background painting is skipped.
     */
    private RecyclerView recyclerView;

    public FeedItemAdapter(Context context, Guide guide, boolean showBanner) {
        this.showBanner = showBanner;
        initialize(context, guide);
    }

    /**
     * Shows the banner by default.
     */
    public FeedItemAdapter(Context context, Guide guide) {
        this(context, guide, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Types 6 and 7 share the photo holder, 10 and 12 the popular-session holder, and 9 and 11
        // the upcoming-session holder; 14 and any unknown type get the empty holder with the
        // layout from getEmptyViewLayoutResource.
        switch (viewType) {
            case 0:
                return new ViewHolderFeedBanner(parent);
            case 1:
                return new ViewHolderPost(parent);
            case 2:
                return new ViewHolderAdminPost(parent);
            case 3:
                return new ViewHolderJoinTheFun(parent);
            case 4:
                return new ViewHolderCheckIn(parent);
            case 5:
                return new ViewHolderLatestCheckIn(parent);
            case 6:
            case 7:
                return new ViewHolderPhotos(parent);
            case 10:
                return new ViewHolderPopularSession(parent);
            case 12:
                return new ViewHolderPopularSession(parent);
            case 11:
                // View type 11 gets its holder even when the schedule has no session ids left; the
                // bind step below configures it only while it has some.
                return new ViewHolderUpcomingSession(parent, guide);
            case 9:
                return new ViewHolderUpcomingSession(parent, guide);
            case 13:
                return new ViewHolderSponsor(parent);
            case 14:
            default:
                return new ViewHolderEmpty(parent, getEmptyViewLayoutResource());
        }
    }

    private void setRecyclerBackgroundColor(boolean isEmpty) {
        // Runs on every bind, so it does nothing until the adapter has been attached.
        if (recyclerView == null) {
            return;
        }

        // grab the theme's background color and paint it on the recycler view,
        // slightly shifted unless the feed is empty
        int bgColor = AppThemeUtil.getColor(recyclerView.getContext(), R.color.app_bgd);
        if (!isEmpty) {
            bgColor = ColorUtil.lightenOrDarkenColorByAmount(bgColor, 0.03f, true);
        }
        recyclerView.setBackgroundColor(bgColor);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing itemList, a position at or past the end, or a null entry reports 14, so such
        // rows get the empty holder.
        if (itemList != null &&
                position < itemList.size() &&
                itemList.get(position) != null) {
            return itemList.get(position).getViewType();
        }
        return 14;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // set the recycler view background color for cards; the empty view switches it below
        setRecyclerBackgroundColor(false);

        // Type 14 repaints with the unshifted color after the shifted one set above, so whichever
        // holder was bound last decides the background.
        switch (getItemViewType(position)) {
            case 0:
                ((ViewHolderFeedBanner) holder).configure();
                break;
            case 1:
                ((ViewHolderPost) holder).configure((Post) itemList.get(position).getObject());
                break;
            case 2:
                ((ViewHolderAdminPost) holder).configure((AdminPost) itemList.get(position).getObject());
                break;
            case 3:
                ((ViewHolderJoinTheFun) holder).configure();
                break;
            case 4:
                // Kept so removeItem(T) can animate this view; with several check-in cards, only
                // the last one bound is held.
                checkInCardViewHolder = (ViewHolderCheckIn) holder;
                ((ViewHolderCheckIn) holder).configure((CheckIn) itemList.get(position).getObject());
                break;
            case 5:
                ((ViewHolderLatestCheckIn) holder).configure((LatestCheckIn) itemList.get(position).getObject());
                break;
            case 6:
            case 7:
                ((ViewHolderPhotos) holder).configure(getItemViewType(position), (Photos) itemList.get(position).getObject());
                break;
            case 9:
                ((ViewHolderUpcomingSession)holder).configure((SessionCard)itemList.get(position).getObject(), getItemViewType(position), guide);
                break;
            case 10:
                ((ViewHolderPopularSession) holder).configure(((SessionCard)itemList.get(position).getObject()), getItemViewType(position), guide);
                break;
            case 12:
                ((ViewHolderPopularSession) holder).configure(((SessionCard)itemList.get(position).getObject()), getItemViewType(position), guide);
                break;
            case 11:
                if (FeedUtil.getMyScheduleSessionIds() != null && !FeedUtil.getMyScheduleSessionIds().isEmpty() && holder != null) {
                    ((ViewHolderUpcomingSession) holder).configure((SessionCard) itemList.get(position).getObject(), getItemViewType(position), guide);
                }
                break;
            case 13:
                ((ViewHolderSponsor) holder).configure((Sponsor) itemList.get(position).getObject());
                break;
            case 14:
                setRecyclerBackgroundColor(true);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Zero before setAllItems has run, since itemList starts null.
        return itemList == null ? 0 : itemList.size();
    }


    /**
     * Null cards are dropped, and each kept card is wrapped with its own getCardViewType. For
     * example, cards [a, null, b] with the banner give [banner, a, b] in both lists. No cards give
     * [banner, empty] once onFinishedSettingAllItems runs, and its forced notify redraws the whole
     * list.
     */
    public void setAllItems(List<T> items) {
        itemListAll.clear();

        if (items != null) {
            for (T item : items) {
                if (item != null) {
                    itemListAll.add(new FeedAdapterItem(item, item.getCardViewType()));
                }
            }
        }
        // A new list with the same entries, so later structural edits to one list do not change
        // the other.
        itemList = new ArrayList<>(itemListAll);

        if (showBanner) {
            // add the banner to the top of the feed
            itemListAll.add(0, new FeedAdapterItem(null, 0));
            itemList.add(0, new FeedAdapterItem(null, 0));
        }

        onFinishedSettingAllItems(true);
    }

    /**
     * Keeps only non-null objects that are FeedCard instances, in itemList order; banner and empty
     * entries drop out because their object is null.
     */
    public List<FeedCard> getAllObjects() {
        List<FeedCard> objects = new ArrayList<>();

        if (itemList != null) {
            for (FeedAdapterItem item : itemList) {
                if (item != null && item.getObject() != null && FeedCard.class.isAssignableFrom(item.getObject().getClass())) {
                    objects.add((FeedCard) item.getObject());
                }
            }
        }
        return objects;
    }

    /**
     * Same walk as getAllObjects, but keeps only SessionCard objects.
     */
    public List<FeedCard> getAllSessionCards() {
        List<FeedCard> objects = new ArrayList<>();

        if (itemList != null) {
            for (FeedAdapterItem item : itemList) {
                if (item != null && item.getObject() != null && item.getObject() instanceof SessionCard) {
                    objects.add((FeedCard) item.getObject());
                }
            }
        }
        return objects;
    }

    /**
     * Returns the itemList field itself, so edits made through it skip the notify calls; null
     * before setAllItems.
     */
    public List<FeedAdapterItem> getAllItems() {
        return itemList;
    }

    /**
     * A position at or past the end, or a null entry, gives null; banner and empty entries also
     * give null because their object is null.
     */
    public T getItem(int pos) {
        if (itemList != null && itemList.size() > pos && itemList.get(pos) != null) {
            return (T) itemList.get(pos).getObject();
        } else {
            return null;
        }
    }

    /**
     * The index counts banner and every other entry, so it is an adapter position; -1 when no
     * Posting has this id.
     */
    public int findPostItemIndex(int postId) {
        int index = 0;
        boolean found = false;
        for (FeedAdapterItem item : itemList) {
            if (item != null && item.getObject() instanceof Posting) {
                if (((Posting) item.getObject()).getId() == postId) {
                    found = true;
                    break;
                }
            }
            index++;
        }
        return found ? index : -1;
    }

    /**
     * Finds the first SessionCard entry stored under the given view type, for example 11, and
     * returns its adapter position or -1.
     */
    public int findSessionCardIndex(int viewType) {
        int index = 0;
        boolean found = false;
        for (FeedAdapterItem item : itemList) {
            if (item != null && item.getObject() instanceof SessionCard && item.getViewType() == viewType) {
                found = true;
                break;
            }
            index++;
        }
        return found ? index : -1;
    }


    private void initialize(final Context context, Guide guide) {
        this.guide = guide;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Form used after removals: it notifies only when the empty entry had to be added.
     */
    protected void onFinishedSettingAllItems() {
        onFinishedSettingAllItems(false);
    }

    protected void onFinishedSettingAllItems(boolean forceNotify) {
        boolean addedEmpty = false;
        // Empty means no entries, or the banner alone. With the banner and one card the size is 2,
        // so nothing is added; after that card goes the size is 1, and the empty entry lands at
        // index 1.
        if (itemListAll.isEmpty() || (showBanner && itemListAll.size() == 1)) {
            // always add the empty state to the bottom of the feed if there are no cards
            itemListAll.add(new FeedAdapterItem(null, 14));
            itemList.add(new FeedAdapterItem(null, 14));
            addedEmpty = true;
        }

        if (addedEmpty || forceNotify) {
            notifyDataSetChanged();
        }
        // Runs on every call, even when no notify was sent.
        onLoadingFinished();
    }

    /**
     * Null items are ignored. If only the empty state shows, it is removed first, so position
     * counts against the list without it: [banner, empty] becomes [banner], and the item can go at
     * 1.
     */
    public void addItem(FeedAdapterItem item, int position) {
        if (item == null) {
            return;
        }
        if (isEmptyViewShown()) {
            // the empty view sits right below the banner, or first without one
            itemListAll.remove(showBanner ? 1 : 0);
            if (itemList != null) {
                itemList.remove(showBanner ? 1 : 0);
                notifyItemRemoved(showBanner ? 1 : 0);
            }
        }
        itemListAll.add(position, item);
        if (itemList != null) {
            itemList.add(position, item);
            notifyItemInserted(position);
            onLoadingFinished();
        }
    }

    public void addItem(T item, int viewType, int position) {
        addItem(new FeedAdapterItem(item, viewType), position);
    }

    /**
     * Reads the size before addItem drops the empty entry: with [banner, empty] it passes 2 - 1 =
     * 1, which is the end once the empty entry is gone.
     */
    public void addItem(T item, int viewType) {
        addItem(item, viewType, isEmptyViewShown() ? itemList.size() - 1 : itemList.size());
    }

    /**
     * Inserts the items in order from startPosition and sends one range notification; unlike
     * addItem, it leaves any empty entry in place.
     */
    public void addItems(List<FeedAdapterItem> items, int startPosition) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                itemListAll.add(startPosition + i, items.get(i));
                if (itemList != null) {
                    itemList.add(startPosition + i, items.get(i));
                }
            }
            if (itemList != null) {
                notifyItemRangeInserted(startPosition, items.size());
                onLoadingFinished();
            }
        }
    }

    /**
     * itemListAll loses pos even when itemList is missing or shorter. After the notify,
     * onFinishedSettingAllItems re-adds the empty state if nothing is left, so onLoadingFinished
     * runs twice.
     */
    public void removeItem(int pos) {
        itemListAll.remove(pos);

        if (itemList != null && pos < itemList.size()) {
            itemList.remove(pos);
            notifyItemRemoved(pos);
            onLoadingFinished();
            onFinishedSettingAllItems();
        }
    }

    /**
     * Compares with equals against FeedCard objects and removes every match from itemList, plus
     * the entry at the same index in itemListAll when that index exists.
     */
    public void removeItem(T item) {
        if (item == null) {
            return;
        }
        int pos = 0;
        for (Iterator<FeedAdapterItem> it = itemList.iterator(); it.hasNext(); ) {
            FeedAdapterItem bindableItem = it.next();
            if (bindableItem != null &&
                    bindableItem.getObject() instanceof FeedCard &&
                    bindableItem.getObject().equals(item)) {
                // Only check_in cards animate, and only while a check-in holder has been bound.
                if (((FeedCard) bindableItem.getObject()).getCardType().equals("check_in")) {
                    // we're deleting a check in, let's animate it away
                    if (checkInCardViewHolder != null) {
                        AnimationUtil.translateWithTilt(checkInCardViewHolder.itemView,
                                View.TRANSLATION_X,
                                checkInCardViewHolder.itemView.getWidth(), 200L, -30.0F);
                    }

                }
                checkInCardViewHolder = null;
                it.remove();
                if (itemListAll != null && itemListAll.size() > pos) {

                    itemListAll.remove(pos);
                }
                notifyItemRemoved(pos);
                onLoadingFinished();
            }
            pos++;
        }

        // always add the empty state to the bottom of the feed if there are no cards
        onFinishedSettingAllItems();
    }

    /**
     * Removes from itemList every entry whose card type is "my_schedule", then lets
     * onFinishedSettingAllItems add the empty state if needed. The FeedCard cast runs before the
     * instanceof test, so each non-null object here is expected to be a FeedCard.
     */
    public void removeMyScheduleItem() {
        int pos = 0;
        for (Iterator<FeedAdapterItem> it = itemList.iterator(); it.hasNext(); ) {
            FeedAdapterItem bindableItem = it.next();
            if (bindableItem != null
                    && bindableItem.getObject() != null
                    && ((FeedCard)bindableItem.getObject()).getCardType()!= null
                    && bindableItem.getObject() instanceof FeedCard
                    && ((FeedCard)bindableItem.getObject()).getCardType().equals("my_schedule")) {
                it.remove();
                notifyItemRemoved(pos);
                onLoadingFinished();
            }
            pos++;
        }
        onFinishedSettingAllItems();
    }

    /**
     * Clears from fromIndex up to, but not including, fromIndex + count in both lists through
     * subList views; (1, 2) removes positions 1 and 2. No empty entry is added afterward.
     */
    public void removeItemsInRange(int fromIndex, int count) {
        itemListAll.subList(fromIndex, fromIndex + count).clear();

        if (itemList != null) {
            itemList.subList(fromIndex, fromIndex + count).clear();
        }

        if (itemList != null) {
            notifyItemRangeRemoved(fromIndex, count);
            onLoadingFinished();
        }
    }

    public void changeItem(T item, int viewType, int position) {
        changeItem(new FeedAdapterItem(item, viewType), position);
    }

    /**
     * Null items are ignored. Otherwise the entry at position is removed and the new one added at
     * the same index, so the size stays the same, and one change notification is sent.
     */
    public void changeItem(FeedAdapterItem item, int position) {
        if (item != null) {
            itemListAll.remove(position);
            itemListAll.add(position, item);
            if (itemList != null) {
                itemList.remove(position);
                itemList.add(position, item);
                notifyItemChanged(position);
                onLoadingFinished();
            }
        }
    }

    /**
     * Only the first entry whose object equals item is replaced, at that entry's position; nothing
     * happens when none match.
     */
    public void changeItem(T item) {
        if (item == null) {
            return;
        }
        int pos = 0;
        for (FeedAdapterItem bindableItem : itemList) {
            if (bindableItem != null &&
                    bindableItem.getObject() instanceof FeedCard &&
                    bindableItem.getObject().equals(item)) {
                // The replacement keeps the view type that the matched entry had.
                changeItem(item, bindableItem.getViewType(), pos);
                break;
            }
            pos++;
        }

    }

    /**
     * Empty hook for subclasses, called after each change that reaches itemList.
     */
    protected void onLoadingFinished() {

    }

    /**
     * With the banner, [banner, empty] gives true, while [banner, card] gives false, and so does
     * [banner, empty, card] after addItems.
     */
    public boolean isEmptyViewShown() {
        // True only for the exact layout of the empty state alone, below the banner when it is
        // shown.
        return showBanner ? itemList != null && itemList.size() == 2 && getItemViewType(0) == 0 && getItemViewType(1) == 14
                : itemList != null && itemList.size() == 1 && getItemViewType(0) == 14;
    }

    @LayoutRes
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_feed;
    }

}
