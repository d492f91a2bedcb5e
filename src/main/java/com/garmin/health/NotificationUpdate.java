/*
 * Bundles the data for one notification change: the new and existing NotificationInfo, extras, two
 * action buffers, and the actions added and removed. The object fields start null, and both lists
 * start empty and mutable.
 */
package com.garmin.health;

import android.os.Bundle;

import com.garmin.android.gncs.NotificationInfo;
import com.garmin.android.gncs.persistence.GncsNotificationAction;

import java.util.ArrayList;
import java.util.List;

public class NotificationUpdate
{
    public NotificationInfo notification = null;
    public NotificationInfo existingNotification = null;
    public Bundle extras = null;
    public LineBuffer primaryAction = null;
    public LineBuffer secondaryAction = null;
    public List<GncsNotificationAction> added = new ArrayList<GncsNotificationAction>();
    public List<GncsNotificationAction> removed = new ArrayList<GncsNotificationAction>();
}
