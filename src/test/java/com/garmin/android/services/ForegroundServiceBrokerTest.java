/*
 * Checks that ForegroundServiceBroker posts its foreground notification from the start intent's
 * extras and later updates that notification through messages. Each test builds the service with
 * Robolectric and runs create and then startCommand. It then reads what the shadow service or the
 * shadow NotificationManager recorded. An update travels as a Message, carrying NotificationData
 * in a Bundle, to the Messenger built from onBind. The update only takes effect once the main
 * looper has been idled.
 */
package com.garmin.android.services;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceBrokerTest {

    @Test
    public void startPostsTheNotificationItIsGivenAsForeground() {
        Context context = ApplicationProvider.getApplicationContext();
        // The notification data carries id 42 plus a title and text. The channel configuration is
        // extra; the other two tests start the service without it.
        Intent intent = new Intent(context, ForegroundServiceBroker.class)
                .putExtra(ForegroundServiceBroker.EXTRA_NOTIFICATION_DATA,
                        NotificationData.Companion.initialNotification(42, "SDK running", "Syncing", 0))
                .putExtra(ForegroundServiceBroker.EXTRA_NOTIFICATION_CHANNEL,
                        new NotificationChannelConfiguration("Health", "Health SDK"));

        // create runs before startCommand, following the service lifecycle. startCommand's flags
        // are 0 and its start id is 1.
        ForegroundServiceBroker broker = Robolectric.buildService(ForegroundServiceBroker.class, intent)
                .create().startCommand(0, 1).get();

        ShadowService shadow = Shadows.shadowOf(broker);
        assertEquals(42, shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals("SDK running", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Syncing", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void startWithoutNotificationDataPostsTheDefaultUnderItsId() {
        Context context = ApplicationProvider.getApplicationContext();
        ForegroundServiceBroker broker = Robolectric.buildService(ForegroundServiceBroker.class,
                new Intent(context, ForegroundServiceBroker.class)).create().startCommand(0, 1).get();

        // When the intent carries no notification data, the broker still goes to the foreground,
        // using a default notification under this fixed id.
        assertEquals(10717, Shadows.shadowOf(broker).getLastForegroundNotificationId());
    }

    @Test
    public void anUpdateShowsItsNewTextAndKeepsTheTitle() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(context, ForegroundServiceBroker.class).putExtra(ForegroundServiceBroker.EXTRA_NOTIFICATION_DATA,
                NotificationData.Companion.initialNotification(42, "SDK running", "Syncing", 0));
        ForegroundServiceBroker broker = Robolectric.buildService(ForegroundServiceBroker.class, intent).create().startCommand(0, 1).get();

        Bundle update = new Bundle();
        // The update keeps id 42 but passes a null title. The assertions below expect the earlier
        // title to survive, so a null field here leaves that part of the notification unchanged.
        update.putParcelable(ForegroundServiceBroker.EXTRA_NOTIFICATION_DATA, NotificationData.Companion.initialNotification(42, null, "3 files synced", 0));
        // The binder from onBind is wrapped in a Messenger, so the update goes through the same
        // message path that a bound client would use.
        new Messenger(broker.onBind(null)).send(Message.obtain(null, ForegroundServiceBroker.MSG_UPDATE_NOTIFICATION, update));
        // The message is handled on the main looper, so idling the looper runs the handler before
        // the notification is read back.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The updated notification is read from NotificationManager by its id, not from the shadow
        // service's last foreground notification.
        Notification shown = Shadows.shadowOf(context.getSystemService(NotificationManager.class)).getNotification(42);
        assertEquals("SDK running", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("3 files synced", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
