/*
 * Runs a foreground service that shows an ongoing notification the caller configures. start() puts
 * the channel settings, the notification data and an optional service configuration into an intent
 * and launches the service. On O and later, onStartCommand reads them, creates the channel, builds
 * the notification and calls startForeground. Bound clients send Messages through the messenger to
 * MessageHandler, which can start, stop, stage an update, post the staged notification or replace
 * the channel. channelConfiguration, notificationData and currentNotification are shared between
 * these paths, and updates do nothing until notificationData has been set.
 */
package com.garmin.android.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Log

import androidx.core.app.NotificationCompat

import com.garmin.health.R

class ForegroundServiceBroker : Service() {

    /**
     * The no-argument Handler uses the looper of the thread that constructs the service, so every
     * client message is handled on that thread.
     */
    private val messenger = Messenger(MessageHandler(this))
    /**
     * Null until onStartCommand or MSG_SET_CHANNEL sets it; while null, the channel id, name and
     * description fall back to defaults.
     */
    internal var channelConfiguration: NotificationChannelConfiguration? = null
    /**
     * The data most recently shown or staged; while null, MSG_UPDATE_NOTIFICATION and
     * MSG_POST_NOTIFICATION do nothing.
     */
    internal var notificationData: NotificationData? = null
    /**
     * The snapshot MSG_UPDATE_NOTIFICATION saves before merging; MSG_POST_NOTIFICATION writes it
     * back into notificationData.
     */
    internal var currentNotification: NotificationData = NotificationData.initialNotification()

    override fun onBind(intent: Intent?): IBinder {
        return messenger.binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Below O, nothing is read and startForeground is never called, so the service runs only
        // as a started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent?.apply {
                // Missing extras come back as null and overwrite earlier values, but a null intent
                // keeps the previous fields.
                channelConfiguration = getParcelableExtra(EXTRA_NOTIFICATION_CHANNEL)
                notificationData = getParcelableExtra(EXTRA_NOTIFICATION_DATA)
            }
            // The channel must exist before the notification that names it is posted.
            createNotificationChannel()
            val notification = buildNotification(
                notificationData ?: NotificationData(
                    contentTitle = getString(R.string.default_foreground_message),
                    smallIcon = R.drawable.health_logo
                )
            )
            // This fixed id is used only when no notification data was passed in.
            val id = notificationData?.notificationId ?: 10717
            // If the platform and build SDK target are >= Q, then send the foreground service type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                var serviceType: Int? = null
                intent?.apply {
                    getParcelableExtra<ServiceConfiguration>(EXTRA_SERVICE_CONFIGURATION)?.let {
                        serviceType = it.foregroundServiceType
                    }
                }
                // When no ServiceConfiguration extra is present, 0 is passed as the foreground
                // service type.
                startForeground(id, notification, serviceType ?: 0)
            } else {
                startForeground(id, notification)
            }
        }

        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so its extras are read again.
        return START_REDELIVER_INTENT
    }

    /**
     * Creating a channel whose id already exists updates its name and description, which is how
     * MSG_SET_CHANNEL applies new text.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = channelConfiguration?.name ?: getString(R.string.channel_name)
            val channelId = channelConfiguration?.channelId ?: "ForegroundServiceChannel"
            val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW)
            val description = channelConfiguration?.description ?: getString(R.string.channel_description)
            channel.description = description
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }

    private fun buildNotification(notificationData: NotificationData): Notification {
        // This uses the same fallback id as createNotificationChannel, so the notification always
        // targets the channel that was created.
        val channelId = channelConfiguration?.channelId ?: "ForegroundServiceChannel"
        val builder = NotificationCompat.Builder(this, channelId)
            .setContentTitle(notificationData.contentTitle)
            .setContentText(notificationData.contentText)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText(notificationData.contentText))

        // Optional fields are applied only when present, and up to three actions are added in
        // first, second, third order.
        notificationData.color?.apply { builder.setColor(this) }
        notificationData.contentIntent?.apply { builder.setContentIntent(this) }
        notificationData.firstAction?.apply { builder.addAction(iconRes, actionText, actionIntent) }
        notificationData.secondAction?.apply { builder.addAction(iconRes, actionText, actionIntent) }
        notificationData.thirdAction?.apply { builder.addAction(iconRes, actionText, actionIntent) }

        val max = notificationData.progressMax
        val progress = notificationData.progress
        val isIndeterminate = notificationData.indeterminate
        // A progress bar is shown only when max is positive and progress and indeterminate are
        // both set, for example max 100, progress 40, false shows a bar at 40.
        if (max != null && max.toInt() > 0
            && progress != null && isIndeterminate != null) {
            builder.setProgress(
                max.toInt(),
                progress,
                isIndeterminate
            )
        }

        // Fall back to the default logo when no small icon is given.
        val smallIconDrawable = notificationData.smallIcon
        // A zero or negative id is treated like a missing one.
        if (smallIconDrawable != null && smallIconDrawable.toInt() > 0) {
            builder.setSmallIcon(smallIconDrawable)
        } else {
            builder.setSmallIcon(R.drawable.health_logo)
        }
        // A large icon is only set when one is provided.
        val largeIconDrawable = notificationData.largeIcon
        if (largeIconDrawable != null && largeIconDrawable.toInt() > 0) {
            BitmapFactory.decodeResource(
                resources,
                largeIconDrawable)?.apply { builder.setLargeIcon(this) }
        }
        return builder.build()
    }

    companion object {
        /**
         * These share their values with MSG_START and MSG_STOP, so the handler treats them the
         * same way.
         */
        const val MSG_START_COMPAT = 1
        const val MSG_STOP_COMPAT = 2

        const val MSG_START = 1
        const val MSG_STOP = 2
        const val MSG_UPDATE_NOTIFICATION = 3
        const val MSG_POST_NOTIFICATION = 4
        const val MSG_SET_CHANNEL = 5

        /**
         * These keys link start(), onStartCommand and the bundles sent in client messages.
         */
        const val EXTRA_NOTIFICATION_DATA = "NotificationData"
        const val EXTRA_NOTIFICATION_CHANNEL = "NotificationChannel"
        const val EXTRA_SERVICE_CONFIGURATION = "ServiceConfiguration"

        const val DEFAULT_ID = 0

        /**
         * On O and later the service must call startForeground soon after startForegroundService,
         * and onStartCommand does so on those versions; the intent that was sent is returned.
         */
        fun start(context: Context,
                  notificationData: NotificationData,
                  channelConfiguration: NotificationChannelConfiguration,
                  serviceConfiguration: ServiceConfiguration?): Intent {
            val intent = Intent(context.applicationContext, ForegroundServiceBroker::class.java).apply {
                putExtra(EXTRA_NOTIFICATION_CHANNEL, channelConfiguration)
                putExtra(EXTRA_NOTIFICATION_DATA, notificationData)
                serviceConfiguration?.apply { putExtra(EXTRA_SERVICE_CONFIGURATION, this) }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(intent)
            else context.startService(intent)

            return intent
        }

        private class MessageHandler(private val broker: ForegroundServiceBroker) : Handler() {

            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // The reply is a copy of the request, so it keeps the same what. arg1 is 0 on
                    // success, 1 for SecurityException and 2 for IllegalStateException. Any other
                    // exception is rethrown, but only when replyTo is set; with no replyTo, every
                    // failure is silently dropped.
                    MSG_START -> {
                        if (msg.obj is Intent) {
                            try {
                                broker.startService(msg.obj as Intent)

                                msg.replyTo?.apply {
                                    // Success.
                                    val message = Message.obtain(msg)
                                    message.arg1 = 0
                                    this.send(message)
                                }
                            } catch (e: Exception) {
                                msg.replyTo?.apply {
                                    val message = Message.obtain(msg)
                                    when (e) {
                                        is SecurityException -> message.arg1 = 1
                                        is IllegalStateException -> message.arg1 = 2
                                        else -> throw e
                                    }
                                    this.send(message)
                                }
                            }
                        }
                    }

                    MSG_STOP -> {
                        // Removes the notification before the service stops itself.
                        broker.stopForeground(true)
                        broker.stopSelf()
                    }

                    // Expects a Bundle holding EXTRA_NOTIFICATION_DATA and needs notificationData
                    // to be set already. The current data is saved to currentNotification, the
                    // incoming data is merged with it, and the result becomes notificationData.
                    // That result is then shown under the previous data's notificationId. Failures
                    // are logged and do not crash the handler.
                    MSG_UPDATE_NOTIFICATION -> {
                        if (msg.obj is Bundle) {
                            val data = broker.notificationData
                            if (data != null) {
                                broker.currentNotification = data

                                try {
                                    val notification =
                                        ((msg.obj) as Bundle).getParcelable<NotificationData>(EXTRA_NOTIFICATION_DATA)
                                            ?.merge(broker.currentNotification)
                                    notification?.apply {
                                        broker.notificationData = this

                                        val update = broker.buildNotification(this)
                                        val notificationManager =
                                            broker.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                        notificationManager.notify(data.notificationId, update)
                                    }
                                } catch (e: Exception) {
                                    Log.e("ForegroundService", "Error posting notification for foreground service.", e)
                                }
                            }
                        }
                    }

                    // Posts the data held in notificationData, then resets notificationData to the
                    // snapshot in currentNotification. If no update came first, that snapshot is
                    // NotificationData.initialNotification().
                    MSG_POST_NOTIFICATION -> {
                        val data = broker.notificationData
                        if (data != null) {
                            broker.notificationData = broker.currentNotification

                            val update = broker.buildNotification(data)
                            val notificationManager =
                                broker.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            try {
                                notificationManager.notify(data.notificationId, update)
                            } catch (e: Exception) {
                                Log.e("ForegroundService", "Error posting notification for foreground service.", e)
                            }
                        }
                    }

                    // A message that is not a Bundle, or that lacks the channel extra, is ignored;
                    // otherwise the channel is replaced and created again.
                    MSG_SET_CHANNEL -> {
                        val bundle = msg.obj
                        if (bundle is Bundle) {
                            val channel = bundle
                                .getParcelable<NotificationChannelConfiguration>(EXTRA_NOTIFICATION_CHANNEL)
                            if (channel != null) {
                                broker.channelConfiguration = channel
                                broker.createNotificationChannel()
                            }
                        }
                    }
                }
            }
        }
    }
}
