/*
 * Checks that the sync manager refuses to sync a device the connection side cannot serve, and that
 * each refusal's reason reaches a registered broadcast listener. It also checks that the remote
 * sync service answers ready with no active sync. Both tests first initialize the sync layer
 * through SyncInitializer. The Connections fake answers the manager's queries from two fields, so
 * the test changes only those fields between requests. Denial broadcasts are delivered on the main
 * looper, so the test idles it before checking what the listener heard.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors;
import com.garmin.android.lib.connectdevicesync.DeviceSyncManager;
import com.garmin.android.lib.connectdevicesync.DeviceSyncService;
import com.garmin.android.lib.connectdevicesync.RemoteDeviceSyncService;
import com.garmin.android.lib.connectdevicesync.broadcast.AbstractSyncBroadcastReceiver;
import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.internal.InitArgs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A sync asked of a device that is not ready is refused, and the sync listeners hear why. */
@RunWith(RobolectricTestRunner.class)
public class SyncRequestDenialTest {
    /**
     * Passed to every request. The fake ignores the MAC argument and answers from its own fields.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    /** The connection side as the sync engine sees it: which device it knows and whether its handshake is done. */
    private static final class Connections implements DeviceConnectionManager {
        /**
         * Null until the test assigns it, so the first request sees a device with no profile.
         * Setting it lets the next request reach the handshake check.
         */
        DeviceProfile profile;
        /**
         * Returned by isConnected for any MAC. It stays false throughout, so a device that has a
         * profile is still refused.
         */
        boolean handshakeDone;
        /**
         * Collects, in call order, every status passed to updateStatus.
         */
        final List<OperationStatus> statuses = new ArrayList<>();

        @Override public DeviceProfile getProfile(String mac) { return profile; }
        @Override public boolean isConnected(String mac) { return handshakeDone; }
        /**
         * Answers true whatever the MAC, so only the profile and handshake fields vary between the
         * two requests.
         */
        @Override public boolean isReady() { return true; }
        @Override public void updateStatus(String mac, OperationStatus status) { statuses.add(status); }
        @Override public long getLastSeen(String mac) { return -1; }
        @Override public void disconnect(String mac) { }
        /**
         * The time, file and data operations throw, so any use of them surfaces as
         * UnsupportedOperationException instead of a silent success.
         */
        @Override public void synchronizeTime(String mac, TimeSyncService.SyncCallback callback) { throw new UnsupportedOperationException(); }
        @Override public String resolveFile(String mac, byte type) { throw new UnsupportedOperationException(); }
        @Override public void requestFile(String mac, String index, DeviceDataRecord.ArchiveCallback callback) { throw new UnsupportedOperationException(); }
        @Override public void sendRequest(String mac, String index, String dir, DeviceDataRecord.ExtractCallback callback) { throw new UnsupportedOperationException(); }
        @Override public void sendData(String mac, byte[] subTypes, com.garmin.android.lib.connectdevicesync.SyncTransferCallback.SyncResultCallback callback) { throw new UnsupportedOperationException(); }
        @Override public void handle(String mac, String id, String root, String name, byte type, byte subType, String source, FileTransferService.TransferCallback callback) { throw new UnsupportedOperationException(); }
    }

    /**
     * Both requests use unit id 7 and identical arguments. Only the fake's state changes, so the
     * first recorded reason belongs to the first request and the second to the second.
     */
    @Test
    public void syncOfAnUnknownOrUnreadyDeviceIsDeniedWithItsReason() {
        Context context = ApplicationProvider.getApplicationContext();
        // The config's supplier answers false, and the last three collaborators are passed as
        // null.
        SyncInitializer.initialize(new DefaultSyncConfig(context, () -> false), new RecordingSyncServer(), null, null, null);
        List<DeviceSyncErrors.SyncDenialReason> reasons = new ArrayList<>();
        // Subscribes only to SYNC_DENIED and is built with 7L, the same unit id the requests use.
        AbstractSyncBroadcastReceiver listener = new AbstractSyncBroadcastReceiver(new SyncEvent2[]{SyncEvent2.SYNC_DENIED}, 7L) {
            @Override
            public void onSyncRequestDenied(Context c, long unitId, DeviceSyncErrors.SyncDenialReason reason, Bundle extras) {
                // Appends in delivery order, which the final list comparison depends on.
                reasons.add(reason);
            }
        };
        // Registered before any request, so the denial broadcasts have a receiver when they are
        // sent.
        listener.register(context);
        Connections connections = new Connections();

        // With no profile the request returns false. Its reason is expected to be
        // DENIED_DEVICE_NOT_CONNECTED.
        assertFalse(DeviceSyncManager.getInstance().requestSyncWithProgress(connections, 7L, MAC, 4L,
                DeviceSyncErrors.ProgressVisibility.ALWAYS_SHOW_PROGRESS, "test", "Normal"));
        // A profile for unit 7 and this MAC moves the refusal past the unknown-device check.
        // handshakeDone is still false.
        connections.profile = new DeviceProfile(7L, 3461, "watch", 100, MAC, 1, Collections.emptySet(), null, false, 0);
        assertFalse(DeviceSyncManager.getInstance().requestSyncWithProgress(connections, 7L, MAC, 4L,
                DeviceSyncErrors.ProgressVisibility.ALWAYS_SHOW_PROGRESS, "test", "Normal"));
        // Runs the broadcasts posted to the main looper; until then reasons may be empty.
        shadowOf(Looper.getMainLooper()).idle();

        // Expects exactly two reasons, in request order: not connected, then handshake not
        // completed.
        assertEquals(List.of(DeviceSyncErrors.SyncDenialReason.DENIED_DEVICE_NOT_CONNECTED,
                DeviceSyncErrors.SyncDenialReason.DENIED_DEVICE_HANDSHAKE_NOT_COMPLETED), reasons);
        // Unregisters so the receiver does not stay attached to the shared application context.
        listener.unregister(context);
    }

    /** The binder answers that the sync library is ready once it has a user profile, and that no sync runs yet. */
    @Test
    public void theSyncServiceIsReadyWithNoActiveSyncBeforeOneStarts() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SyncInitializer.initialize(new DefaultSyncConfig(context, () -> false), new RecordingSyncServer(), null, null, null);
        // Built after the sync layer is initialized and before the stub is fetched. The instance
        // is not kept.
        new SdkComponents(context, InitArgs.builder().build(), Collections.emptySet());
        // The binder-side service object, called here in-process.
        RemoteDeviceSyncService service = DeviceSyncService.getInstance(context).getServiceStub();

        assertTrue(service.isReady());
        assertFalse(service.hasActiveSync());
    }
}
