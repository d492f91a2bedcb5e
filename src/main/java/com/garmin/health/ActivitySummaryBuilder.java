/*
 * Collects incoming FIT messages and, on build, sends listeners a rebuilt activity: a file id, an
 * activity message, the accumulator's header and preamble messages, the kept record messages, then
 * a session, a lap and a summary that span the first to the last kept record. onMessage feeds
 * every message into the accumulator, tries to keep the newest record (message number 20), and
 * captures a file id from the first message that is not number 105. Records are kept only while
 * inSession is true. The first record arriving 48 hours or more after the last kept one ends the
 * session, and nothing resets it.
 */
package com.garmin.health;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Rebuilds summary messages from the record messages it has received.
 */
public class ActivitySummaryBuilder implements SummaryBuilder, DeviceStatusListener {

    /**
     * Holds every message received; tryAddRecord and build read its activity file.
     */
    private final MessageAccumulator accumulator;
    private final ArrayList<MessageListener9> listeners;
    /**
     * Kept record messages in arrival order, each with a valid, non-decreasing timestamp; build
     * reads the first and last as the span.
     */
    private final ArrayList<FitMessage> records;
    /**
     * Random value set by build; used as the serial number only when a file id or activity message
     * has to be created.
     */
    private int activityId;
    private RecordMesg lastRecord;
    private boolean inSession;
    /**
     * True until the first message whose number is not 105 arrives; that message alone decides
     * whether a file id is captured.
     */
    private boolean firstRecordPending;
    private FileIdMessage fileIdMessage;

    public ActivitySummaryBuilder() {
        records = new ArrayList<>();
        listeners = new ArrayList<>();
        activityId = 0;
        lastRecord = null;
        inSession = true;
        firstRecordPending = true;
        fileIdMessage = null;
        accumulator = new MessageAccumulator();
    }

    private void generateId() {
        activityId = new Random().nextInt();
    }

    /**
     * Reads the last record from the accumulator, so it must run right after onMessage adds a
     * record message. Records that are out of order are dropped but the session continues; a gap
     * of 48 hours or more ends it. For example, if the last kept record is at 1000 s, then 900 is
     * dropped, 1000 is kept (equal times pass), and 1000 + 172800 sets inSession to false.
     */
    private void tryAddRecord() {
        if (!inSession) {
            return;
        }

        List<RecordMesg> records = accumulator.getActivityFile().getRecordMesgs();
        RecordMesg record = records.get(records.size() - 1);
        if (!hasValidTimestamp(record)) {
            return;
        }

        // The first valid record becomes the reference without any order or gap check.
        if (this.records.size() == 0) {
            this.records.add(record);
            lastRecord = record;
            return;
        }

        if (!isInOrder(lastRecord, record)) {
            return;
        }

        if (!isWithinTwoDays(lastRecord, record)) {
            inSession = false;
            return;
        }

        this.records.add(record);
        lastRecord = record;
    }

    @Override
    public void onMessage(FitMessage message) {
        message.prepare();

        accumulator.add(message);
        if (message.getNumber() == 20) {
            tryAddRecord();
        }

        // Runs after the record handling, so a record message arriving first also ends file id
        // capture without storing anything.
        captureFileId(message);
    }

    public boolean hasRecords() {
        return records.size() != 0;
    }

    private void captureFileId(FitMessage message) {
        if (!firstRecordPending)  {
            return;
        }

        if (message.getNumber() == 105) {
            return;
        }

        //  Just expect the first file id definition to be the correct one
        if (message.getNumber() == 0) {
            fileIdMessage = new FileIdMessage(message);
        }

        firstRecordPending = false;
    }

    private boolean isWithinTwoDays(RecordMesg start, RecordMesg end) {
        // 48 hours is 172800 seconds; the comparison is strict, so a gap of exactly 172800 counts
        // as out of range.
        return end.getTimestamp().toEpoch() < start.getTimestamp().toEpoch() + 60 * 60 * 48;
    }

    private void dispatchMessage(FitMessage message) {
        listeners.forEach(l -> l.onMessage(message));
    }

    @Override
    public void onDeviceStatus(MessageListener9 listener) {
        // Ignores null and listeners that are already registered, so each listener receives each
        // message once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void build() {
        // With no kept records nothing is sent and the id is not generated.
        if (records.size() == 0) {
            return;
        }

        generateId();

        ActivityFile activityFile = accumulator.getActivityFile();
        // The casts are needed because records is typed as FitMessage; it only ever holds
        // RecordMesg instances.
        RecordMesg firstRecord = (RecordMesg)records.get(0);
        RecordMesg endRecord = (RecordMesg)records.get(records.size()-1);
        DateTime2 dateTime = firstRecord.getTimestamp();

        FileIdMessage fileId = getFileId(dateTime);
        ActivityMessage activity = findOrCreateActivity(activityFile.getActivityMessages(), dateTime);
        LapMesg session = createSession(firstRecord, endRecord);
        LapMessage lap = createLap(firstRecord, endRecord, activityFile);
        SummaryMessage activitySummary = createActivitySummary(firstRecord, endRecord);

        // Listeners receive messages in this fixed order, with the records coming before the
        // session, lap and summary built from them.
        dispatchMessage(fileId);
        dispatchMessage(activity);
        dispatchAll(activityFile.getHeaderMessages());
        dispatchAll(activityFile.getPreambleMessages());
        dispatchAll(records);
        dispatchMessage(session);
        dispatchMessage(lap);
        dispatchMessage(activitySummary);
    }

    private LapMesg createSession(RecordMesg firstRecord, RecordMesg endRecord) {
        LapMesg session = new LapMesg();
        session.setMessageIndex(0);
        session.setStartTime(firstRecord.getTimestamp());
        session.setTimestamp(endRecord.getTimestamp());
        // Elapsed and timer time are both the whole span in seconds; for records at 1000 and 1600
        // both are 600.
        session.setTotalElapsedTime((float)(endRecord.getTimestamp().toEpoch()- firstRecord.getTimestamp().toEpoch()));
        session.setTotalTimerTime((float)(endRecord.getTimestamp().toEpoch() - firstRecord.getTimestamp().toEpoch()));
        // Distance is copied from the last record only when that record has one; otherwise the
        // session has no total distance.
        if (endRecord.getDistance() != null) {
            session.setTotalDistance(endRecord.getDistance());
        }

        return session;
    }

    private boolean hasValidTimestamp(FitMessage message) {
        // Field 253 is the timestamp field.
        Long timestamp = message.getLongValue(253);
        // Missing timestamps and those below 0x10000000 are not accepted
        return timestamp != null && timestamp >= 0x10000000;
    }

    private boolean isInOrder(RecordMesg start, RecordMesg end) {
        return start.getTimestamp().toEpoch() <= end.getTimestamp().toEpoch();
    }

    private FileIdMessage getFileId(DateTime2 dateTime) {
        // Reuses the captured file id and fills only its missing manufacturer and creation time.
        // That changes the captured message itself, so a later build sees the values filled in
        // here.
        FileIdMessage fileId = fileIdMessage;
        if (fileId == null) {
            fileId = new FileIdMessage();
            fileId.setType(ActivityType.ACTIVITY.getValue());
            fileId.setProduct(0);
            fileId.setSerialNumber((long) activityId);
        }

        if (fileId.getManufacturer() == null) {
            fileId.setManufacturer(255);
        }

        if (fileId.getTimeCreated() == null) {
            fileId.setTimeCreated(new DateTime2(dateTime));
        }

        return fileId;
    }

    private ActivityMessage findOrCreateActivity(List<ActivityMessage> existingActivities,
            DateTime2 timestamp) {

        // Reuses the first activity in the file whose index is 0; only when there is none is a
        // replacement built with fixed product fields and the generated serial number.
        ActivityMessage activity = existingActivities.stream()
                .filter(a -> a.getIndex() != null)
                .filter(a -> a.getIndex() == 0)
                .findFirst().orElse(null);
        if (activity == null) {
            activity = new ActivityMessage();
            activity.setIndex((short)0);
            activity.setManufacturer(255);
            activity.setProduct(0);
            activity.setName("File Activity Repair");
            activity.setSerialNumber((long) activityId);
            activity.setVersion(1.0f);
            activity.setTimestamp(new DateTime2(timestamp));
        }

        // Covers an existing activity that has no timestamp, giving it the first record's time.
        if (activity.getTimestamp() == null) {
            activity.setTimestamp(new DateTime2(timestamp));
        }

        return activity;
    }

    LapMessage createLap(RecordMesg firstRecord, RecordMesg endRecord,
            ActivityFile activityFile) {

        LapMessage lap = new LapMessage();
        lap.setMessageIndex(0);
        lap.setStartTime(firstRecord.getTimestamp());
        lap.setTimestamp(endRecord.getTimestamp());
        lap.setTotalElapsedTime((float) (endRecord.getTimestamp().toEpoch() - firstRecord.getTimestamp().toEpoch()));
        lap.setTotalTimerTime((float) (endRecord.getTimestamp().toEpoch() - firstRecord.getTimestamp().toEpoch()));
        lap.setFirstLapIndex(0);
        lap.setLapCount(1);

        // The sport comes from the first session info that has both sport and sub sport. If none
        // has both, the first lap message with both is used, and GENERIC is the last fallback.
        SessionInfoMessage sessionInfo = activityFile.getSessionInfoMessages()
            .stream()
                .filter(a -> a.getSport() != null)
                .filter(a -> a.getSubSport() != null)
            .findFirst()
            .orElse(null);

        if (sessionInfo != null) {
            lap.setSport(sessionInfo.getSport());
            lap.setSubSport(sessionInfo.getSubSport());
        } else {
            LapMesg existingLap = activityFile.getLapMesgs()
                .stream()
                    .filter(l -> l.getSport() != null)
                    .filter(l -> l.getSubSport() != null)
                .findFirst().orElse(null);

            if (existingLap != null) {
                lap.setSport(existingLap.getSport());
                lap.setSubSport(existingLap.getSubSport());
            } else {
                lap.setSport(Sport2.GENERIC);
                lap.setSubSport(SubSport.GENERIC);
            }
        }

        return lap;
    }

    private SummaryMessage createActivitySummary(RecordMesg first, RecordMesg end) {
        SummaryMessage summary = new SummaryMessage();
        summary.setTimestamp(end.getTimestamp());
        summary.setSessionCount(1);
        // The offset is the phone's current time zone at build time, not the zone in effect when
        // the records were made. With an offset of 3600 and an end at 1600, the local timestamp is
        // 5200.
        int timezoneOffsetSeconds = ZonedDateTime.now().getOffset().getTotalSeconds();
        summary.setLocalTimestamp(timezoneOffsetSeconds + end.getTimestamp().toEpoch());
        summary.setTotalTimerTime((float)(end.getTimestamp().toEpoch() - first.getTimestamp().toEpoch()));

        return summary;
    }

    private void dispatchAll(List<? extends FitMessage> msgs) {
        msgs.forEach(this::dispatchMessage);
    }
}
