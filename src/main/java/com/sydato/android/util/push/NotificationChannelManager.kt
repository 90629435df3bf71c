/*
 * Registers a fixed set of notification channels on Android O and later, each with default
 * importance and a user-visible name read from a string resource. All the work happens in the
 * constructor: the init block walks two parallel, lazily built arrays and pairs each channel id
 * with the name resource at the same index before passing them to createChannel. The companion
 * holds the ids that other code uses when posting notifications. initialize stores a new instance,
 * and it must run before instance is read, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.sydato.android.util.push

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.StringRes
import com.sydato.android.R

class NotificationChannelManager(context: Context) {

    /**
     * The order here must match channelNames entry for entry, because init pairs them by index; if
     * channelNames were shorter, the loop would throw ArrayIndexOutOfBoundsException.
     */
    private val channelIds by lazy {
        arrayOf(
                guideNotificationChannelId,
                messagesChannelId,
                alertsChannelId,
                connectionsChannelId,
                sessionRemindersChannelId,
                toursMediaChannelId,
                interactUploadsChannelId
        )
    }

    private val channelNames by lazy {
        arrayOf(
                guideNotificationChannelNameRes,
                messagesChannelNameRes,
                alertsChannelNameRes,
                connectionsChannelNameRes,
                sessionRemindersChannelNameRes,
                toursMediaChannelNameRes,
                interactUploadsChannelNameRes
        )
    }

    init {
        // Channels exist only from API 26, so on older devices construction does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            for (i in channelIds.indices) {
                createChannel(channelIds[i], channelNames[i], context, notificationManager)
            }
        }
    }

    /**
     * Only called from behind the SDK check in init, since NotificationChannel is unavailable
     * below O.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(channelId: String,
                              @StringRes name: Int,
                              context: Context,
                              notificationManager: NotificationManager) {

        val notificationChannel = NotificationChannel(
                channelId,
                context.getString(name),
                NotificationManager.IMPORTANCE_DEFAULT
        )

        notificationManager.createNotificationChannel(notificationChannel)
    }

    companion object {
        @JvmStatic val guideNotificationChannelId = "guideNotificationChannel"
        val guideNotificationChannelNameRes = R.string.guide_notification_channel_name

        @JvmStatic val messagesChannelId = "messagesChannel"
        val messagesChannelNameRes = R.string.messages_channel_name

        @JvmStatic val alertsChannelId = "alertsChannel"
        val alertsChannelNameRes = R.string.alerts_channel_name

        @JvmStatic val connectionsChannelId = "connectionsChannel"
        val connectionsChannelNameRes = R.string.connections_channel_name

        @JvmStatic val sessionRemindersChannelId = "sessionReminders"
        val sessionRemindersChannelNameRes = R.string.session_reminders_channel_name

        @JvmStatic val toursMediaChannelId = "tourMedia"
        val toursMediaChannelNameRes = R.string.tours_audio_channel_name

        @JvmStatic val interactUploadsChannelId = "interactUploads"
        val interactUploadsChannelNameRes = R.string.interact_uploads_channel_name

        /**
         * Assigned only by initialize; each call replaces the instance and registers every channel
         * again.
         */
        lateinit var instance: NotificationChannelManager

        fun initialize(context: Context) {
            instance = NotificationChannelManager(context)
        }
    }
}
