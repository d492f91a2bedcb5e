/*
 * Encodes two RecordMesg and one LapMesg with FitEncoder, then decodes the bytes through
 * MesgBroadcaster. It checks that each listener gets only its own message type, with the field
 * values intact. It runs on the plain JVM, without Robolectric.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class MesgBroadcasterTest {

    /**
     * This interface is declared only in this test, yet the test expects records to arrive through
     * it just as laps arrive through LapListener.
     */
    interface RecordSink {
        void onRecord(RecordMesg record);
    }

    @Test
    public void decodedMessagesReachTheListenersOfTheirType() {
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        for (int i = 0; i < 2; i++) {
            RecordMesg record = new RecordMesg();
            record.setTimestamp(new DateTime2(1000L + i));
            record.setHeartRate((short) (120 + i));
            record.setAltitude(100.0f + i);
            record.setSpeed(2.5f);
            encoder.writeMessage(record);
        }
        LapMesg lap = new LapMesg();
        lap.setStartTime(new DateTime2(1000L));
        lap.setTimestamp(new DateTime2(1001L));
        lap.setTotalDistance(12.34f);
        encoder.writeMessage(lap);

        List<RecordMesg> records = new ArrayList<RecordMesg>();
        List<LapMesg> laps = new ArrayList<LapMesg>();
        MesgBroadcaster broadcaster = new MesgBroadcaster(new FitFileDecoder());
        broadcaster.addListener((RecordSink) records::add);
        broadcaster.addListener((LapListener) laps::add);
        broadcaster.read(new ByteArrayInputStream(encoder.finish()));

        assertEquals(2, records.size());
        assertEquals(Long.valueOf(1001L), records.get(1).getTimestamp().getValue());
        assertEquals(Short.valueOf((short) 121), records.get(1).getHeartRate());
        assertEquals(101.0f, records.get(1).getAltitude(), 0f);
        assertEquals(2.5f, records.get(0).getSpeed(), 0f);
        assertEquals(1, laps.size());
        assertEquals(Long.valueOf(1000L), laps.get(0).getStartTime().getValue());
        // 12.34 has no exact float form, so it is compared within 1e-4, while 101.0 and 2.5 are
        // exact and are compared with a zero delta.
        assertEquals(12.34f, laps.get(0).getTotalDistance(), 1e-4f);
    }
}
