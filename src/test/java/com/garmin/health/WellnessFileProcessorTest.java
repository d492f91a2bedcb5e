/*
 * Builds a small monitoring FIT file in memory and feeds it to WellnessFileProcessor, registered
 * as a listener on a decoding broadcaster, then collects the epochs it applies to a SyncData. The
 * licence features passed in decide which fields survive. With HEART_RATE the epoch keeps its
 * heart rate; without it the rate reads 0 and the steps are unchanged.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;

import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.sync.SyncData;
import com.garmin.health.sync.WellnessEpoch;
import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WellnessFileProcessorTest {

    /**
     * Seconds on the FIT clock. T0 + 60 = 1_000_000_020 is the minute that both monitoring
     * messages describe.
     */
    private static final long T0 = 999_999_960L;

    private static byte[] monitoringFile() {
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        FileIdMessage fileId = new FileIdMessage();
        fileId.setTimeCreated(new DateTime2(T0));
        encoder.writeMessage(fileId);
        PacketEvent info = new PacketEvent();
        info.setTimestamp(new DateTime2(T0));
        info.setActivityType(0, LegacyActivityType.WALKING);
        info.setMaxValue(0, 2.0f);
        info.setAverageValue(0, 1.0f);
        encoder.writeMessage(info);
        // A heart rate stamped by its low 16 bits, and a walking minute of 20 steps over the same minute.
        MonitoringMesg heartRate = new MonitoringMesg();
        // Only the low 16 bits are written: 1_000_000_020 and 0xFFFF = 51_732. They resolve
        // against the full timestamp written before, so the rate lands in the walking minute, as
        // the single epoch asserted below shows.
        heartRate.setTimestamp16((int) ((T0 + 60) & 0xFFFF));
        heartRate.setHeartRate((short) 70);
        encoder.writeMessage(heartRate);
        MonitoringMesg walking = new MonitoringMesg();
        walking.setTimestamp(new DateTime2(T0 + 60));
        walking.setActivityType(LegacyActivityType.WALKING);
        // 10 cycles, which the assertions below expect back as 20 steps.
        walking.setCycles(10f);
        encoder.writeMessage(walking);
        return encoder.finish();
    }

    /** Runs the wellness processor the way the file processor does and returns its epochs. */
    private static List<WellnessEpoch> sync(EnumSet<LicenseProto.Feature> features) {
        LicenseResults license = new LicenseResults(features, Collections.emptySet(), Collections.emptySet());
        SyncCallbacks<SyncData> processor = new WellnessFileProcessor(license);
        MesgBroadcaster broadcaster = new MesgBroadcaster(new FitFileDecoder());
        processor.setTimeZone(TimeZone.getTimeZone("UTC"));
        processor.setFileId(3L);
        // The processor subscribes before the read, so it sees every message. Any failure goes to
        // a handler that ignores it.
        processor.addListener(broadcaster, failure -> { });
        broadcaster.read(new ByteArrayInputStream(monitoringFile()));
        // Called only after the whole file has been read, and before applySyncData.
        processor.reset();
        SyncData data = new SyncData();
        processor.applySyncData(data);
        return data.getWellnessEpochs();
    }

    @Test
    public void monitoringFileBecomesWellnessEpochs() {
        List<WellnessEpoch> epochs = sync(EnumSet.of(LicenseProto.Feature.STEPS, LicenseProto.Feature.HEART_RATE));
        // Heart rate and steps merge into one epoch for the minute.
        assertEquals(1, epochs.size());
        assertEquals(20, epochs.get(0).getWellnessData().getSteps());
        assertEquals(70, epochs.get(0).getWellnessData().getHeartRate());
    }

    @Test
    public void unlicensedHeartRateIsCleared() {
        List<WellnessEpoch> epochs = sync(EnumSet.of(LicenseProto.Feature.STEPS));
        assertEquals(1, epochs.size());
        assertEquals(20, epochs.get(0).getWellnessData().getSteps());
        // Without HEART_RATE the rate is zeroed, but the epoch itself is kept.
        assertEquals(0, epochs.get(0).getWellnessData().getHeartRate());
    }
}
