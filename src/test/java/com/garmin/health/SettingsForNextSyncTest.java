/*
 * Checks the path a settings change takes to a device's next sync. Default settings built from a
 * small schema are written as a FIT file and queued per device in a DeviceItemRepository, and the
 * sync server given to SyncInitializer answers from that queue. A GcDownloadQueueAgent then lists
 * the device's queue, downloads the listed id and acknowledges it. The test expects the downloaded
 * bytes to equal the written file and to pass FileValidator as a SETTINGS item, and the device's
 * queue to hold no settings afterwards. The listeners only record results into atomic references,
 * and any error callback fails the test at once.
 */
package com.garmin.health;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors;
import com.garmin.android.lib.connectdevicesync.cloudsource.MessageType;
import com.garmin.android.lib.connectdevicesync.cloudsource.gc.GcDownloadQueueAgent;
import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.internal.RemoteDeviceSettingsSchema;
import com.garmin.health.settings.Settings;
import com.garmin.health.settings.SettingsFitWriter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** Changed settings are queued for the device and handed to its next sync as a sound FIT file. */
@RunWith(RobolectricTestRunner.class)
public class SettingsForNextSyncTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * Only the capabilities the defaults need: heart rate, auto upload, a single watch face that
     * is also the default, and a steps goal.
     */
    private static final String SCHEMA = "{\"supportsHeartRate\":true,\"supportsAutoUpload\":true,"
            + "\"supportedWatchFaces\":[\"DIGITAL_BOLD\"],\"defaultWatchFace\":\"DIGITAL_BOLD\","
            + "\"supportedGoals\":[\"STEPS\"]}";

    @Test
    public void queuedSettingsFileIsListedDownloadedIntactAndTakenOffTheQueueOnceReceived() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        DeviceItemRepository queue = new DeviceItemRepository(context);
        // The sync server the program hands the sync engine: it answers from the device queue.
        SyncInitializer.initialize(new DefaultSyncConfig(context, () -> false), new DeviceFileService(queue, null, null), null, null, null);

        Settings settings = SettingsLoader.createDefaultSettings(new Gson().fromJson(SCHEMA, RemoteDeviceSettingsSchema.class));
        File settingsFile = SettingsFitWriter.createDeviceSettingsFile(settings);
        // The queue must accept the file, or the listing below has nothing for this device to
        // find.
        assertTrue(queue.addSettings(MAC, settingsFile));

        GcDownloadQueueAgent agent = new GcDownloadQueueAgent(context);
        // Its address must equal MAC, because settings were queued and are later checked under
        // that address.
        DeviceProfile profile = new DeviceProfile(7L, 3461, "watch", 100, MAC, 1, Collections.emptySet(), null, false, 0);
        AtomicReference<long[]> listed = new AtomicReference<>();
        // The filter is a bit mask with one bit per message type, so shifting 1 left by the
        // SETTINGS number asks for settings files only.
        agent.browseQueue(profile, 1L << MessageType.SETTINGS.getNumber(), true, "Normal", new SyncResultListener() {
            @Override
            public void onFilesListed(long[] ids, long[] sizes, MessageType[] types, String[] urls, String[] names) {
                listed.set(ids);
            }

            @Override
            public void onError(DeviceSyncErrors.ErrorCode errorCode, String message, Exception exception) {
                throw new AssertionError(message, exception);
            }
        });
        // The results are read as soon as the calls return, so browseQueue and download must
        // report before returning; a missing or empty listing fails here.
        assertEquals(1, listed.get().length);
        long id = listed.get()[0];

        AtomicReference<File> downloaded = new AtomicReference<>();
        agent.download(id, new DownloadListener() {
            @Override
            public void onDownloadComplete(long messageId, String fileDir, String fileName, long fileSize, String pathOnDevice) {
                downloaded.set(new File(fileDir, fileName));
            }

            @Override
            public void onDownloadFailed(long messageId, DeviceSyncErrors.ErrorCode errorCode, String message, Throwable cause) {
                throw new AssertionError(message, cause);
            }
        });
        File local = downloaded.get();
        // Byte equality shows that the file went through the queue and the download unchanged.
        assertArrayEquals(Files.readAllBytes(settingsFile.toPath()), Files.readAllBytes(local.toPath()));
        FileSyncItem item = new FileSyncItem(id, MessageType.SETTINGS, false, String.valueOf(id), "SETTINGS");
        // Validation runs on the downloaded copy, using its directory, name and length, as a
        // SETTINGS item keyed by the queued id.
        assertTrue(FileValidator.isValidFile(item, local.getParent(), local.getName(), local.length()));

        agent.acknowledgeReceived(id);
        // Acknowledging receipt alone must empty this device's settings queue.
        assertFalse(queue.hasSettings(MAC));
    }
}
