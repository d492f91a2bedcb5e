/*
 * Updates a notification the same way as its parent, then turns a NEW_SILENT status into NEW.
 */
package com.garmin.health;

import com.garmin.android.gncs.NotificationInfo;

public class SilentNotificationUpdater extends ConfigurableDataMapper
{
    @Override
    protected void updateNotification(NotificationInfo info, NotificationInfo existing)
    {
        super.updateNotification(info, existing);

        // This check runs after super, so it adjusts the status the parent left. Any other status
        // stays unchanged.
        if (info.status == NotificationInfo.Status.NEW_SILENT)
        {
            info.status = NotificationInfo.Status.NEW;
        }
    }
}
