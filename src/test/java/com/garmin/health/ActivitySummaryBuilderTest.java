/*
 * Checks that ActivitySummaryBuilder restores a complete activity file from one that holds only
 * records and setup messages. rebuild connects a FitDecoder to the builder, and the builder
 * forwards every message it outputs into a list. build is called after decoding, so the lap,
 * session and activity messages come after every record. The tests compare the names and values of
 * the output messages. They cover the file id and device_info messages present even when the input
 * lacks them, and the dropping of records whose times are invalid or go backwards.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ActivitySummaryBuilderTest {

    /**
     * The base time is large so that START - 10 is still a real earlier time, and offsets such as
     * 60 and 172800 are easy to trace.
     */
    private static final long START = 1_000_000_000L;

    private static RecordMesg record(long time, float distance) {
        RecordMesg record = new RecordMesg();
        record.setTimestamp(new DateTime2(time));
        record.setDistance(distance);
        return record;
    }

    /** Decodes the file through the builder, builds, and gives what the builder handed on. */
    private static List<FitMessage> rebuild(byte[] file) throws Exception {
        ActivitySummaryBuilder builder = new ActivitySummaryBuilder();
        List<FitMessage> out = new ArrayList<>();
        // out collects each message the builder hands on, in order, which is what the name
        // assertions compare.
        builder.onDeviceStatus(out::add);
        FitDecoder decoder = new FitDecoder();
        decoder.onDeviceStatus(builder);
        // The whole file is decoded into the builder first. build must come afterwards so that the
        // closing messages follow every record.
        decoder.decodeMesg(ProfileConstants.DEFAULT_MESG_NUM, file);
        builder.build();
        return out;
    }

    private static List<String> names(List<FitMessage> messages) {
        List<String> names = new ArrayList<>();
        for (FitMessage message : messages) {
            names.add(message.getName());
        }
        return names;
    }

    /** An activity file that lost its summaries gets lap, session and activity back from its records. */
    @Test
    public void activityFileWithoutSummariesIsRebuilt() throws Exception {
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        FileIdMessage fileId = new FileIdMessage();
        fileId.setType(ActivityType.ACTIVITY.getValue());
        fileId.setManufacturer(1);
        fileId.setSerialNumber(42L);
        encoder.writeMessage(fileId);
        ActivityMessage creator = new ActivityMessage();
        creator.setIndex((short) 0);
        encoder.writeMessage(creator);
        SessionInfoMessage sport = new SessionInfoMessage();
        sport.setSport(Sport2.RUNNING);
        sport.setSubSport(SubSport.TRAIL);
        encoder.writeMessage(sport);
        EventMesg start = new EventMesg();
        start.setTimestamp(new DateTime2(START));
        start.setCategory(ActivityCategory2.TIMER);
        encoder.writeMessage(start);
        // Three records over 120 s reach a distance of 300, and the rebuilt lap and activity
        // totals are expected to match.
        encoder.writeMessage(record(START, 0f));
        encoder.writeMessage(record(START + 60, 150f));
        encoder.writeMessage(record(START + 120, 300f));

        List<FitMessage> out = rebuild(encoder.finish());

        assertEquals(List.of("file_id", "device_info", "sport", "event", "record", "record", "record",
                "lap", "session", "activity"), names(out));
        FileIdMessage rebuiltId = new FileIdMessage(out.get(0));
        assertEquals(Long.valueOf(42L), rebuiltId.getSerialNumber());
        // The input file id had no creation time; the rebuilt one takes START, the time of the
        // first event and record. The message at index 1 is also stamped with START.
        assertEquals(Long.valueOf(START), rebuiltId.getTimeCreated().getValue());
        assertEquals(Long.valueOf(START), new ActivityMessage(out.get(1)).getTimestamp().getValue());
        LapMesg lap = new LapMesg(out.get(7));
        // The lap starts at the first record. Its elapsed time is 120 - 0. Its distance is the
        // last record's 300, not the sum 0 + 150 + 300 = 450.
        assertEquals(Long.valueOf(START), lap.getStartTime().getValue());
        assertEquals(120f, lap.getTotalElapsedTime(), 1e-3f);
        assertEquals(300f, lap.getTotalDistance(), 1e-2f);
        LapMessage session = new LapMessage(out.get(8));
        assertEquals(Sport2.RUNNING, session.getSportType());
        assertEquals(SubSport.TRAIL, session.getSubSport());
        // One lap gives a lap count of 1. The sport and sub-sport come from the sport message
        // written into the input.
        assertEquals(Integer.valueOf(1), session.getLapCount());
        SummaryMessage activity = new SummaryMessage(out.get(9));
        assertEquals(Integer.valueOf(1), activity.getSessionCount());
        // The activity's timer time matches the lap's 120 s span.
        assertEquals(120f, activity.getTotalTimerTime(), 1e-3f);
    }

    /**
     * Records without a valid time or earlier than the last one are skipped; one 48 hours after
     * the last ends the activity. Without a file id one is made, and the sport is generic.
     */
    @Test
    public void recordsOutOfOrderOrWithoutValidTimeAreLeftOutAndTwoDaysEndTheActivity() throws Exception {
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        // Trace of the records. START is kept. The INVALID time is skipped. START - 10 is earlier
        // than START and is skipped. START + 60 is kept. START + 60 + 172800 is 48 hours after the
        // last kept record, so it ends the activity and is not kept. START + 70 comes after that
        // and is left out too.
        encoder.writeMessage(record(START, 0f));
        encoder.writeMessage(record(DateTime.INVALID, 50f));
        encoder.writeMessage(record(START - 10, 60f));
        encoder.writeMessage(record(START + 60, 100f));
        encoder.writeMessage(record(START + 60 + 172800, 200f));
        encoder.writeMessage(record(START + 70, 110f));

        List<FitMessage> out = rebuild(encoder.finish());

        // The input has no file id, sport or event messages, so the output holds only the made
        // file id, device_info, the two kept records and the closing messages.
        assertEquals(List.of("file_id", "device_info", "record", "record", "lap", "session", "activity"),
                names(out));
        FileIdMessage fileId = new FileIdMessage(out.get(0));
        // The made file id is typed as an activity.
        assertEquals(Short.valueOf(ActivityType.ACTIVITY.getValue()), fileId.getType());
        assertEquals(Long.valueOf(START + 60), new RecordMesg(out.get(3)).getTimestamp().getValue());
        LapMesg lap = new LapMesg(out.get(4));
        // The lap covers only the two kept records, which gives 60 s and a distance of 100.
        assertEquals(60f, lap.getTotalElapsedTime(), 1e-3f);
        assertEquals(100f, lap.getTotalDistance(), 1e-2f);
        // With no sport message in the input, the session falls back to GENERIC.
        assertEquals(Sport2.GENERIC, new LapMessage(out.get(5)).getSportType());
    }
}
