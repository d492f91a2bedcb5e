package com.garmin.health

import com.garmin.android.gncs.NotificationInfo

/**
 * Marks ongoing notifications that match the previous one as [NotificationInfo.Status.UPDATED].
 */
class UpdateStatusTracker : ConfigurableDataMapper() {

    private var previousRecord: NotificationInfo? = null

    override fun updateNotification(data: NotificationInfo, update: NotificationInfo?) {
        super.updateNotification(data, update)

        val category = data.category
        val text = data.message

        // Only ongoing notifications without a category are compared; a record with no title, subtitle
        // or text still becomes the baseline for the next comparison.
        if (category == null && data.isOngoing) {
            val title = data.title
            val subtitle = data.subTitle

            if (!title.isNullOrEmpty() || !subtitle.isNullOrEmpty() || !text.isNullOrEmpty()) {
                if (data.isSameAs(previousRecord, false)) {
                    data.status = NotificationInfo.Status.UPDATED
                }
            }
            previousRecord = data
        }
    }
}
