/*
 * Checks that GuaranteedUploader keeps a copy of a device file under uploads/guaranteed while its
 * upload fails, then sends that copy ahead of the next file once the server accepts.
 * RecordingSyncServer is installed through SyncInitializer before each test. It fails or succeeds
 * as its failing flag says, and it records every file name it is asked to take.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** Files read from a device reach the store even when the first delivery fails (the sync's upload step). */
@RunWith(RobolectricTestRunner.class)
public class GuaranteedUploaderTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final RecordingSyncServer server = new RecordingSyncServer();

    @Before
    public void setUp() {
        SyncInitializer.initialize(new DefaultSyncConfig(context, () -> false), server, null, null, null);
    }

    /**
     * Writes four fixed bytes into files/uploads. The mkdirs result is ignored when the directory
     * already exists, so both files share it.
     */
    private File deviceFile(String name) throws IOException {
        File dir = new File(context.getFilesDir(), "uploads");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{14, 16, 1, 2});
        }
        return file;
    }

    @Test
    public void failedUploadStaysStagedAndGoesFirstWithTheNextUpload() throws Exception {
        GuaranteedUploader uploader = new GuaranteedUploader(context);
        File staged = new File(context.getFilesDir(), "uploads/guaranteed/M1.FIT");

        server.failing = true;
        assertThrows(UploadRetryException.class,
                () -> uploader.uploadFile(7L, deviceFile("M1.FIT"), "https://upload.example/wellness", (byte) 0x80, (byte) 32, false));
        assertTrue(staged.isFile());

        server.failing = false;
        LocationUploadTask task = uploader.uploadFile(7L, deviceFile("M2.FIT"), "https://upload.example/wellness", (byte) 0x80, (byte) 32, true);

        assertEquals(200, task.getResponseCode());
        // M1.FIT appears twice because the server records the failed attempt as well, and the
        // retry goes before M2.FIT.
        assertEquals(Arrays.asList("M1.FIT", "M1.FIT", "M2.FIT"), server.uploadedNames);
        assertFalse(staged.exists());
        // The whole guaranteed directory is empty, so the successfully sent M2.FIT is not left
        // staged either.
        assertEquals(0, staged.getParentFile().list().length);
    }
}
