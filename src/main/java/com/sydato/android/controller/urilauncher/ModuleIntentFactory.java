/*
 * Maps a module name from a link to the factory that builds its intent. The static table is filled
 * once when the class loads. createIntent looks up the name, asks that factory for its base intent
 * and copies the link's query parameters onto it as string extras. Subclasses supply only
 * createBaseIntent, and the private final instance createIntent adds the parameter step the same
 * way for every module.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydato.android.admin.AdminActivity;
import com.sydato.android.admin.sessions.activity.AdminSessionsActivity;
import com.sydato.android.admin.support.AdminSupportActivity;
import com.sydato.android.app.activity.ExternalAppActivity;
import com.sydato.android.app.activity.FeedActivity;
import com.sydato.android.app.activity.InboxActivity;
import com.sydato.android.app.activity.MessageActivity;
import com.sydato.android.app.activity.NotesActivity;
import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.RssActivity;
import com.sydato.android.app.activity.TodoActivity;
import com.sydato.android.app.activity.TwitterActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.attendees.AttendeesActivity;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeActivity;
import com.sydato.android.app.activity.tour.TourActivity;
import com.sydato.android.controller.AlbumIntentFactory;
import com.sydato.android.controller.EventIntentFactory;
import com.sydato.android.controller.PoiIntentFactory;
import com.sydato.android.feature.messaging.activity.MessagingActivity;
import com.sydato.android.feature.photos.PhotoIntentFactory;
import com.sydato.android.identity.IdentityActivity;
import com.sydato.android.identity.util.IdentityIntentFactory;
import com.sydato.android.schedule.ScheduleIntentFactory;

import java.util.HashMap;
import java.util.Map;

public abstract class ModuleIntentFactory {
    /**
     * Keys match exactly and case-sensitively, so "googleMaps" and "consent-view" must appear in
     * that form in the link. Aliases such as "map" and "maps" each get their own instance of the
     * same factory type.
     */
    private static final Map<String, ModuleIntentFactory> FACTORIES = new HashMap<String, ModuleIntentFactory>() {{
        put("event", new EventIntentFactory());

        put("map", new MapIntentFactory());
        put("maps", new MapIntentFactory());
        put("album", new AlbumIntentFactory());
        put("photos", new AlbumIntentFactory());
        put("photo", new PhotoIntentFactory());
        put("info", new PoiIntentFactory());
        put("poi", new PoiIntentFactory());

        put("pois", new NewIntentFactory(PoisActivity.class));
        put("list", new NewIntentFactory(PoisActivity.class));
        put("exhibitors", new NewIntentFactory(PoisActivity.class));
        put("exhibitor", new NewIntentFactory(PoisActivity.class));

        put("twitter", new NewIntentFactory(TwitterActivity.class));
        put("web", new ProductIdentifierIntentFactory(WebActivity.class));
        put("feedback", new ProductIdentifierIntentFactory(WebActivity.class));

        put("calendar", new ScheduleIntentFactory());
        put("schedule", new ScheduleIntentFactory());

        put("task", new NewIntentFactory(TodoActivity.class));
        put("rss", new NewIntentFactory(RssActivity.class));
        put("scanner", new IdentityIntentFactory());
        put("messages", new MessageIntentFactory());
        put("message", new NewIntentFactory(MessageActivity.class));
        put("inbox", new NewIntentFactory(InboxActivity.class));
        put("pdf", new OpenPdfIntentFactory());
        put("googleMaps", GmapsFactory.get());
        put("attendees", new NewIntentFactory(AttendeesActivity.class));
        put("notes", new NewIntentFactory(NotesActivity.class));
        put("externalApp", new NewIntentFactory(ExternalAppActivity.class));
        put("chat", new NewIntentFactory(MessagingActivity.class));
        put("tour", new NewIntentFactory(TourActivity.class));
        put("menuitemcards", new NewIntentFactory(MenuItemCardHomeActivity.class));
        put("guidefeed", new NewIntentFactory(FeedActivity.class));
        put("sessions", new NewIntentFactory(AdminSessionsActivity.class));
        put("admin", new NewIntentFactory(AdminActivity.class));
        put("support", new NewIntentFactory(AdminSupportActivity.class));
        put("consent-view", new PrivacyConsentIntentFactory());

        put("attendee-badge", new NewIntentFactory(IdentityActivity.class));
    }};

    private final Intent createIntent(GuideUri uri, Context context) {
        Intent intent = createBaseIntent(uri, context);

        // Parameters are copied after the base intent is built, so a query parameter named like an
        // extra that is already set, such as "id", replaces it with its string value.
        transferParameters(uri, intent);

        return  intent;
    }

    public static Intent createIntent(GuideUri uri, String moduleName, Context context) {
        // An unknown name throws CouldNotCreateIntentException instead of returning a null intent,
        // and ModuleUriLauncher catches it.
        if (!FACTORIES.containsKey(moduleName)) {
            throw new CouldNotCreateIntentException("Module '" + moduleName + "' does not exist.");
        }

        return FACTORIES.get(moduleName).createIntent(uri, context);
    }

    private static void transferParameters(GuideUri uri, Intent intent) {
        GuideUri.Parameters queryParameters  = uri.parameters;

        for (String parameterName : queryParameters.getKeys()) {
            String parameterValue = queryParameters.get(parameterName);

            // A "dataSource" parameter equal to "None" or empty is dropped. Every other parameter,
            // including other empty values, is copied as it is.
            boolean nullDataSource = parameterName.equals("dataSource") && (parameterValue.equals("None") || TextUtils.isEmpty(parameterValue));

            if (!nullDataSource) {
                intent.putExtra(parameterName, parameterValue);
            }
        }
    }

    /**
     * Implementations return the intent for their screen only, because createIntent adds the query
     * parameters afterwards.
     */
    protected abstract Intent createBaseIntent(GuideUri uri, Context context);
}
