/*
 * Base for the app's services: in onCreate it builds a notification titled with the app name and
 * calls startForeground, so every subclass becomes a foreground service as soon as it is created,
 * provided it calls super.onCreate. Binding is refused, and onStartCommand keeps the framework
 * default. On Android O and later a high-importance channel is created first, because
 * notifications there must name a channel; older versions use the builder without a channel.
 */
package com.renbeza.eduprojection.base

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import com.renbeza.eduprojection.R

open class BaseService : Service() {

    override fun onCreate() {
        super.onCreate()
        initNotification()
    }

    /**
     * Returning null means clients cannot bind, so the service is only usable by starting it.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * This returns the default restart mode chosen by Service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun initNotification() {
        val pendingIntent = PendingIntent.getBroadcast(this, 0, Intent(), 0)
        val appName = getString(R.string.app_name)

        var notification: Notification? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same string serves as both the channel id and the user-visible channel name.
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every service creation keeps a single channel.
            val channelId = "com.renbeza.eduprojection"
            val channel =
                NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH)
            channel.enableLights(true)
            channel.setLightColor(Color.RED)
            channel.setShowBadge(true) //是否在久按桌面图标时显示此渠道的通知
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            notification = Notification.Builder(this, channelId)
                .setContentTitle(appName)
                .setContentText("")
                .setSmallIcon(R.mipmap.ic_launcher)
                .build()
        } else {
            notification = Notification.Builder(this).setContentTitle(appName)
                .setContentText("")
                .setSmallIcon(R.mipmap.ic_launcher)
                .build()
        }

        // Every subclass posts under notification id 1.
        startForeground(1, notification)
    }
}
