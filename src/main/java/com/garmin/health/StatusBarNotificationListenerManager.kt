/*
 * Fans out posted and removed status bar notifications to every registered listener. The nested
 * Registrar registers a factory that creates the instance through the private constructor. The
 * listener set holds each listener at most once.
 */
package com.garmin.health

import android.service.notification.StatusBarNotification
import java.util.concurrent.CopyOnWriteArraySet

class StatusBarNotificationListenerManager private constructor() {
    private val listeners: MutableSet<NotificationListener2>
    fun notifyPosted(sbn: StatusBarNotification) {
        for (listener in listeners) listener.onNotificationPosted(sbn)
    }

    fun notifyRemoved(sbn: StatusBarNotification) {
        for (listener in listeners) listener.onNotificationRemoved(sbn)
    }

    fun removeListener(listener: NotificationListener2) {
        listeners.remove(listener)
    }

    fun addListener(listener: NotificationListener2) {
        listeners.add(listener)
    }

    class Registrar : ManagedService() {
        override fun registerFactories() {
            registerFactory(StatusBarNotificationListenerManager::class.java, object :
                Factory<StatusBarNotificationListenerManager?> {
                override fun createInstance(): StatusBarNotificationListenerManager {
                    return StatusBarNotificationListenerManager()
                }
            })
        }
    }

    init {
        // CopyOnWriteArraySet iterates over a snapshot, so listeners can be added or removed
        // during a notify loop without errors. A listener removed mid-loop may still receive that
        // one call.
        listeners = CopyOnWriteArraySet()
    }
}
