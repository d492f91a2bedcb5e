/*
 * Checks how notifications are shaped before sending. BaseNotificationMapper picks positive and
 * negative actions and sets a status from the cached copy. IncomingCallNotificationHandler keeps a
 * call's answer and decline sides. NotificationQueue folds a modify that arrives while its add is
 * still pending into that add. The info helper builds actions from titles, where a trailing
 * question mark marks one that needs input.
 */
package com.garmin.health

import android.app.Notification
import androidx.test.core.app.ApplicationProvider
import com.garmin.android.gncs.NotificationInfo
import com.garmin.android.gncs.NotificationInfo.Status
import com.garmin.android.gncs.persistence.GncsNotificationAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.EnumSet
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NotificationMapperTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun info(vararg titles: String) = NotificationInfo().apply {
        // Actions are indexed in list order; a title ending in "?" gives an action flagged as
        // needing input, with the mark removed from its title.
        actions = titles.mapIndexed { i, title -> GncsNotificationAction(i, title.removeSuffix("?"), title.endsWith("?")) }
    }

    /**
     * The chosen positive and negative action titles, in that order, for compact comparison.
     */
    private fun NotificationInfo.sides() = listOf(positiveAction, negativeAction)

    @Test
    fun positiveIsTheLastActionNegativeTheFirstExceptForACallsAnswerAndDecline() {
        // Actions that need input ("Reply?") are left out.
        val mail = info("Archive", "Reply?", "Delete").also { BaseNotificationMapper().showNotification(app, it) }
        assertEquals(listOf("Delete", "Archive"), mail.sides())
        // Indices count only usable actions: with Reply removed, Delete moves from 2 to 1 and
        // Archive stays 0.
        assertEquals(listOf(1, 0), listOf(mail.positiveActionIndex, mail.negativeActionIndex))
        // A single action becomes positive and the negative side is empty.
        assertEquals(listOf("Open", ""), info("Open").also { BaseNotificationMapper().showNotification(app, it) }.sides())

        val call = info("Answer", "Decline").apply { type = NotificationInfo.Category.INCOMING_CALL }
        IncomingCallNotificationHandler().showNotification(app, call)
        // For a call the sides are reversed: the first action, Answer, is positive and Decline
        // negative.
        assertEquals(listOf("Answer", "Decline"), call.sides())
    }

    @Test
    fun statusFollowsTheCachedVersion() {
        val mapper = BaseNotificationMapper()
        // Applies updateNotification against the cached copy and returns the status it set.
        fun statusOf(ni: NotificationInfo, existing: NotificationInfo?) = ni.also { mapper.updateNotification(it, existing) }.status

        assertEquals(Status.NEW, statusOf(NotificationInfo(), null))
        assertEquals(Status.UPDATED, statusOf(NotificationInfo(), NotificationInfo()))
        // A cached copy marked REMOVED counts as absent, so the status is NEW, not UPDATED.
        assertEquals(Status.NEW, statusOf(NotificationInfo(), NotificationInfo().apply { status = Status.REMOVED }))
        // Ongoing events and low-priority notifications are new but silent.
        assertEquals(Status.NEW_SILENT, statusOf(NotificationInfo().apply { notificationFlags = Notification.FLAG_ONGOING_EVENT }, null))
        assertEquals(Status.NEW_SILENT, statusOf(NotificationInfo().apply { priority = Notification.PRIORITY_LOW }, null))
    }

    @Test
    fun aPendingAddThenModifyIsSentAsOneAddInArrivalOrder() {
        fun source(event: AncsProtocol.EventId, id: Long) = NotificationSource(event, EnumSet.noneOf(AncsProtocol.NotificationFlag::class.java),
            AncsProtocol.CategoryId.SMS, 1, id, EnumSet.noneOf(AncsProtocol.FeatureFlag::class.java))
        val queue = NotificationQueue()
        queue.enqueue(source(AncsProtocol.EventId.NOTIFICATION_ADDED, 1))
        queue.enqueue(source(AncsProtocol.EventId.NOTIFICATION_ADDED, 2))
        // The modify for 1 arrives while its add is still queued, so it is merged into that add,
        // which keeps its place ahead of 2.
        queue.enqueue(source(AncsProtocol.EventId.NOTIFICATION_MODIFIED, 1))

        val sent = List(2) { queue.poll(1, TimeUnit.SECONDS)!! }
        assertEquals(listOf(1L to AncsProtocol.EventId.NOTIFICATION_ADDED, 2L to AncsProtocol.EventId.NOTIFICATION_ADDED),
            sent.map { it.notificationId to it.eventId })
        // Nothing follows the two adds; the modify made no third entry.
        assertNull(queue.poll(10, TimeUnit.MILLISECONDS))
    }
}
