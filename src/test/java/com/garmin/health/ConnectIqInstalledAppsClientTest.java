package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garmin.health.settings.ConnectIqItem;
import com.garmin.proto.generated.GDIConnectIQInstalledApps;
import com.garmin.proto.generated.GDIConnectIQInstalledApps.AppType;
import com.garmin.proto.generated.GDIConnectIQInstalledApps.GetInstalledAppsResponse.InstalledApp;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** On-device apps: the launchable list is read from the watch and an app from it is launched. */
@RunWith(RobolectricTestRunner.class)
public class ConnectIqInstalledAppsClientTest {
    private static final UUID RUN_APP = UUID.fromString("0a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9");

    private static ByteString id(UUID uuid) {
        return new ConnectIqItem(uuid, "").getUuidByteString();
    }

    /** The watch holds an enabled store app, a disabled one, a built-in app and a widget; it launches only RUN_APP. */
    private final ProtoResponseSender watch = new ProtoResponseSender() {
        @Override
        public <T extends MessageLite> void sendRequest(String macAddress, long deviceId,
                MessageLite.Builder builder, SettableFuture<T> responseFuture) {
            @SuppressWarnings("unchecked") SettableFuture<MessageLite> future = (SettableFuture<MessageLite>) responseFuture;
            if (builder instanceof GDIConnectIQInstalledApps.GetInstalledAppsRequest.Builder) {
                future.set(GDIConnectIQInstalledApps.GetInstalledAppsResponse.newBuilder()
                        .addInstalledApp(app(RUN_APP, "Run", AppType.WATCH_APP, false, -1))
                        .addInstalledApp(app(UUID.randomUUID(), "Off", AppType.WATCH_APP, true, -1))
                        .addInstalledApp(app(UUID.randomUUID(), "Native", AppType.WATCH_APP, false, 3))
                        .addInstalledApp(app(UUID.randomUUID(), "Weather", AppType.WIDGET, false, -1))
                        .build());
            } else if (builder instanceof GDIConnectIQInstalledApps.LaunchAppRequest.Builder) {
                boolean known = ((GDIConnectIQInstalledApps.LaunchAppRequest.Builder) builder).getAppUuid().equals(id(RUN_APP));
                future.set(GDIConnectIQInstalledApps.LaunchAppResponse.newBuilder()
                        .setStatus(known ? GDIConnectIQInstalledApps.LaunchAppResponse.Status.LAUNCH_STATUS_SUCCESS
                                : GDIConnectIQInstalledApps.LaunchAppResponse.Status.UNKNOWN_STATUS)
                        .build());
            } else {
                future.setException(new IllegalArgumentException("unexpected request"));
            }
        }

        @Override
        public <T extends MessageLite> void sendRequestWithTimeout(String macAddress, long deviceId,
                MessageLite.Builder builder, SettableFuture<T> responseFuture, long timeout, TimeUnit unit) {
            sendRequest(macAddress, deviceId, builder, responseFuture);
        }
    };

    private static InstalledApp app(UUID uuid, String name, AppType type, boolean disabled, int source) {
        return InstalledApp.newBuilder().setStoreAppId(id(uuid)).setName(name).setAppType(type)
                .setDisabled(disabled).setNativeAppSourceId(source).build();
    }

    @Test
    public void launchableAppsComeFromTheWatchAndOneOfThemLaunches() throws Exception {
        ConnectIqInstalledAppsClient client = new ConnectIqInstalledAppsClient(watch);

        List<ConnectIqItem> launchable = client.getWatchAppItems("AA:BB:CC:DD:EE:FF", 7L).get(5, TimeUnit.SECONDS);

        assertEquals(Collections.singletonList(new ConnectIqItem(RUN_APP, "Run")), launchable);
        assertTrue(client.launchApp("AA:BB:CC:DD:EE:FF", 7L, launchable.get(0)).get(5, TimeUnit.SECONDS));
        assertFalse(client.launchApp("AA:BB:CC:DD:EE:FF", 7L,
                new ConnectIqItem(UUID.randomUUID(), "Gone")).get(5, TimeUnit.SECONDS));
    }
}
