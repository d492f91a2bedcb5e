package com.garmin.health

import com.garmin.android.gncs.NotificationInfo

/**
 * Marks ongoing notifications that match the previous one as [NotificationInfo.NotificationStatus.UPDATED].
 */
class UpdateStatusTracker : ConfigurableDataMapper() {

    private var previousRecord: NotificationInfo? = null

    override fun onNotificationUpdated(data: NotificationInfo, update: NotificationInfo?) {
        super.onNotificationUpdated(data, update)

        val sound = data.category
        val text = data.message

        // Only ongoing notifications without sound are compared; a record with no title, subtitle
        // or text still becomes the baseline for the next comparison.
        if (sound == null && data.isOngoing) {
            val title = data.title
            val subtitle = data.subTitle

            if (!title.isNullOrEmpty() || !subtitle.isNullOrEmpty() || !text.isNullOrEmpty()) {
                if (data.isSameAs(previousRecord, false)) {
                    data.status = NotificationInfo.NotificationStatus.UPDATED
                }
            }
            previousRecord = data
        }
    }
}
