/*
 * Checks that ActivityMessageHandler, registered on a MesgBroadcaster, assembles decoded FIT
 * messages into Activity objects. The test writes records, a lap, a set, sport info, a session and
 * a summary with FitEncoder. It then decodes the bytes through the broadcaster and reads
 * getActivities. The order of the written messages decides the grouping: records become part of
 * the lap or set that follows them.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;

import com.garmin.health.sync.Activity;
import com.garmin.health.sync.Sport;
import java.io.ByteArrayInputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMessageHandlerTest {

    private static RecordMesg record(long time) {
        RecordMesg record = new RecordMesg();
        record.setTimestamp(new DateTime2(time));
        record.setHeartRate((short) 100);
        return record;
    }

    /** An activity file decoded through the broadcaster comes out as one Activity with its lap, set and sport. */
    @Test
    public void activityFileBecomesActivity() {
        // Messages are written in the order the handler is expected to group them, so the records
        // at 1000 and 1001 come before the lap.
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        encoder.writeMessage(record(1000L));
        encoder.writeMessage(record(1001L));
        LapMesg lap = new LapMesg();
        lap.setStartTime(new DateTime2(1000L));
        lap.setTimestamp(new DateTime2(1001L));
        lap.setTotalDistance(12.5f);
        encoder.writeMessage(lap);
        encoder.writeMessage(record(1002L));
        SetMesg set = new SetMesg();
        set.setRepetitions(10);
        set.setSetType((short) 1);
        set.setCategory(0xFFFE);
        encoder.writeMessage(set);
        SessionInfoMessage sport = new SessionInfoMessage();
        sport.setSport(Sport2.RUNNING);
        sport.setSubSport(SubSport.TRAIL);
        sport.setSportName("Trail run");
        encoder.writeMessage(sport);
        // This LapMessage, with its 2.0 elapsed time, is what the test expects to supply the
        // activity's total elapsed time.
        LapMessage session = new LapMessage();
        session.setStartTime(new DateTime2(1000L));
        session.setTimestamp(new DateTime2(1002L));
        session.setSport(Sport2.RUNNING);
        session.setTotalElapsedTime(2.0f);
        encoder.writeMessage(session);
        // The summary, with a session count of 1, is written last, after the session it counts.
        SummaryMessage summary = new SummaryMessage();
        summary.setTimestamp(new DateTime2(1002L));
        summary.setSessionCount(1);
        encoder.writeMessage(summary);

        ActivityMessageHandler handler = new ActivityMessageHandler();
        MesgBroadcaster broadcaster = new MesgBroadcaster(new FitFileDecoder());
        broadcaster.addListener(handler);
        // The handler is filled while read runs, so getActivities can be called as soon as read
        // returns.
        broadcaster.read(new ByteArrayInputStream(encoder.finish()));

        List<Activity> activities = handler.getActivities();
        assertEquals(1, activities.size());
        Activity activity = activities.get(0);
        assertEquals(2.0f, activity.getTotalElapsedTime(), 1e-3f);
        assertEquals(1, activity.getLaps().size());
        // The lap holds the two records at 1000 and 1001. The record at 1002 goes to the set
        // instead.
        assertEquals(2, activity.getLaps().get(0).getRecords().size());
        assertEquals(12.5f, activity.getLaps().get(0).getTotalDistance(), 1e-3f);
        assertEquals(1, activity.getSets().size());
        assertEquals(10, activity.getSets().get(0).getNumberOfRepetitions());
        // The set keeps the record that came before it after the handler clears its list.
        assertEquals(1, activity.getSets().get(0).getRecords().size());
        // The Sport2 and SubSport values from the sport message are expected to come out as the
        // sync API's Sport enum values.
        assertEquals(Sport.SportType.RUNNING, activity.getSportType());
        assertEquals("Trail run", activity.getSportName());
        assertEquals(Sport.SubSport.TRAIL, activity.getSubSport());
    }
}
