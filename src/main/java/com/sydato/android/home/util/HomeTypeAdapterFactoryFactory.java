/*
 * A single Gson factory handles the HomeFeedItem base type; each subclass goes through Gson's
 * reflective adapter. The card types are gathered once, from throwaway instances, into a map from
 * type string to class. Reading parses a whole card into a tree, looks up its card_type and hands
 * the tree to that class's adapter. Writing does the reverse and adds the card_type back. Any
 * value without a registered type becomes JSON null.
 */
package com.sydato.android.home.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.sydato.android.home.feed.model.CategoriesItem;
import com.sydato.android.home.feed.model.FeaturedGuideItem;
import com.sydato.android.home.feed.model.HappeningNowGuidesItem;
import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.android.home.feed.model.InviteOnlyGuidesItem;
import com.sydato.android.home.feed.model.LoginItem;
import com.sydato.android.home.feed.model.MyGuidesItem;
import com.sydato.android.home.feed.model.NoConnectionItem;
import com.sydato.android.home.feed.model.PassphraseItem;
import com.sydato.android.home.feed.model.PublicGuidesItem;
import com.sydato.android.home.feed.model.UpcomingGuidesItem;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the Gson factory that reads home feed cards. Each card in the feed JSON names its class
 * in a "card_type" key; the factory picks the HomeFeedItem subclass registered for that value and
 * reads the rest of the object into it. Cards of an unknown type, and types the feed adapter has
 * no card for, are read as null, which the feed fetchers drop, so new card types on the server do
 * not break older apps.
 */
public class HomeTypeAdapterFactoryFactory {

    /**
     * Public so other code writing or reading card JSON uses the same key as this factory.
     */
    public static final String CARD_TYPE_KEY = "card_type";

    public static TypeAdapterFactory createTypeAdapterFactory() {
        // Each item class needs a no-argument constructor, as an instance is made just to read its
        // card type. Two classes reporting the same type would leave the later one in the map.
        Map<String, Class<? extends HomeFeedItem>> cardTypes = new LinkedHashMap<>();
        register(cardTypes, new CategoriesItem());
        register(cardTypes, new FeaturedGuideItem());
        register(cardTypes, new HappeningNowGuidesItem());
        register(cardTypes, new InviteOnlyGuidesItem());
        register(cardTypes, new LoginItem());
        register(cardTypes, new MyGuidesItem());
        register(cardTypes, new NoConnectionItem());
        register(cardTypes, new PassphraseItem());
        register(cardTypes, new PublicGuidesItem());
        register(cardTypes, new UpcomingGuidesItem());
        return new HomeFeedItemTypeAdapterFactory(cardTypes);
    }

    /**
     * The card type key is taken from the item itself, so it always matches getCardType.
     */
    private static void register(Map<String, Class<? extends HomeFeedItem>> cardTypes, HomeFeedItem item) {
        cardTypes.put(item.getCardType(), item.getClass());
    }

    /**
     * Holds the type-to-class map and builds a fresh delegate map each time Gson asks for the
     * HomeFeedItem adapter.
     */
    private static class HomeFeedItemTypeAdapterFactory implements TypeAdapterFactory {

        private final Map<String, Class<? extends HomeFeedItem>> cardTypes;

        HomeFeedItemTypeAdapterFactory(Map<String, Class<? extends HomeFeedItem>> cardTypes) {
            this.cardTypes = cardTypes;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
            // Only the base class is handled here; the subclasses themselves use Gson's reflective
            // adapters, reached through getDelegateAdapter.
            if (type.getRawType() != HomeFeedItem.class) {
                // Null tells Gson this factory does not handle the type, so it tries its other
                // factories.
                return null;
            }

            // getDelegateAdapter skips this factory, so a subclass resolves to its reflective
            // adapter instead of looping back here.
            final Map<String, TypeAdapter<? extends HomeFeedItem>> delegates = new LinkedHashMap<>();
            for (Map.Entry<String, Class<? extends HomeFeedItem>> entry : cardTypes.entrySet()) {
                delegates.put(entry.getKey(), gson.getDelegateAdapter(this, TypeToken.get(entry.getValue())));
            }

            return (TypeAdapter<T>) new TypeAdapter<HomeFeedItem>() {
                @Override
                public void write(JsonWriter out, HomeFeedItem value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    // A value whose type is not in the map, such as an item made on the device,
                    // has no delegate.
                    TypeAdapter<HomeFeedItem> delegate = (TypeAdapter<HomeFeedItem>) delegates.get(value.getCardType());
                    if (delegate == null) {
                        // Cards made on the device (footer, My Guides rows) are never written.
                        out.nullValue();
                        return;
                    }
                    // The delegate writes only the item's fields, so card_type is added to the
                    // tree afterwards, replacing any field of that name.
                    JsonObject object = delegate.toJsonTree(value).getAsJsonObject();
                    object.addProperty(CARD_TYPE_KEY, value.getCardType());
                    Streams.write(object, out);
                }

                @Override
                public HomeFeedItem read(JsonReader in) throws IOException {
                    // The whole value is read into a tree first, because card_type may come after
                    // the other fields.
                    JsonElement element = Streams.parse(in);
                    if (element == null || !element.isJsonObject()) {
                        return null;
                    }
                    JsonElement cardType = element.getAsJsonObject().get(CARD_TYPE_KEY);
                    // A card_type that is an object or array is treated as unknown; a number such
                    // as 5 is read as the string "5".
                    if (cardType == null || !cardType.isJsonPrimitive()) {
                        return null;
                    }
                    TypeAdapter<? extends HomeFeedItem> delegate = delegates.get(cardType.getAsString());
                    if (delegate == null) {
                        return null;
                    }
                    // The tree still holds card_type; the subclass adapter gets the full object.
                    return delegate.fromJsonTree(element);
                }
            };
        }
    }
}
