/*
 * Builds small FIT files in memory and checks how NeuralNetParser dates them and wraps them.
 * createNeuralNet takes the start from the file's creation time and the end from its last
 * timestamp, both as Unix seconds, and keeps the bytes as content. parseFileTimestamps returns the
 * same pair as an array, with a thirty-second default span. When told the input is compressed, it
 * inflates everything after the header and signature first. Input it cannot parse yields null.
 */
package com.garmin.health;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garmin.health.database.dtos.NeuralNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.Deflater;

@RunWith(RobolectricTestRunner.class)
public class NeuralNetParserTest {

    /**
     * Seconds added to a FIT timestamp to turn it into Unix seconds, as every expected value below
     * does.
     */
    private static final long GARMIN_EPOCH = 631065600L;

    /**
     * Writes the given messages, in order, as an uncompressed V1.0 FIT file.
     */
    private static byte[] file(FitMessage... messages) {
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V1_0);
        for (FitMessage message : messages) {
            encoder.writeMessage(message);
        }
        return encoder.finish();
    }

    @Test
    public void neuralNetSpansFromTheFileCreationToItsLastTimestamp() {
        FileIdMessage fileId = new FileIdMessage();
        fileId.setTimeCreated(new DateTime2(1_000_000_000L));
        MonitoringMesg monitoring = new MonitoringMesg();
        monitoring.setTimestamp(new DateTime2(1_000_003_600L));
        byte[] data = file(fileId, monitoring);

        NeuralNet neuralNet = NeuralNetParser.createNeuralNet(42L, "sleep.fit", data, null);

        // Both bounds are FIT times shifted by GARMIN_EPOCH; 1_000_003_600 − 1_000_000_000 puts
        // the end 3600 seconds after the start.
        assertEquals(1_000_000_000L + GARMIN_EPOCH, neuralNet.getTimestampStart());
        assertEquals(1_000_003_600L + GARMIN_EPOCH, neuralNet.getTimestampEnd());
        assertEquals(42L, neuralNet.getDeviceId());
        // The file bytes are stored unchanged as the content.
        assertArrayEquals(data, neuralNet.getContent());
    }

    @Test
    public void endDefaultsToThirtySecondsAfterStartAndCompressedOrBrokenInputIsHandled() {
        NeuralNetworkInfoMesg info = new NeuralNetworkInfoMesg();
        info.setTimestamp(new DateTime2(2_000_000L));
        byte[] data = file(info);
        long start = 2_000_000L + GARMIN_EPOCH;

        // With only the info message, its timestamp is the start and the end falls back to start +
        // 30.
        assertArrayEquals(new long[]{start, start + 30}, NeuralNetParser.parseFileTimestamps(data, false, 1L));

        // [14-byte header][15-byte signature][deflated rest] inflates back to the same file; the
        // parser skips the signature without reading it.
        Deflater deflater = new Deflater();
        deflater.setInput(Arrays.copyOfRange(data, 14, data.length));
        deflater.finish();
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        compressed.write(data, 0, 14);
        compressed.write(new byte[15], 0, 15);
        // This single deflate call writes at most 4096 bytes and returns how many, so only those
        // are appended after the signature.
        compressed.write(buffer, 0, deflater.deflate(buffer));
        assertArrayEquals(new long[]{start, start + 30},
                NeuralNetParser.parseFileTimestamps(compressed.toByteArray(), true, 1L));

        // Three bytes are no readable FIT file, so createNeuralNet returns null instead of
        // throwing.
        assertNull(NeuralNetParser.createNeuralNet(1L, "broken.fit", new byte[]{1, 2, 3}, null));
    }
}
