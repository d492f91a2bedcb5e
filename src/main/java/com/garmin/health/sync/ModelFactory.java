package com.garmin.health.sync;

import com.garmin.health.LapMesg;
import com.garmin.health.LapMessage;
import com.garmin.health.RecordMesg;
import com.garmin.health.SetMesg;

import java.util.List;

/**
 * Factory class that is responsible for construction of data model.
 */
public final class ModelFactory {
    /**
     * Constructs activity instance with given parameters.
     *
     * @param sessionMesg session that holds overall information about activity that should be
     *                    represented by the instance.
     * @param laps        data on lap's granularity.
     * @param sets        data on set's granularity.
     * @return newly instance of Activity with given data.
     */
    public static Activity createActivity(LapMessage sessionMesg, List<Lap> laps, List<Set> sets) {
        return new Activity(sessionMesg, laps, sets);
    }

    /**
     * Constructs sport instance with provided parameters.
     *
     * @param sportType type of the sport.
     * @param sportName name of the sport.
     * @param subSport  sub sport of the sport.
     * @return newly instance of Sport with given data.
     */
    public static Sport createSport(Sport.SportType sportType, String sportName, Sport.SubSport subSport) {
        return new Sport(sportType, sportName, subSport);
    }

    /**
     * Constructs lap instance.
     *
     * @param lapMesg instance that provide access to the information related to the lap itself.
     * @param records data on records granularity.
     * @return newly instance of Lap with given data.
     */
    public static Lap createLap(LapMesg lapMesg, List<Record> records) {
        return new Lap(lapMesg, records);
    }

    /**
     * Constructs set instance.
     *
     * @param setMesg instance that provide access to the information related to the set itself.
     * @param records data on records granularity.
     * @return newly instance of Set with given data.
     */
    public static Set createSet(SetMesg setMesg, List<Record> records) {
        return new Set(setMesg, records);
    }

    /**
     * Constructs record instance.
     *
     * @param recordMesg instance that provide access to the information related to the record itself.
     * @return newly instance of Record with given data.
     */
    public static Record createRecord(RecordMesg recordMesg) {
        // Each factory method passes its arguments straight to the matching constructor and adds
        // no checks of its own.
        return new Record(recordMesg);
    }

    /**
     * Attaches sport to the activity.
     *
     * @param activity activity to be updated with the sport information.
     * @param sport    sport to provide information about activity.
     */
    public static void attachSport(Activity activity, Sport sport) {
        // Updates the given activity in place. No new Activity is built.
        activity.applySport(sport);
    }
}
