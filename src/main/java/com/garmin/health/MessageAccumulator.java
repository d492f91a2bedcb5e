/*
 * Consumes messages in file order. Whether an unkept message lands in the header or the preamble
 * depends on whether any record has arrived yet.
 */
package com.garmin.health;

/**
 * Sorts the FIT messages of an activity into an {@link ActivityFile}. Records, device infos, laps
 * and sports are kept as their typed messages. Of the rest, the messages before the first record
 * become the file's header (events: its preamble); file_id, session and activity are not kept,
 * since a summary builder writes its own, and later messages are not kept either. Which messages
 * count as header and which as preamble is chosen here; the code names no split.
 */
public class MessageAccumulator {
    private final ActivityFile activityFile = new ActivityFile();

    public void add(FitMessage message) {
        switch (message.getNumber()) {
            case 20:
                // Records always go into their list, and the first one ends the collection of
                // header and preamble messages.
                activityFile.recordMesgs.add(new RecordMesg(message));
                return;
            case 23:
                activityFile.activityMessages.add(new ActivityMessage(message));
                return;
            case 19:
                activityFile.lapMesgs.add(new LapMesg(message));
                return;
            case 12:
                // Unlike the other typed cases this one breaks, so a message 12 that arrives
                // before any record is also stored as a header message.
                activityFile.sessionInfoMessages.add(new SessionInfoMessage(message));
                break;
            case 0:
            case 18:
            case 34:
                // Numbers 0, 18 and 34 are dropped wherever they appear.
                return;
            default:
                break;
        }
        // Example: the sequence 0, 21, 12, 20, 21 yields one preamble message, message 12 in both
        // its typed list and the header, one record, and the final 21 dropped.
        if (activityFile.recordMesgs.isEmpty()) {
            if (message.getNumber() == 21) {
                activityFile.preambleMessages.add(message);
            } else {
                activityFile.headerMessages.add(message);
            }
        }
    }

    public ActivityFile getActivityFile() {
        return activityFile;
    }
}
