/*
 * Runs FeatureSupportManager's support check for one connected watch against fakes and reads the
 * feature statuses it stores. Each fake ProtoResponseSender answers or rejects the battery status
 * request. The capability and connection fakes stay fixed, and a proxy plays the CoreDevice.
 * Managers within a test share one in-memory Room database, so a fresh manager shows what an
 * earlier one saved.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.garmin.health.database.DeviceDatabase;
import com.garmin.health.internal.SupportedCapability;
import com.garmin.health.settings.Feature;
import com.garmin.health.settings.SupportStatus;
import com.garmin.proto.generated.GDIDeviceStatus;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protobuf.MessageLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Feature support of a paired device, queried over the protobuf request path and stored. */
@RunWith(RobolectricTestRunner.class)
public class FeatureSupportManagerTest {
    private static final String MAC = "AA:BB:CC:DD:EE:FF";

    /**
     * Built per test instance, so each test starts empty while the managers within one test share
     * it.
     */
    private final DeviceDatabase db = Room.inMemoryDatabaseBuilder(
            ApplicationProvider.getApplicationContext(), DeviceDatabase.class).build();

    /** The watch: answers a battery status request when it has a battery reading, else rejects it. */
    private static ProtoResponseSender device(boolean answersBattery) {
        return new ProtoResponseSender() {
            @Override
            public <T extends MessageLite> void sendRequest(String macAddress, long deviceId,
                    MessageLite.Builder builder, SettableFuture<T> responseFuture) {
                // The caller chooses the response type, so the future is cast to accept any
                // MessageLite.
                @SuppressWarnings("unchecked") SettableFuture<MessageLite> future = (SettableFuture<MessageLite>) responseFuture;
                // Only the battery request is ever answered; every other request, and the battery
                // request when answersBattery is false, fails its future.
                if (answersBattery && builder instanceof GDIDeviceStatus.RemoteDeviceBatteryStatusRequest.Builder) {
                    future.set(GDIDeviceStatus.RemoteDeviceBatteryStatusResponse.newBuilder()
                            .setStatus(GDIDeviceStatus.RemoteDeviceBatteryStatusResponse.ResponseStatus.OK)
                            .setCurrentBatteryLevel(80).build());
                } else {
                    future.setException(new IllegalArgumentException("request not handled by device"));
                }
            }

            @Override
            public <T extends MessageLite> void sendRequestWithTimeout(String macAddress, long deviceId,
                    MessageLite.Builder builder, SettableFuture<T> responseFuture, long timeout, TimeUnit unit) {
                // The timeout is ignored because this fake answers or fails before returning.
                sendRequest(macAddress, deviceId, builder, responseFuture);
            }
        };
    }

    private static final ApplicationInfo CAPABILITIES = new ApplicationInfo() {
        @Override
        public Set<Integer> getCapabilities(String macAddress) {
            // Reports one capability, by its ordinal in SupportedCapability.
            return Collections.singleton(SupportedCapability.HOST_INITIATED_SYNC_REQUESTS.ordinal());
        }

        @Override
        public byte[] getRawSettings(String macAddress) {
            return new byte[] {'0'};
        }
    };

    private static final DeviceConnectionMonitor CONNECTED = new DeviceConnectionMonitor() {
        @Override
        public ConnectionState getConnectionState(String macAddress) {
            return ConnectionState.CONNECTED;
        }

        // Listeners are dropped, so no connection change is ever delivered and the state stays
        // CONNECTED.
        @Override
        public void addListener(DeviceConnectionStateListener l) {
        }

        @Override
        public void removeListener(DeviceConnectionStateListener l) {
        }
    };

    private static final CoreDevice WATCH = (CoreDevice) Proxy.newProxyInstance(
            CoreDevice.class.getClassLoader(), new Class<?>[] {CoreDevice.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "address": return MAC;
                    case "unitId": return 42L;
                    case "model": return DeviceModel.VENU_2;
                    case "firmwareVersion": return 500;
                    case "connectionState": return ConnectionState.CONNECTED;
                    // hashCode and equals need real answers, because a proxy that returns null for
                    // a primitive result throws NullPointerException; identity equality lets WATCH
                    // serve as a key.
                    case "hashCode": return 1;
                    case "equals": return proxy == args[0];
                    default: return null;
                }
            });

    /** Registers the watch and waits until its support run is saved and announced. */
    private FeatureSupportManager runSupport(ProtoResponseSender device, boolean register) throws Exception {
        FeatureSupportManager manager = new FeatureSupportManager(
                new DeviceFeatureSupportDao(db), device, CAPABILITIES, CONNECTED);
        SettableFuture<String> done = SettableFuture.create();
        // The announcement carries the device address, which done holds for the check below.
        manager.addListener(new PrioritizedOperation() {
            @Override
            public Priority getPriority() {
                return Priority.SECOND_BLOCKING_OP;
            }

            @Override
            public void notifyMessage(String msg) {
                done.set(msg);
            }
        });
        // registerDevice starts a run for a new registration; the retry test uses checkPairState
        // on the device registered before.
        if (register) {
            manager.registerDevice(WATCH);
        } else {
            manager.checkPairState(WATCH);
        }
        assertEquals(MAC, done.get(10, TimeUnit.SECONDS));
        return manager;
    }

    @Test
    public void batteryPercentageIsEnabledWhenTheDeviceAnswersAndStaysStored() throws Exception {
        runSupport(device(true), true);

        // A new manager with no run of its own reads the result the first one saved in the shared
        // database.
        FeatureSupportManager restarted = new FeatureSupportManager(
                new DeviceFeatureSupportDao(db), device(true), CAPABILITIES, CONNECTED);
        assertEquals(SupportStatus.ENABLED,
                restarted.getFeatureStatus(MAC, Feature.ON_DEMAND_BATTERY_PERCENTAGE));
        // PERSISTENT_CONNECTION is read back as ENABLED too, from the same stored run.
        assertEquals(SupportStatus.ENABLED, restarted.getFeatureStatus(MAC, Feature.PERSISTENT_CONNECTION));
    }

    @Test
    public void aRejectedBatteryRequestIsRetriedOnceBeforeItCountsAsUnsupported() throws Exception {
        FeatureSupportManager first = runSupport(device(false), true);
        // After one rejection the status is not yet final, and setup stays in progress.
        assertEquals(SupportStatus.RECONNECTING_UNKNOWN,
                first.getFeatureStatus(MAC, Feature.ON_DEMAND_BATTERY_PERCENTAGE));
        assertEquals(SetupState.IN_PROGRESS, first.getSetupState(WATCH));

        // This fresh manager shares only the database and the static fixtures, so turning the
        // second rejection into NOT_SUPPORTED means the first attempt was counted in what was
        // stored.
        FeatureSupportManager retried = runSupport(device(false), false);
        assertEquals(SupportStatus.NOT_SUPPORTED,
                retried.getFeatureStatus(MAC, Feature.ON_DEMAND_BATTERY_PERCENTAGE));
    }
}
