/*
 * Checks that ActivitySyncHandler produces activities only when the license grants the ACTIVITIES
 * feature. sync() sets a time zone and a file id and attaches the handler to a broadcaster. It
 * then decodes a minimal file holding one session and one summary, resets the handler, and copies
 * the results into a fresh SyncData with applySyncData. Only the feature set differs between the
 * two tests.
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
public class ActivitySyncHandlerTest {

    private static byte[] activityFile() {
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        LapMessage session = new LapMessage();
        session.setStartTime(new DateTime2(1000L));
        session.setTimestamp(new DateTime2(1060L));
        session.setSport(Sport2.RUNNING);
        encoder.writeMessage(session);
        SummaryMessage summary = new SummaryMessage();
        summary.setTimestamp(new DateTime2(1060L));
        encoder.writeMessage(summary);
        return encoder.finish();
    }

    /** Runs the handler the way the file processor does and returns the sync data it fills. */
    private static SyncData sync(EnumSet<LicenseProto.Feature> features) {
        // Only the first set, the features, varies between tests; the other two sets are empty.
        LicenseResults license = new LicenseResults(features, Collections.emptySet(), Collections.emptySet());
        SyncCallbacks<SyncData> handler = new ActivitySyncHandler(license);
        MesgBroadcaster broadcaster = new MesgBroadcaster(new FitFileDecoder());
        // Fixing the zone to UTC keeps the results independent of the default time zone of the JVM
        // running the test.
        handler.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The file id set here is expected on every produced activity, as the licensed test checks
        // with 7.
        handler.setFileId(7L);
        // The handler attaches itself to the broadcaster, the reverse of the
        // broadcaster.addListener call used in the other tests.
        handler.addListener(broadcaster);
        broadcaster.read(new ByteArrayInputStream(activityFile()));
        // reset is called after reading but before applySyncData. The licensed test still expects
        // its activity, so this reset does not discard what was decoded.
        handler.reset();
        SyncData data = new SyncData();
        handler.applySyncData(data);
        return data;
    }

    @Test
    public void licensedActivityFileFillsSyncData() {
        SyncData data = sync(EnumSet.of(LicenseProto.Feature.ACTIVITIES));
        assertEquals(1, data.getActivityList().size());
        assertEquals(7L, data.getActivityList().get(0).getFileId());
    }

    @Test
    public void activitiesWithoutLicenceAreNotProcessed() {
        // STRESS alone does not include ACTIVITIES, so the same file yields an empty activity
        // list.
        SyncData data = sync(EnumSet.of(LicenseProto.Feature.STRESS));
        assertEquals(0, data.getActivityList().size());
    }
}
