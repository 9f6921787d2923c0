/*
 * Builds the ongoing notification and returns the notification manager that the location service
 * needs to run in the foreground. Both use the channel id "151". On Android O and later,
 * getNotificationManager registers that channel, so it has to be called before a notification
 * built here is posted.
 */
package com.pellero.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.pellero.R

object NotificationUtil {
    fun getNotificationBuilder(context: Context): NotificationCompat.Builder {
        val appName = context.getString(R.string.app_name)
        val expandableStyle = NotificationCompat.BigTextStyle()

        // This channel id must match the one created in getNotificationManager, or the
        // notification is not shown on Android O and later.
        return NotificationCompat.Builder(context, "151")
            .setContentTitle(appName) // required
            .setContentText("$appName is observing your location.") // required
            .setColor(ContextCompat.getColor(context, android.R.color.black))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setStyle(expandableStyle)
            .setSmallIcon(R.mipmap.ic_launcher)
    }

    fun getNotificationManager(context: Context): NotificationManager {
        val notifyManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from Android O. Creating an existing id again updates
        // its name and description but keeps the importance the user has set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appName = context.getString(R.string.app_name)
            val notificationChannel = NotificationChannel(
                "151",
                appName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.enableLights(true)
            notificationChannel.setShowBadge(false)
            notificationChannel.description = "User Location Fetching"
            // A null sound keeps the channel silent.
            notificationChannel.setSound(null, null)
            notifyManager.createNotificationChannel(notificationChannel)
        }
        return notifyManager
    }
}
