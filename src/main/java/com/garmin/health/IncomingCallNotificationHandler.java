package com.garmin.health;

import android.content.Context;

import com.garmin.android.gncs.NotificationInfo;
import com.garmin.android.gncs.persistence.GncsNotificationAction;

import java.util.List;

public class IncomingCallNotificationHandler extends BaseNotificationMapper {
    @Override
    public void showNotification(Context context, NotificationInfo notificationInfo) {
      if (notificationInfo.type != NotificationInfo.Category.INCOMING_CALL)
        super.showNotification(context, notificationInfo);

      else {
        List<GncsNotificationAction> entries = notificationInfo.getVisibleEntries();
        // Only an incoming call with exactly two visible entries is rewritten after the default
        // display. positiveActionIndex and negativeActionIndex hold entry
        // indices 0 and 1.
        if (entries.size() == 2){
          super.showNotification(context, notificationInfo);
          notificationInfo.positiveActionIndex = 0;
          // The first entry becomes the positive action, with its title in positiveAction. The
          // second becomes the negative action, with its title in negativeAction.
          notificationInfo.positiveAction = entries.get(notificationInfo.positiveActionIndex).title;
          entries.get(notificationInfo.positiveActionIndex).actionType = GncsNotificationAction.ActionType.POSITIVE;
          notificationInfo.negativeActionIndex = 1;
          notificationInfo.negativeAction = entries.get(notificationInfo.negativeActionIndex).title;
          entries.get(notificationInfo.negativeActionIndex).actionType = GncsNotificationAction.ActionType.NEGATIVE;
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
