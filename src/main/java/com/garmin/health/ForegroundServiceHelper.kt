package com.garmin.health

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import ch.qos.logback.classic.Logger
import com.garmin.android.services.ForegroundServiceBroker
import com.garmin.android.services.NotificationChannelConfiguration
import com.garmin.android.services.NotificationData
import com.garmin.android.services.ServiceConfiguration
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Binds to the [ForegroundServiceBroker] and forwards notification updates and service starts to it.
 * On pre-Oreo devices services are started directly and notification changes are skipped.
 */
internal object ForegroundServiceHelper {

    /**
     * Callbacks for broker and service events. onRestored, onStarted and onStopped reach only the
     * listener passed to startService, matched by the started component's class name. The others
     * go to every listener in the list.
     */
    interface ForegroundServiceListener {
        fun onConnected()
        fun onAlreadyConnected()
        fun onRestored()
        fun onServiceDisconnected()

        fun onStarted()
        fun onStopped()
    }

    private val logger: Logger = LogUtil.getLogger("ForegroundServiceHelper")

    private var serviceMessenger: Messenger? = null
    /**
     * Changes only in the ServiceConnection callbacks. Every send checks it and throws
     * IllegalStateException while it is false.
     */
    private val bound = AtomicBoolean(false)
    /**
     * Held weakly, so a listener that has been collected is skipped. Its empty entry stays in the
     * list.
     */
    private val listeners = ArrayList<WeakReference<ForegroundServiceListener>>()
    private val serviceConnection = object: ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            // The messenger is set before bound turns true, so a caller that sees bound has a
            // messenger to send through.
            serviceMessenger = Messenger(service)
            bound.set(true)
            listeners.forEach { it.get()?.onConnected() }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            serviceMessenger = null
            bound.set(false)
            listeners.forEach { it.get()?.onServiceDisconnected() }
        }
    }

    /**
     * Broker replies arrive here on the main thread. Replies with what = 1 carry the started
     * Intent. Unknown what values return false, so the Handler's default handling applies.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) { message ->
        when (message.what) {
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val result = message.obj as Intent
                result.component?.let { component ->
                    when (message.arg1) {
                        0 -> listenersByClass[component.className]?.onRestored()
                        1 -> listenersByClass[component.className]?.onStarted()
                        2 -> listenersByClass[component.className]?.onStopped()
                    }
                    // Removed after any reply, even one with an unknown arg1. Each registration
                    // therefore gets at most one callback.
                    listenersByClass.remove(component.className)
                }
                true
            }
            else -> false
        }
    }
    /**
     * Sent as replyTo with each start request, so the broker's answers reach the handler above.
     */
    private val replyMessenger: Messenger = Messenger(handler)
    /**
     * Keyed by class name. A second startService for the same component before a reply replaces
     * the first listener. The handler reads this only when a message arrives, after the object is
     * initialised.
     */
    private val listenersByClass = hashMapOf<String, ForegroundServiceListener>()

    /**
     * Evaluated once when the object is initialised.
     */
    private val legacyDevice = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O

    /**
     * Shows a default notification. Does nothing on pre-Oreo devices.
     */
    @Throws(IllegalStateException::class, RemoteException::class)
    fun showDefaultNotification() {
        val notification = NotificationData(
            progressMax = 0
        )
        updateNotification(notification)
    }

    /**
     * Returns a flag indicating whether the foreground service is bound.
     */
    fun isBound() : Boolean {
        return bound.get()
    }

    /**
     * Restores the persistent notification of the foreground service. Does nothing on pre-Oreo devices. Requires a prior call to [startForegroundService].
     */
    @Throws(IllegalStateException::class, RemoteException::class)
    fun restoreNotification() {
        if (!legacyDevice) {
            if (bound.get()) {
                val message = Message.obtain()
                message.what = 4
                message.arg1 = 0
                message.arg2 = 0
                // Messenger.send returns nothing, so the elvis only returns when the messenger is
                // null. That send is skipped silently.
                serviceMessenger?.send(message) ?: return
            } else {
                // bindService connects asynchronously. Calls made after startForegroundService but
                // before onConnected land here too.
                throw IllegalStateException("must first call startBroker before starting additional services")
            }
        } else {
            logger.debug("Not restoring foreground notification for pre-Oreo device.")
        }
    }

    /**
     * Stops the foreground service if it is bound. On pre-Oreo devices only notifies the listeners of the disconnect.
     */
    fun stopForegroundService() {
        if (!legacyDevice) {
            // bound is not cleared here. It stays true until the connection reports a disconnect.
            if (bound.get()) {
                val message = Message.obtain()
                message.what = 2
                message.arg1 = 0
                message.arg2 = 0
                serviceMessenger?.send(message) ?: return
            }
        } else {
            listeners.forEach { it.get()?.onServiceDisconnected() }
        }
    }

    /**
     * Start the foreground service and set a persistent notification as well as notification channel config.
     *
     * @param context The application context.
     * @param notificationData [NotificationData] object with notification info.
     * @param channelConfiguration [NotificationChannelConfiguration] object with channel config info.
     * @param serviceConfiguration [ServiceConfiguration] object with service config info.
     */
    fun startForegroundService(
        context: Context,
        notificationData: NotificationData,
        channelConfiguration: NotificationChannelConfiguration,
        listener: ForegroundServiceListener? = null,
        serviceConfiguration: ServiceConfiguration? = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                        ServiceConfiguration() else null
    )
    {
        listener?.let { serviceListener ->
            val alreadyExists = listeners.any { it.get() == serviceListener }
            if (!alreadyExists) {
                listeners.add(WeakReference(serviceListener))
            }
        }
        if (!bound.get()) {
            if (!legacyDevice) {
                // Flags 0 omit BIND_AUTO_CREATE, so this binding does not create the service by
                // itself.
                context.bindService(
                    ForegroundServiceBroker.start(context, notificationData, channelConfiguration, serviceConfiguration),
                    serviceConnection,
                    0
                )
            } else {
                logger.debug("Not starting foreground service on pre-Oreo device.")
                // No binding happens here, so bound stays false while listeners are told they are
                // connected.
                listeners.forEach { it.get()?.onConnected() }
            }
        } else {
            // Every listener is notified, not only the new one. notificationData and
            // channelConfiguration are ignored on this path.
            listeners.forEach { it.get()?.onAlreadyConnected() }
        }
    }

    // Starts a service through the bound broker, or directly on pre-Oreo devices.
    @Throws(IllegalStateException::class)
    fun startService(appContext: Context, intent: Intent, listener: ForegroundServiceListener? = null) {
        // The listener is registered before the bound check, so it stays in the map if the call
        // throws. Intents without an explicit component register nothing.
        listener?.let { serviceListener ->
            intent.component?.let { component ->
                listenersByClass[component.className] = serviceListener
            }
        }
        if (legacyDevice) {
            // No broker reply follows a direct start, so a registered listener gets no callback
            // here.
            appContext.startService(intent)
        } else {
            if (bound.get()) {
                val message = Message.obtain()
                message.what = 1
                message.arg1 = 0
                message.arg2 = 0
                message.obj = intent
                message.replyTo = replyMessenger
                serviceMessenger?.send(message) ?: return
            } else {
                throw IllegalStateException("Must first call startBroker before starting additional services")
            }
        }
    }

    /**
     * Updates the persistent notification with the provided properties. Does nothing on pre-Oreo devices.
     * Requires a prior call to [startForegroundService].
     */
    @Throws(IllegalStateException::class, RemoteException::class)
    fun showNotification(message: String, title: String? = null, @DrawableRes iconRes: Int? = null, @ColorRes largeIconRes: Int? = null) {
        val notification = NotificationData(
            contentTitle = title,
            contentText = message,
            smallIcon = iconRes,
            largeIcon = largeIconRes
        )
        updateNotification(notification)
    }

    /**
     * Updates the persistent notification with a progress bar. Does nothing on pre-Oreo devices.
     * Requires a prior call to [startForegroundService].
     */
    @Throws(IllegalStateException::class, RemoteException::class)
    fun updateProgress(progress: Int, maxProgress: Int, indeterminate: Boolean = false) {
        val notification = NotificationData(
            progress = progress,
            progressMax = maxProgress,
            indeterminate = indeterminate
        )
        updateNotification(notification)
    }

    /**
     * Updates the persistent notification with provided data. Does nothing on pre-Oreo devices.
     * Requires a prior call to [startForegroundService].
     * see [NotificationData]
     */
    @Throws(IllegalStateException::class, RemoteException::class)
    fun updateNotification(notificationData: NotificationData) {
        if (!legacyDevice) {
            if (bound.get()) {
                val message = Message.obtain()
                message.what = 3
                message.arg1 = 0
                message.arg2 = 0
                // Wrapped in a Bundle because Message.obj crosses processes only for framework
                // Parcelables. The receiving side reads the payload under this key.
                val bundle = Bundle()
                bundle.putParcelable("NotificationData", notificationData)
                message.obj = bundle
                serviceMessenger?.send(message) ?: return
            } else {
                throw IllegalStateException("must first call startBroker before modifying notification")
            }
        } else {
            logger.debug("Not updating foreground notification for pre-Oreo device.")
        }
    }

    /**
     * Updates the persistent notification channel with provided data. Does nothing on pre-Oreo devices.
     * Requires a prior call to [startForegroundService].
     * see [NotificationChannelConfiguration]
     */
    @Throws(IllegalStateException::class, RemoteException::class)
    fun updateNotificationChannel(configuration: NotificationChannelConfiguration) {
        if (!legacyDevice) {
            if (bound.get()) {
                val message = Message.obtain()
                message.what = 5
                message.arg1 = 0
                message.arg2 = 0
                val bundle = Bundle()
                bundle.putParcelable("NotificationChannel", configuration)
                message.obj = bundle
                serviceMessenger?.send(message) ?: return
            } else {
                throw IllegalStateException("must first call startBroker before updating the notification channel")
            }
        } else {
            logger.debug("Not updating foreground notification channel on pre-Oreo device.")
        }
    }

    fun addListener(listener: ForegroundServiceListener) {
        // No duplicate check, unlike startForegroundService. A listener added twice receives each
        // callback twice.
        listeners.add(WeakReference(listener))
    }

    fun removeListener(listener: ForegroundServiceListener) {
        // Removes only the first matching entry. Entries whose referent was collected are never
        // pruned.
        listeners.find { it.get() == listener }?.let {
            listeners.remove(it)
        }
    }
}
