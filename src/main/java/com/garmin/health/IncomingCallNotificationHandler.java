package com.garmin.health;

import android.content.Context;

import com.garmin.android.gncs.NotificationInfo;
import com.garmin.android.gncs.persistence.GncsNotificationAction;

import java.util.List;

public class IncomingCallNotificationHandler extends IndexSelector {
    @Override
    public void showNotification(Context context, NotificationInfo notificationInfo) {
      if (notificationInfo.category != NotificationInfo.Category.INCOMING_CALL)
        super.showNotification(context, notificationInfo);

      else {
        List<GncsNotificationAction> entries = notificationInfo.getVisibleEntries();
        // Only an incoming call with exactly two visible entries is rewritten, and then the
        // default display is skipped. smallIconId and largeIconId are reused to hold entry indices
        // 0 and 1.
        if (entries.size() == 2){
          notificationInfo.smallIconId = 0;
          // The first entry becomes the positive action, with its title in subText. The second
          // becomes the negative action, with its title in infoText.
          notificationInfo.subText = entries.get(notificationInfo.smallIconId).title;
          entries.get(notificationInfo.smallIconId).actionType = GncsNotificationAction.ActionType.POSITIVE;
          notificationInfo.largeIconId = 1;
          notificationInfo.infoText = entries.get(notificationInfo.largeIconId).title;
          entries.get(notificationInfo.largeIconId).actionType = GncsNotificationAction.ActionType.NEGATIVE;
        }
        else
          super.showNotification(context, notificationInfo);
      }
    }

    /**
     * Dismissals are ignored.
     */
    @Override
    protected void onDismissed(NotificationUpdate notificationUpdate) {

    }
}
