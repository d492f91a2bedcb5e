/*
 * Browses a canned download queue through GcDownloadQueueAgent and checks which message ids it
 * lists for one device. The queue JSON is given to the RecordingSyncServer that SyncInitializer is
 * set up with. The device's mask admits only the settings and software-update types. The same
 * queue is browsed under two software update modes to show that blocking drops the firmware entry.
 */
package com.garmin.health;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors;
import com.garmin.android.lib.connectdevicesync.cloudsource.MessageType;
import com.garmin.android.lib.connectdevicesync.cloudsource.gc.GcDownloadQueueAgent;
import com.garmin.device.datatypes.DeviceProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** The next sync lists what is queued for the device, as the device's download mask allows. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueBrowseTest {
    /**
     * One bit per allowed type, placed at each MessageType's number; GOALS has no bit, so message
     * 2 is never listed.
     */
    private static final long SETTINGS_AND_SOFTWARE = (1L << MessageType.SETTINGS.getNumber()) | (1L << MessageType.SOFTWARE_UPDATE.getNumber());

    private final Context context = ApplicationProvider.getApplicationContext();
    private final RecordingSyncServer server = new RecordingSyncServer();
    private final DeviceProfile profile = new DeviceProfile(7L, 3461, "watch", 100, "AA:BB:CC:DD:EE:01", 1,
            Collections.emptySet(), null, false, 0);

    @Before
    public void setUp() {
        SyncInitializer.initialize(new DefaultSyncConfig(context, () -> false), server, null, null, null);
        // The software update's server file is not probed (no server is called here).
        GcDownloadQueueAgent.validateMessages = false;
        // Three NEW messages for device 7: settings (id 1), goals (id 2), and a software update
        // (id 3) that carries a server path and file name instead of a message URL.
        server.queueJson = "{\"messages\":["
                + "{\"messageId\":1,\"messageType\":\"SETTINGS\",\"messageStatus\":\"NEW\",\"deviceId\":7,"
                + "\"metaData\":{\"messageUrl\":\"1\",\"messageName\":\"SETTINGS\",\"fileSize\":120,\"fileType\":\"fit\"}},"
                + "{\"messageId\":2,\"messageType\":\"GOALS\",\"messageStatus\":\"NEW\",\"deviceId\":7,"
                + "\"metaData\":{\"messageUrl\":\"2\",\"messageName\":\"GOALS\",\"fileSize\":80,\"fileType\":\"fit\"}},"
                + "{\"messageId\":3,\"messageType\":\"SOFTWARE_UPDATE\",\"messageStatus\":\"NEW\",\"deviceId\":7,"
                + "\"metaData\":{\"serverPath\":\"https://fw.example/\",\"fileName\":\"a.gcd\",\"fileSize\":1024}}"
                + "],\"numOfMessages\":3,\"serviceHost\":\"NONE\"}";
    }

    @After
    public void tearDown() {
        // validateMessages is static, so it is put back for the tests that follow.
        GcDownloadQueueAgent.validateMessages = true;
    }

    private long[] browse(String softwareUpdateMode) {
        AtomicReference<long[]> listed = new AtomicReference<>();
        // listed is read right after this call, so onFilesListed has to run before browseQueue
        // returns; otherwise the null result fails the assertion.
        new GcDownloadQueueAgent(context).browseQueue(profile, SETTINGS_AND_SOFTWARE, true, softwareUpdateMode,
                new SyncResultListener() {
                    @Override
                    public void onFilesListed(long[] ids, long[] sizes, MessageType[] types, String[] urls, String[] names) {
                        listed.set(ids);
                    }

                    @Override
                    public void onError(DeviceSyncErrors.ErrorCode errorCode, String message, Exception exception) {
                        // Any error fails the test at once instead of leaving listed null.
                        throw new AssertionError(message, exception);
                    }
                });
        return listed.get();
    }

    @Test
    public void queuedSettingsAndFirmwareAreListedUnlessSoftwareIsBlocked() {
        assertArrayEquals(new long[]{1, 3}, browse("Normal"));
        // Block keeps the settings message but drops the software update, id 3.
        assertArrayEquals(new long[]{1}, browse("Block"));
    }
}
