/*
 * Base model for a feed card, and also the Gson deserializer that picks each card's concrete class
 * from its card_type string. The shared Gson instance registers a FeedCard as the adapter for
 * FeedCard.class. deserialize looks up the subclass in sFeedCardTypeMap, lets Gson fill it from
 * the same JSON object, then copies the type, score and hash onto it. setCardType also derives the
 * list view type from sFeedViewTypeMap, and getCardViewType fills that in lazily when it was never
 * set. Both maps are built in a static block and wrapped as unmodifiable.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.models.CustomDeserializerModel;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FeedCard implements Parcelable, CustomDeserializerModel<FeedCard> {
    private static final String SERIALIZED_NAME_CARD_TYPE = "card_type";
    private static final String SERIALIZED_NAME_SCORE = "score";
    private static final String SERIALIZED_NAME_CARD_HASH = "card_hash";

    /**
     * Maps a card type string to its model class; several types share one class, such as the four
     * session types that all map to SessionCard.
     */
    public static final Map<String, Class<? extends FeedCard>> sFeedCardTypeMap;
    /**
     * Maps a card type string to its view type number; each key of the class map has its own
     * number here. For example, most_recent_photo gives 6 and most_popular_photo gives 7, though
     * both build a Photos card.
     */
    public static final Map<String, Integer> sFeedViewTypeMap;
    static {
        Map<String, Class<? extends FeedCard>> feedCardTypeMap = new HashMap<>();
        feedCardTypeMap.put("comment", Post.class);
        feedCardTypeMap.put("admin_post", AdminPost.class);
        feedCardTypeMap.put("join_the_fun", JoinTheFun.class);
        feedCardTypeMap.put("check_in", CheckIn.class);
        feedCardTypeMap.put("latest_check_in", LatestCheckIn.class);
        feedCardTypeMap.put("most_popular_photo", Photos.class);
        feedCardTypeMap.put("most_recent_photo", Photos.class);
        feedCardTypeMap.put("most_popular_session", SessionCard.class);
        feedCardTypeMap.put("upcoming_session", SessionCard.class);
        feedCardTypeMap.put("my_schedule", SessionCard.class);
        feedCardTypeMap.put("limited_space_session", SessionCard.class);
        feedCardTypeMap.put("sponsor_post", Sponsor.class);
        feedCardTypeMap = Collections.unmodifiableMap(feedCardTypeMap);
        sFeedCardTypeMap = feedCardTypeMap;

        Map<String, Integer> viewTypeMap = new HashMap<>();
        viewTypeMap.put("comment", 1);
        viewTypeMap.put("admin_post", 2);
        viewTypeMap.put("join_the_fun", 3);
        viewTypeMap.put("check_in", 4);
        viewTypeMap.put("latest_check_in", 5);
        viewTypeMap.put("most_popular_photo", 7);
        viewTypeMap.put("most_recent_photo", 6);
        viewTypeMap.put("most_popular_session", 10);
        viewTypeMap.put("upcoming_session", 9);
        viewTypeMap.put("my_schedule", 11);
        viewTypeMap.put("limited_space_session", 12);
        viewTypeMap.put("sponsor_post", 13);
        viewTypeMap = Collections.unmodifiableMap(viewTypeMap);
        sFeedViewTypeMap = viewTypeMap;
    }

    private static Gson sGson;
    static {
        // The adapter is registered for FeedCard.class alone, so the subclass context.deserialize
        // call inside deserialize uses Gson's reflective reading and does not come back here.
        sGson = new GsonBuilder()
            .registerTypeAdapter(FeedCard.class, new FeedCard())
            .create();
    }

    protected String cardType;

    protected double score;

    protected String cardHash;

    /**
     * -1 marks a view type not yet derived from cardType; getCardViewType treats it as a cue to
     * call setCardType.
     */
    private int cardViewType = -1;

    public FeedCard() {}

    public FeedCard(Parcel in) {
        cardType = in.readString();
        score = in.readDouble();
        // Read order must match writeToParcel: type, score, then the view type, which is restored
        // directly rather than recomputed.
        cardViewType = in.readInt();
    }

    // Getter and setter methods
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        // Example: "upcoming_session" gives 9, while a null or unmapped type such as "poll" falls
        // through to 14.
        if (sFeedViewTypeMap.containsKey(cardType)) {
            this.cardViewType = sFeedViewTypeMap.get(cardType);
        } else {
            // Unknown card types get the fallback view type
            this.cardViewType = 14;
        }
        this.cardType = cardType;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getCardViewType(){
        if (this.cardViewType == -1) {
            setCardType(this.cardType);
        }
        return cardViewType;
    }

    public String getCardHash() {
        return cardHash;
    }

    public void setCardHash(String cardHash) {
        this.cardHash = cardHash;
    }

    @Override
    public Gson getGson() {
        return sGson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(cardType);
        out.writeDouble(score);
        out.writeInt(cardViewType);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !FeedCard.class.isAssignableFrom(object.getClass()))
            return false;

        FeedCard other = (FeedCard) object;
        // Only the card type and score take part; the hash and view type are ignored.
        return ComparisonUtil.equals(getCardType(), other.getCardType())
            && getScore() == other.getScore();
    }

    @Override
    public FeedCard deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // These keys differ from the field names and carry no SerializedName, so the values are
        // read here and set explicitly after delegation.
        String cardType = JsonUtil.getAsString(jsonObject, SERIALIZED_NAME_CARD_TYPE);
        Double score = JsonUtil.getAsDouble(jsonObject, SERIALIZED_NAME_SCORE);
        String cardHash = JsonUtil.getAsString(jsonObject, SERIALIZED_NAME_CARD_HASH);
        FeedCard feedCard = null;
        // A null or unmapped card type skips all of this, and the method returns null for that
        // element.
        if (sFeedCardTypeMap.containsKey(cardType)) {
            // cast checks that Gson's result is of the mapped class before it is used as a
            // FeedCard.
            feedCard = sFeedCardTypeMap.get(cardType).cast(context.deserialize(jsonObject, sFeedCardTypeMap.get(cardType)));
            feedCard.setCardType(cardType);
            // A missing score keeps the value from the subclass deserialization.
            if (score != null) {
                feedCard.setScore(score);
            }
            feedCard.setCardHash(cardHash);
        }
        return feedCard;
    }

    public static final Creator<FeedCard> CREATOR = new Creator<FeedCard>() {
        public FeedCard createFromParcel(Parcel in) {
            return new FeedCard(in);
        }

        public FeedCard[] newArray(int size) {
            return new FeedCard[size];
        }
    };
}
