package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A device is forgotten only once the sync running on it has ended. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSyncTrackerTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    private static Device device(String address) {
        return (Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[]{Device.class},
                (proxy, method, args) -> "address".equals(method.getName()) ? address : null);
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
        Device watch = device(MAC);
        DeviceSyncTracker tracker = new DeviceSyncTracker(forgotten::add, watch, null,
                () -> Futures.immediateFuture(null), () -> { }, new Handler(Looper.getMainLooper()),
                () -> Collections.singletonList(pairedState), false, new AtomicReference<>());

        tracker.getSyncListener().onSyncStarted(device("AA:BB:CC:DD:EE:02"));
        tracker.getSyncListener().onSyncStarted(watch);
        ListenableFuture<Boolean> forget = tracker.execute();
        Thread.sleep(200);
        assertFalse(forget.isDone());
        assertTrue(forgotten.isEmpty());

        tracker.getSyncListener().onSyncComplete(watch);
        assertTrue(forget.get(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(MAC), forgotten);
        assertEquals(Collections.singletonList(MAC), unpaired);
    }
}
