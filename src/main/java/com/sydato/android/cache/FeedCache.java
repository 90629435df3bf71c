/*
 * Caches a guide's feed cards, keyed dbName:score:cardType. Each card is rebuilt as its concrete
 * class by reading the type back out of the key and looking it up in FeedCard.sFeedCardTypeMap.
 * Per-posting comment refresh times are kept in metadata, one key per posting id.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Posting;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedCache extends GuideSpecificCache {

    private static final String DB_NAME = "feed";

    /**
     * The greedy groups leave group 1 holding the text after the final colon, and a match needs at
     * least three colons before it; key a:b:12:T yields T.
     */
    private static final Pattern CARD_TYPE_FROM_KEY_PATTERN = Pattern.compile(".*:.*:.*:(.*)");

    public FeedCache(Context context, String guideId) {
        super(context, DB_NAME, guideId, null);
    }

    public FeedCache(Context context, String guideId, String authenticatedUserId) {
        super(context, DB_NAME, guideId, authenticatedUserId);
    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }

    @Override
    protected int getLatestDbVersion() {
        return 0;
    }

    @Override
    protected void migrate(int oldVersion, int currentVersion) {
        // unused because we clear the cache on upgrade
    }

    public List<FeedCard> getCards() {
        List<FeedCard> feedCards = new ArrayList<FeedCard>();

        if (open()) {
            // read cards from db, resolving each card's class from the type stored in its key
            try {
                for (String key : db.findKeys(dbName)) {
                    String cardType = parseCardTypeFromKey(key);
                    if (cardType != null) {
                        if (FeedCard.sFeedCardTypeMap.containsKey(cardType)) {
                            // Inserting at index 0 reverses the key order from findKeys; keys
                            // whose type is not in the map are skipped.
                            feedCards.add(0, (FeedCard) read(key, FeedCard.sFeedCardTypeMap.get(cardType)));
                        }
                    }
                }
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }

        return feedCards;
    }

    public FeedCard getPosting(int postingId) {
        List<FeedCard> cards = getCards();

        if ((cards != null) && !cards.isEmpty()) {
            for (FeedCard card : cards) {
                // Only Posting cards are compared, and the first one with a matching id is
                // returned.
                if ((card != null) && (card instanceof Posting) && (postingId == ((Posting) card).getId())) {
                    return card;
                }
            }
        }

        return null;
    }

    public void updateLastTimeCommentsUpdated(long postingId) {
        // Appending the posting id gives keys such as last_update_check_ms:42, so each posting
        // keeps its own time beside the cache-wide one.
        writeMetadata(String.format("%s:%s", LAST_UPDATE_CHECK_KEY, postingId), System.currentTimeMillis());
    }

    public long getLastTimeCommentsUpdated(long postingId) {
        Object obj = readMetadata(String.format("%s:%s", LAST_UPDATE_CHECK_KEY, postingId));

        if ((obj != null) && (obj instanceof Long)) {
            return (Long) obj;
        }

        return 0;
    }

    @Override
    protected String generateKey(final Object obj) {
        FeedCard card = (FeedCard) obj;

        // The card type must come last and hold no colon, or parseCardTypeFromKey returns only its
        // tail.
        return String.format("%s:%s", card.getScore(), card.getCardType());
    }

    protected String parseCardTypeFromKey(String key) {
        Matcher matcher = CARD_TYPE_FROM_KEY_PATTERN.matcher(key);

        if (matcher.find()) {
            return matcher.group(1);
        }

        return null;
    }
}
