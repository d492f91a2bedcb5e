/*
 * Encodes a small FIT monitoring file in memory, replays it through a message broadcaster into
 * MotionIntensityHandler, and checks the motion intensities the handler hands to SyncData. The
 * handler is licensed for the MOTION_INTENSITY feature and subscribes to the broadcaster before
 * the bytes are read. It is finished before its results are applied. Only the walking record
 * carries an intensity, so exactly one entry is expected, beginning at T0 in Unix seconds.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;

import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.sync.MotionIntensity;
import com.garmin.health.sync.SyncData;
import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotionIntensityHandlerTest {

    /**
     * Full timestamp in FIT seconds carried by both the file id and the packet event; the test
     * expects the walking minute to begin at exactly this value once it is converted to Unix time.
     */
    private static final long T0 = 999_999_960L;

    private static byte[] monitoringFile() {
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        FileIdMessage fileId = new FileIdMessage();
        fileId.setTimeCreated(new DateTime2(T0));
        encoder.writeMessage(fileId);
        PacketEvent info = new PacketEvent();
        info.setTimestamp(new DateTime2(T0));
        encoder.writeMessage(info);
        // A compact minute of walking at intensity 3, then a heart rate alone, which has no intensity.
        MonitoringMesg walking = new MonitoringMesg();
        // Masking with 0xFFFF keeps only the low 16 bits of T0 + 60, as a compact timestamp holds
        // them; the begin expected below is one minute earlier, at T0.
        walking.setTimestamp16((int) ((T0 + 60) & 0xFFFF));
        walking.setActivityType(LegacyActivityType.WALKING);
        walking.setIntensity(3f);
        encoder.writeMessage(walking);
        MonitoringMesg heartRate = new MonitoringMesg();
        heartRate.setTimestamp16((int) ((T0 + 120) & 0xFFFF));
        heartRate.setHeartRate((short) 70);
        encoder.writeMessage(heartRate);
        return encoder.finish();
    }

    @Test
    public void monitoringFileBecomesMotionIntensities() {
        LicenseResults license = new LicenseResults(EnumSet.of(LicenseProto.Feature.MOTION_INTENSITY),
                Collections.emptySet(), Collections.emptySet());
        MotionIntensityHandler handler = new MotionIntensityHandler(license);
        MesgBroadcaster broadcaster = new MesgBroadcaster(new FitFileDecoder());
        handler.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Subscribing comes before read because the broadcaster delivers messages while it reads
        // the stream; the time zone is set first as well.
        handler.startProcessing(broadcaster);
        broadcaster.read(new ByteArrayInputStream(monitoringFile()));
        // finishProcessing runs before applySyncData, so the handler has closed its last record
        // before results are copied out.
        handler.finishProcessing();
        SyncData data = new SyncData();
        handler.applySyncData(data);
        List<MotionIntensity> intensities = data.getMotionIntensityList();
        // The heart-rate record has no intensity and adds no entry, so the single entry is the
        // walking minute.
        assertEquals(1, intensities.size());
        assertEquals(3f, intensities.get(0).getIntensityLevel(), 0.01f);
        // The handler hands the begin on in Unix time.
        assertEquals(GarminEpochTime.toUnixTime(T0, TimeUnit.SECONDS, TimeUnit.SECONDS),
                intensities.get(0).getTimestamp().getBeginTimestampSeconds());
    }
}
