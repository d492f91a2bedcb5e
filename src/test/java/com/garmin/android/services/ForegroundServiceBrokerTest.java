package com.garmin.android.services;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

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
        Intent intent = new Intent(context, ForegroundServiceBroker.class)
                .putExtra(ForegroundServiceBroker.EXTRA_NOTIFICATION_DATA,
                        NotificationData.Companion.initialNotification(42, "SDK running", "Syncing", 0))
                .putExtra(ForegroundServiceBroker.EXTRA_NOTIFICATION_CHANNEL,
                        new NotificationChannelConfiguration("Health", "Health SDK"));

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

        assertEquals(10717, Shadows.shadowOf(broker).getLastForegroundNotificationId());
    }
}
