/*
 * Checks how the library takes in logging files. In storeProcessAndReadBack, a file built with
 * FitEncoder, either plain or with everything after its header deflated, goes through
 * LoggingFileProcessor into the stores that HealthServiceBridge opens. It is then read back
 * through requestLogSync, which keeps only the licensed logging features. Each step there is
 * awaited before the next, because each one reads what the previous step stored. The other tests
 * drive single parts directly: LegacyLoggingProcessor with an insert that throws,
 * AccelerometerLoggingProcessor with a gap between samples, and a device store that has one entry
 * removed.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.database.dtos.RawAccelerometerLog;
import com.garmin.health.database.LoggingDatabaseTest;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.licensing.LicenseProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.Deflater;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoggingDatabaseTest.PlainSupportFactory.class)
public class LoggingFileProcessorTest {
    /**
     * T0 is the time written into the file. UNIX_T0 is that same second converted by
     * GarminEpochTime, and the read-back window and the expected timestamps are given in it.
     */
    private static final long T0 = 999_999_960L;
    private static final long UNIX_T0 = GarminEpochTime.toUnixTime(T0, java.util.concurrent.TimeUnit.SECONDS, java.util.concurrent.TimeUnit.SECONDS);

    /**
     * fieldValues holds pairs of field number and value, so its length must be even. A single
     * value goes to index 0, and an Object[] value is spread over indexes 0, 1 and on. For
     * example, (2, {70, 71}) sets field 2 to 70 at index 0 and to 71 at index 1.
     */
    private static Mesg message(Mesg mesg, Object... fieldValues) {
        for (int i = 0; i < fieldValues.length; i += 2) {
            Object value = fieldValues[i + 1];
            Object[] values = value instanceof Object[] ? (Object[]) value : new Object[]{value};
            for (int index = 0; index < values.length; index++) {
                mesg.setFieldValue((Integer) fieldValues[i], index, values[index]);
            }
        }
        return mesg;
    }

    /** A logging file as the device writes it: heart rate, steps, stress and SpO2 from T0 on. */
    private static byte[] loggingFile() {
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        FileIdMessage fileId = new FileIdMessage();
        fileId.setTimeCreated(new DateTime2(T0));
        encoder.writeMessage(fileId);
        // Field 253 is the FIT timestamp field. The two values in field 2 come back as two heart
        // rate samples, and the second one is stamped UNIX_T0 + 1.
        encoder.writeMessage(message(new HsaHeartRateMesg(), 253, T0, 0, 1, 1, (short) 1,
                2, new Object[]{(short) 70, (short) 71}));
        // These two step logs, at T0 and T0 + 30 with counts 100 and 112, are read back as a
        // single entry: 112 - 100 = 12 steps over 30 seconds.
        encoder.writeMessage(message(new StepLogMesg(), 253, T0, 0, 65519, 1, 100L));
        encoder.writeMessage(message(new StepLogMesg(), 253, T0 + 30, 0, 65518, 1, 112L));
        encoder.writeMessage(message(new StressMessage(), 253, T0, 0, 60, 1, (byte) 30));
        encoder.writeMessage(message(new PulseOxMesg(), 253, T0, 0, 60, 1, (short) 97));
        MonitoringMesg end = new MonitoringMesg();
        end.setTimestamp(new DateTime2(T0 + 60));
        encoder.writeMessage(end);
        return encoder.finish();
    }

    /** Hands the file to the logging processor as a download does, processes it and reads the logs back. */
    private static LegacyLoggingResult storeProcessAndReadBack(long unitId, byte[] file) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // SpO2 is logged on the device but not licensed, so it is not kept.
        InitArgs args = InitArgs.builder().setFilesDirPath(context.getFilesDir().getPath()).setFeatures(Collections.emptyList(), null,
                Arrays.asList(LicenseProto.LoggingFeature.LOGGING_HEART_RATE,
                        LicenseProto.LoggingFeature.LOGGING_STEPS,
                        LicenseProto.LoggingFeature.LOGGING_STRESS)).build();
        // The DeviceProvider proxy answers null to every call, so the processor finds no device
        // for the unit id.
        HealthServiceBridge bridge = new HealthServiceBridge(context, args, new BaseHealthService.DatabaseSet(context, args));
        LoggingFileProcessor processor = new LoggingFileProcessor(args, bridge.getFileStore(),
                bridge.createFitFileAccess(), bridge.createSyncCallbacks(), (DeviceProvider) Proxy.newProxyInstance(
                DeviceProvider.class.getClassLoader(), new Class<?>[]{DeviceProvider.class}, (proxy, method, methodArgs) -> null));

        // sendData stores the file under unitId, and sendFile then processes what was stored. The
        // progress callback keeps only the last value it was given, which the test expects to be
        // 50.
        processor.sendData(unitId, file).get();
        AtomicReference<Integer> progress = new AtomicReference<>();
        processor.sendFile(unitId, progress::set, null).get();
        assertEquals(Integer.valueOf(50), progress.get());
        // The processed file is marked so, and no later sync takes it again.
        assertEquals(0, (int) ThreadPools.getListeningExecutor().submit(() -> bridge.createFitFileAccess().countFitFiles(unitId)).get());

        // No device is known under the unit id, so the logs are keyed by the id itself.
        AtomicReference<LegacyLoggingResult> read = new AtomicReference<>();
        // The window runs from one second before T0 to 100 seconds after it, so it covers every
        // record in the file, from T0 up to T0 + 60.
        bridge.requestLogSync(Long.toString(unitId), UNIX_T0 - 1, UNIX_T0 + 100, read::set).get();
        return read.get();
    }

    @Test
    public void loggedFileIsStoredDecodedUnderTheLicenceAndReadBack() throws Exception {
        // Heart rate, steps and stress come back. The pulse-ox message is dropped because its
        // logging feature is not in the licence.
        LegacyLoggingResult result = storeProcessAndReadBack(42L, loggingFile());
        assertEquals(2, result.getHeartRateList().size());
        assertEquals(71, result.getHeartRateList().get(1).getHeartRate());
        assertEquals(UNIX_T0 + 1, result.getHeartRateList().get(1).getTimestamp());
        assertEquals(1, result.getStepList().size());
        assertEquals(12L, result.getStepList().get(0).getStepCount());
        assertEquals(30, result.getStepList().get(0).getDuration());
        assertEquals(30, result.getStressList().get(0).getStressScore());
        assertTrue(result.getPulseOxList().isEmpty());
    }

    @Test
    public void compressedLoggedFileIsInflatedBeforeDecoding() throws Exception {
        // As the device sends it: the FIT header, the marker, then the rest deflated.
        byte[] file = loggingFile();
        Deflater deflater = new Deflater();
        // A FIT 2.0 header is 14 bytes long, so the header stays as it is and only the bytes after
        // it are compressed.
        deflater.setInput(Arrays.copyOfRange(file, 14, file.length));
        deflater.finish();
        // The buffer is the file's length plus 64 bytes, which leaves room for the whole deflated
        // body in one deflate call. size is the number of bytes that call wrote.
        byte[] deflated = new byte[file.length + 64];
        int size = deflater.deflate(deflated);
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        // The compressed layout is the plain header, then the FitFileProcessor.HEADER_BYTES
        // marker, then the deflated body.
        compressed.write(file, 0, 14);
        compressed.write(FitFileProcessor.HEADER_BYTES);
        compressed.write(deflated, 0, size);

        LegacyLoggingResult result = storeProcessAndReadBack(43L, compressed.toByteArray());
        assertEquals(2, result.getHeartRateList().size());
        assertEquals(1, result.getStepList().size());
    }

    @SuppressWarnings("unchecked")
    private static <T> T answering(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        // Builds a dynamic proxy of the interface, with every call going to the handler.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    @Test
    public void aTableThatFailsToStoreDoesNotStopTheOthers() {
        FitFile file = FileStore.createFitFileUncompressed(7L, loggingFile());
        // countFitFiles answers 1. Every other call answers a list that holds the one file for
        // unit 7.
        HealthDataAccess.FitFileStore files = answering(HealthDataAccess.FitFileStore.class,
                (proxy, method, methodArgs) -> method.getName().equals("countFitFiles") ? 1 : Collections.singletonList(file));
        List<String> stored = new ArrayList<>();
        // The insert proxy throws on heart rate logs. For any other call whose first argument is a
        // non-empty list, it records the method's name. Stress is not licensed here, so only
        // onStepLogs should be recorded.
        FileTransfer.InsertCapability insert = answering(FileTransfer.InsertCapability.class, (proxy, method, methodArgs) -> {
            if (method.getName().equals("onHeartRateLogs")) {
                throw new IllegalStateException("heart rate table full");
            }
            if (!((List<?>) methodArgs[0]).isEmpty()) {
                stored.add(method.getName());
            }
            return null;
        });
        LicenseResults license = new LicenseResults(Collections.emptySet(), Collections.emptySet(),
                EnumSet.of(LicenseProto.LoggingFeature.LOGGING_HEART_RATE, LicenseProto.LoggingFeature.LOGGING_STEPS));
        Context context = ApplicationProvider.getApplicationContext();
        // Calling sync directly, the heart rate insert throws inside sync, and the test expects
        // sync to finish without throwing and the steps to still be stored.
        new LegacyLoggingProcessor("AA:BB", new Auditor(0L, context.getFilesDir()),
                answering(FileTransfer.FileStore.class, (proxy, method, methodArgs) -> null), license)
                .sync(7L, insert, files, null);
        assertEquals(Collections.singletonList("onStepLogs"), stored);
    }

    @Test
    public void accelerometerMessageAfterAGapTakesTheAverageIntervalAndTheLastIsFlushed() {
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        // One second of 32 kHz ticks, then a three-second gap.
        encoder.writeMessage(message(new HsaAccelerometerMesg(), 253, T0, 5, 0L));
        encoder.writeMessage(message(new HsaAccelerometerMesg(), 253, T0 + 1, 5, 32768L));
        encoder.writeMessage(message(new HsaAccelerometerMesg(), 253, T0 + 4, 5, 4 * 32768L));
        LicenseResults license = new LicenseResults(Collections.emptySet(), Collections.emptySet(),
                EnumSet.of(LicenseProto.LoggingFeature.LOGGING_ACCELEROMETER));
        AccelerometerLoggingProcessor processor = new AccelerometerLoggingProcessor("AA:BB", license);
        MesgBroadcaster broadcaster = new MesgBroadcaster(new FitFileDecoder());
        processor.addListener(broadcaster);
        broadcaster.read(new java.io.ByteArrayInputStream(encoder.finish()));
        // reset runs after the whole file is read and before applySyncData. The test expects three
        // logs, so the third message has been written out by this point.
        processor.reset();
        LegacyLoggingResult result = new LegacyLoggingResult();
        processor.applySyncData(result);

        List<RawAccelerometerLog> logs = result.getRawAccelerometerList();
        assertEquals(3, logs.size());
        // Both later logs carry 32768. For the third, across the gap, that is the average interval
        // and not the 3 × 32768 ticks that actually passed.
        assertEquals(32768, logs.get(1).getIntervalValue());
        assertEquals(UNIX_T0 * 1000 + 4000, logs.get(2).getTimestampMs());
        assertEquals(32768, logs.get(2).getIntervalValue());
    }

    @Test
    public void removingOneStoredEntryOfADeviceKeepsItsOtherEntries() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        InitArgs args = InitArgs.builder().setFilesDirPath(context.getFilesDir().getPath()).build();
        // A bridge with only a files path, with no licence features, is enough for the device
        // store.
        HealthDataAccess.DeviceStore store = new HealthServiceBridge(context, args,
                new BaseHealthService.DatabaseSet(context, args)).createWorkoutAccess();
        // Each save and remove is awaited before the next call, so find sees every change that
        // came before it.
        store.save(new StoredEntry("AA:BB", "heart_rate", "on")).get();
        store.save(new StoredEntry("AA:BB", "steps", "on")).get();

        store.remove("AA:BB", "heart_rate").get();
        assertNull(store.find("AA:BB", "heart_rate").get());
        assertEquals("on", store.find("AA:BB", "steps").get().getData());
    }
}
