/*
 * Encodes two stress readings as a FIT file and runs them through StressSync, which is licensed
 * for STRESS and attached to a MesgBroadcaster. It then checks what applySyncData puts into a
 * SyncData. The test sets the time zone and attaches the broadcaster before reading, and calls
 * reset after reading but before the data is applied.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;

import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.sync.SyncData;
import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StressSyncTest {

    /** The stress readings of a file come out in the sync data, in file order. */
    @Test
    public void stressFileFillsSyncData() {
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        for (int i = 0; i < 2; i++) {
            StressLevelMesg stress = new StressLevelMesg();
            // Readings are 180 s apart, so the second one lands at 1180 FIT seconds with a level
            // of 26.
            stress.setTimestamp(new DateTime2(1000L + 180 * i));
            stress.setStressLevelValue((short) (25 + i));
            encoder.writeMessage(stress);
        }
        LicenseResults license = new LicenseResults(EnumSet.of(LicenseProto.Feature.STRESS),
                Collections.emptySet(), Collections.emptySet());
        SyncCallbacks<SyncData> handler = new StressSync(license);
        MesgBroadcaster broadcaster = new MesgBroadcaster(new FitFileDecoder());
        handler.setTimeZone(TimeZone.getTimeZone("UTC"));
        handler.addListener(broadcaster);
        broadcaster.read(new ByteArrayInputStream(encoder.finish()));
        handler.reset();
        SyncData data = new SyncData();
        handler.applySyncData(data);

        assertEquals(2, data.getStressList().size());
        assertEquals(Integer.valueOf(26), data.getStressList().get(1).getStressLevelValue());
        // Timestamps come out shifted by DateTime.OFFSET, so 1180 is expected as 1180 + OFFSET.
        assertEquals(1180L + DateTime.OFFSET, data.getStressList().get(1).getTimestamp());
    }
}
