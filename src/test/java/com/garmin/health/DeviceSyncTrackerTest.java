/*
 * Checks that the forget operation returned by DeviceSyncTracker.execute holds back until the sync
 * running on the target device has ended, and only then removes the device. A proxy stands in for
 * each device, and the tracker's sync listener is driven by hand. The stored record is read back
 * through GHDeviceDatabaseManager to see whether the device is still kept. The removed address
 * reaches a collecting callback, while paired-state listeners are reached through a Handler on the
 * main looper, so the test idles that looper before checking them.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.garmin.health.database.GHDeviceDatabaseManager;
import com.garmin.health.database.LoggingDatabaseTest;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A device is forgotten (its stored row and XML removed) only once the sync running on it has ended. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoggingDatabaseTest.PlainSupportFactory.class)
public class DeviceSyncTrackerTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final long UNIT = 7L;

    /**
     * Only address and unitId return data, so every proxy device shares unit id UNIT; any other
     * method called on the proxy answers null.
     */
    private static Device device(String address) {
        return (Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[]{Device.class},
                (proxy, method, args) -> "address".equals(method.getName()) ? address
                        : "unitId".equals(method.getName()) ? (Object) UNIT : null);
    }

    @Test
    public void forgetWaitsForTheRunningSyncThenDropsTheDevice() throws Exception {
        List<String> forgotten = Collections.synchronizedList(new ArrayList<>());
        List<String> unpaired = new ArrayList<>();
        DevicePairedStateListener pairedState = new DevicePairedStateListener() {
            @Override
            public void onDeviceUnpaired(String macAddress) {
                unpaired.add(macAddress);
            }
        };
        GHDeviceDatabaseManager.companion.initialize(RuntimeEnvironment.getApplication(), "key".getBytes());
        GHDeviceDatabaseManager database = GHDeviceDatabaseManager.companion.getInstance();
        // The stored row makes the removal visible: getName gives the name while the device is
        // kept and null once it is forgotten.
        database.writeRecord(new DeviceInfoDto(UNIT, MAC, 3290, "Watch", 512, "{}", 100L, 21, null, null, null, null, 0),
                "<Device/>".getBytes(), null);
        Device watch = device(MAC);
        DeviceSyncTracker tracker = new DeviceSyncTracker(forgotten::add, watch, database,
                () -> Futures.immediateFuture(null), () -> { }, new Handler(Looper.getMainLooper()),
                () -> Collections.singletonList(pairedState), false, new AtomicReference<>());

        // A sync on another address that never ends must not hold back forgetting the watch.
        tracker.getSyncListener().onSyncStarted(device("AA:BB:CC:DD:EE:02"));
        tracker.getSyncListener().onSyncStarted(watch);
        ListenableFuture<Boolean> forget = tracker.execute();
        // Leaves time for the forget to finish if it did not wait, so the checks below would catch
        // it.
        Thread.sleep(200);
        assertFalse(forget.isDone());
        assertTrue(forgotten.isEmpty());
        assertEquals("Watch", database.getName(UNIT));

        // Ending the watch's sync is what lets the forget go on, and the future completes without
        // the main looper being idled.
        tracker.getSyncListener().onSyncComplete(watch);
        assertTrue(forget.get(5, TimeUnit.SECONDS));
        // Runs what the tracker posted to the main-looper Handler, such as the unpaired notice
        // checked below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(MAC), forgotten);
        assertEquals(Collections.singletonList(MAC), unpaired);
        assertNull(database.getName(UNIT));
        assertNull(database.getRecord(UNIT));
    }

    @Test
    public void forgetGoesOnWhenASyncStartedAgainBeforeItEndedCompletes() throws Exception {
        GHDeviceDatabaseManager.companion.initialize(RuntimeEnvironment.getApplication(), "key".getBytes());
        Device watch = device(MAC);
        DeviceSyncTracker tracker = new DeviceSyncTracker(address -> { }, watch, GHDeviceDatabaseManager.companion.getInstance(),
                () -> Futures.immediateFuture(null), () -> { }, new Handler(Looper.getMainLooper()),
                Collections::emptyList, false, new AtomicReference<>());

        tracker.getSyncListener().onSyncStarted(watch);
        ListenableFuture<Boolean> forget = tracker.execute();
        // A second start for the same watch comes before any completion, yet one onSyncComplete
        // still ends the wait, so starts are not counted against completions.
        tracker.getSyncListener().onSyncStarted(watch);
        tracker.getSyncListener().onSyncComplete(watch);
        assertTrue(forget.get(5, TimeUnit.SECONDS));
    }
}
