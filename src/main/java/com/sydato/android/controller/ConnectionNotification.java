/*
 * Shows a connection push notification and then upgrades it with the sender's avatar as the large
 * icon. The constructor builds the notification on the connections channel with the push message
 * and a tap intent to the connections profile URI. show posts it at once, then either loads the
 * avatar URL through Picasso with this object as the target or draws a placeholder avatar from the
 * first name. Each icon update re-posts under the same id, replacing the first notification
 * instead of adding another. Subclasses get the context, the push payload and getMessage.
 */
package com.sydato.android.controller;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.util.AvatarPlaceholderDrawer;
import com.sydato.android.util.CircleTransformation;
import com.sydato.android.util.push.NotificationChannelManager;
import com.sydato.android.util.push.PushNotificationHandler;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public abstract class ConnectionNotification implements Target {

    /**
     * Shared across re-posts; setLargeIcon changes it in place, so each rebuild keeps all earlier
     * settings.
     */
    private NotificationCompat.Builder builder;
    protected Context context;
    private int notificationId;
    private NotificationManager notificationManager;
    protected PushNotificationLegacy pushNotificationLegacy;

    protected static final String META_KEY = "meta";
    protected static final String AVATAR_KEY = "avatar";
    protected static final String FIRST_NAME_KEY = "firstName";

    public ConnectionNotification(@NonNull Context context, PushNotificationLegacy pushNotificationLegacy, int notificationId) {
        this.context = context;
        this.pushNotificationLegacy = pushNotificationLegacy;
        this.notificationId = notificationId;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        this.builder = PushNotificationHandler.makeNotificationBuilder(
                context,
                NotificationChannelManager.getConnectionsChannelId(),
                context.getString(R.string.application_name),
                pushNotificationLegacy.getMessage());

        this.builder.setContentIntent(getConnectionIntent(context));
    }

    public void show() {

        // Posted before any avatar work, so the notification appears even if the avatar step
        // fails.
        notificationManager.notify(notificationId, builder.build());

        try {
            String avatarUrl = getAvatarUrl();
            if (!TextUtils.isEmpty(avatarUrl)) {

                final int largeIconSize = context.getResources().getDimensionPixelSize(R.dimen.notification_icon);

                // The image is resized to the notification icon dimension and cropped to a circle;
                // the result arrives in onBitmapLoaded.
                Picasso.with(context).load(avatarUrl).resize(largeIconSize, largeIconSize).transform(new CircleTransformation()).into(this);
            } else {
                // No avatar url: use a placeholder avatar built from the first name
                Drawable avatar = AvatarPlaceholderDrawer.createAvatar(context, getFirstName(), true);
                // The cast expects a BitmapDrawable; any other drawable throws, and the catch
                // below handles it.
                Bitmap avatarBitmap = ((BitmapDrawable) avatar).getBitmap();
                // setDefaults(0) drops default sound, vibration and lights for the re-post.
                builder.setLargeIcon(avatarBitmap).setDefaults(0);
                notificationManager.notify(notificationId, builder.build());
            }
        } catch (Exception e) {
            // Failures in the avatar step are printed and reported to Crashlytics; the first
            // notification stays as posted.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        builder.setLargeIcon(bitmap).setDefaults(0);
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {}

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {}

    @Nullable
    private String getAvatarUrl() {

        // The value is read as a JSON primitive; a non-primitive avatar entry throws
        // ClassCastException, which show catches.
        JsonObject metadata = pushNotificationLegacy.getMetadata();

        if (metadata.has(AVATAR_KEY)) {
            return metadata.getAsJsonPrimitive(AVATAR_KEY).getAsString();
        }

        return null;
    }

    @Nullable
    private String getFirstName() {

        JsonObject metadata = pushNotificationLegacy.getMetadata();

        if (metadata.has(FIRST_NAME_KEY)) {
            return metadata.getAsJsonPrimitive(FIRST_NAME_KEY).getAsString();
        } else {
            return null;
        }
    }

    protected String getMessage() {
        return pushNotificationLegacy.getMessage();
    }

    private PendingIntent getConnectionIntent(@NonNull Context context) {
        return PushNotificationHandler.createPendingIntent(context, null, "gb://profile/connections/");
    }
}
