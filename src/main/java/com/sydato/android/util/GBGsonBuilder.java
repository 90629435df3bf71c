/*
 * Builds the app's Gson configuration: custom serializers and deserializers keyed by exact class,
 * one adapter factory, a date pattern and an exclusion strategy. Each call to build returns a new
 * Gson instance, so returned instances share nothing beyond the adapter objects created inside
 * that call. JSON bound to one of the registered classes goes through its adapter instead of
 * Gson's reflective field mapping.
 */
package com.sydato.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.android.billing.BillingKey;
import com.sydato.android.billing.BillingKeyDeserializer;
import com.sydato.android.home.util.HomeTypeAdapterFactoryFactory;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ErrorResponseDeserializer;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.parsing.AdHocScheduleItemSerializer;
import com.sydato.android.parsing.GuideDetailsResponseDeserializer;
import com.sydato.android.parsing.MyScheduleItemSerializer;
import com.sydato.android.parsing.SaveProfileResponseDeserializer;
import com.sydato.android.parsing.ScheduleConnectionsResponseDeserializer;
import com.sydato.android.parsing.TodoItemContentSerializer;
import com.sydato.android.parsing.TodoItemRankSerializer;
import com.sydato.android.parsing.TodoItemResourceSerializer;
import com.sydato.android.parsing.TodoItemSerializer;
import com.sydato.android.parsing.TodoListDetailsSerializer;
import com.sydato.android.parsing.TodoListResourceSerializer;
import com.sydato.android.parsing.TodoListSerializer;
import com.sydato.android.parsing.UserProfileDeserializer;
import com.sydato.android.parsing.UserSignInResponseDataDeserializer;
import com.sydato.android.rest.payload.LikePayload;
import com.sydato.android.rest.response.GetFeedActivityListResponse;
import com.sydato.android.schedule.util.ScheduleConnectionsResponse;
import com.sydato.models.UserProfile;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemRank;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDetails;
import com.sydato.persistence.sync.local.TodoItemResource;
import com.sydato.persistence.sync.local.TodoListResource;
import com.sydato.rest.ExcludeExclusionStrategy;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeDeserializer;

/**
 * A utility class for getting the Gson builder with all of the type adapters already registered
 * for Guidebook objects.
 */
public class GBGsonBuilder {

    /**
     * registerTypeAdapter matches the exact class only, not subclasses, which is why BaseAppTheme
     * and AppTheme each get their own AppThemeDeserializer. Each object passed as an adapter must
     * implement one of Gson's adapter interfaces (serializer, deserializer, instance creator or
     * TypeAdapter), or Gson rejects it with IllegalArgumentException. That holds equally for
     * LikePayload, FeedCard and GetFeedActivityListResponse, which are registered with new
     * instances of themselves.
     */
    public static Gson build() {
        // Gson consults registrations in reverse order, so the factory from
        // HomeTypeAdapterFactoryFactory, added last, is asked first and wins over any per-class
        // adapter above for a type it handles. The date pattern has no zone or milliseconds, so
        // Date values are written in the default time zone to whole seconds. The exclusion
        // strategy applies to both writing and reading.
        return new GsonBuilder()
                .registerTypeAdapter(UserSignInResponse.Data.class, new UserSignInResponseDataDeserializer())


                .registerTypeAdapter(SaveProfileResponse.class, new SaveProfileResponseDeserializer())
                .registerTypeAdapter(ErrorResponse.class, new ErrorResponseDeserializer())
                .registerTypeAdapter(ScheduleConnectionsResponse.class, new ScheduleConnectionsResponseDeserializer())

                .registerTypeAdapter(GuideDetailsResponseDeserializer.GuideDetailsResponse.class,
                        new GuideDetailsResponseDeserializer())

                .registerTypeAdapter(UserProfile.class, new UserProfileDeserializer())
                .registerTypeAdapter(LikePayload.class, new LikePayload())
                .registerTypeAdapter(FeedCard.class, new FeedCard())
                .registerTypeAdapter(GetFeedActivityListResponse.class, new GetFeedActivityListResponse())
                .registerTypeAdapter(BillingKey.class, new BillingKeyDeserializer())
                .registerTypeAdapter(BaseAppTheme.class, new AppThemeDeserializer())
                .registerTypeAdapter(AdHocScheduleItem.class, new AdHocScheduleItemSerializer())

                .registerTypeAdapter(MyScheduleItem.class, new MyScheduleItemSerializer())
                .registerTypeAdapter(TodoItemContent.class, new TodoItemContentSerializer())
                .registerTypeAdapter(TodoItemRank.class, new TodoItemRankSerializer())
                .registerTypeAdapter(TodoItemResource.class, new TodoItemResourceSerializer())
                .registerTypeAdapter(TodoItem.class, new TodoItemSerializer())
                .registerTypeAdapter(TodoListDetails.class, new TodoListDetailsSerializer())
                .registerTypeAdapter(TodoListResource.class, new TodoListResourceSerializer())
                .registerTypeAdapter(TodoList.class, new TodoListSerializer())
                .registerTypeAdapter(AppTheme.class, new AppThemeDeserializer())

                .registerTypeAdapterFactory(HomeTypeAdapterFactoryFactory.createTypeAdapterFactory())

                .setDateFormat("yyyy'-'MM'-'dd'T'kk:mm:ss")
                .setExclusionStrategies(new ExcludeExclusionStrategy())
                .create();
    }
}
