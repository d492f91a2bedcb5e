package com.garmin.health

import com.garmin.health.AncsProtocol.EventId.NOTIFICATION_ADDED
import com.garmin.health.AncsProtocol.EventId.NOTIFICATION_MODIFIED
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

internal class NotificationQueue {
    /**
     * pendingIds keeps arrival order, and sourcesById keeps the newest source for each id. A
     * repeated enqueue therefore keeps its first position but takes the latest content.
     */
    private val pendingIds = LinkedBlockingQueue<Long>()
    private val sourcesById = HashMap<Long, NotificationSource>()

    fun enqueue(source: NotificationSource) {
        synchronized(this) {
            // Lookup by id finds ids still waiting and ids whose poll has not yet removed the source.
            // An id whose poll has completed is appended again as new.
            val knownSource = sourcesById[source.notificationId]
            // An add followed by a modify of a still pending notification is merged into a single add.
            if (knownSource == null) {
                pendingIds.add(source.notificationId)
                sourcesById[source.notificationId] = source
            } else if (knownSource.eventId == NOTIFICATION_ADDED && source.eventId == NOTIFICATION_MODIFIED) {
                val newSource =
                    NotificationSource(
                        NOTIFICATION_ADDED,
                        source.eventFlags,
                        source.categoryId,
                        source.categoryCount,
                        source.notificationId,
                        source.featureFlags
                    )
                sourcesById[source.notificationId] = newSource
            } else {
                // Any other repeat replaces the pending source; two modifies keep only the second.
                sourcesById[source.notificationId] = source
            }
        }
    }

    @Throws(InterruptedException::class)
    fun poll(timeout: Long, unit: TimeUnit): NotificationSource? {
        // Waits outside the lock so enqueue is not held up while the queue is empty. Returns null
        // on timeout.
        val id = pendingIds.poll(timeout, unit)
        return if (id != null) {
            synchronized(this) {
                sourcesById.remove(id)
            }
        } else {
            null
        }
    }
}
