/*
 * Resolves FIT global message numbers lazily. A static table maps each number to a class name, and
 * on first request getPrototype loads that class, finds its static prototype message by reflection
 * and caches the result, null included. createMesg and its aliases build empty messages named
 * after the prototype. The lookupField methods hand out fresh FieldDefinition objects taken from
 * it. The cached state lives in PROTOTYPES and is touched only under the class lock.
 */
package com.garmin.health;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The FIT message factory: for a global message number it gives a new message built from the
 * profile prototype that the message's class holds, and the profile fields of that message.
 * ConfigIds, Factory, FitMessageFactory and MessageFactory name this factory, and its methods
 * stand under the spellings that their callers use.
 */
public class MessageTypes2 {
    /** Global message number to the class that holds its profile prototype. */
    private static final Map<Integer, String> CLASSES = new HashMap<Integer, String>();
    /**
     * Caches every answer, null included, so a missing or broken class is probed only once per
     * number. It is read and written only inside the synchronized getPrototype.
     */
    private static final Map<Integer, FitMessage> PROTOTYPES = new HashMap<Integer, FitMessage>();

    static {
        // Only names are stored, so no message class loads until its number is first requested.
        // The names are simple and resolve within this package; for example, 229 becomes
        // com.garmin.health.MaxMetDataMessage. The map is filled only here and only read
        // afterwards.
        CLASSES.put(7, "ZonesTarget");
        CLASSES.put(0, "FileIdMessage");
        CLASSES.put(1, "CapabilitiesMessage");
        CLASSES.put(2, "DeviceSettingsMessage");
        CLASSES.put(3, "UserProfileMessage");
        CLASSES.put(15, "GoalMessage");
        CLASSES.put(159, "WatchfaceMessage");
        CLASSES.put(12, "SessionInfoMessage");
        CLASSES.put(18, "LapMessage");
        CLASSES.put(30, "WeightScaleMessage");
        CLASSES.put(34, "SummaryMessage");
        CLASSES.put(19, "LapMesg");
        CLASSES.put(21, "EventMesg");
        CLASSES.put(23, "ActivityMessage");
        CLASSES.put(55, "MonitoringMesg");
        CLASSES.put(57, "ActivityDataMessage");
        CLASSES.put(103, "PacketEvent");
        CLASSES.put(211, "RecordEvent");
        CLASSES.put(227, "StressLevelMesg");
        CLASSES.put(229, "MaxMetDataMessage");
        CLASSES.put(297, "ErrorEvent");
        CLASSES.put(346, "SleepAssessmentMesg");
        CLASSES.put(225, "SetMesg");
        CLASSES.put(20, "RecordMesg");
        CLASSES.put(90, "SpindleEnterCalMode");
        CLASSES.put(181, "BikelightAutoSettings");
        CLASSES.put(206, "RecordSource");
        CLASSES.put(207, "RecordData");
        CLASSES.put(11, "DeltaZoneMessage");
        CLASSES.put(16, "TrainingDurationAlertMesg");
        CLASSES.put(52, "DebugSampleInfoMessage");
        CLASSES.put(59, "SessionConfigMessage");
        CLASSES.put(60, "HealthEvent2");
        CLASSES.put(62, "GlucoseMesg");
        CLASSES.put(63, "GlucoseInfluencerMesg");
        CLASSES.put(64, "GlucoseConfig");
        CLASSES.put(65, "GlucoseSummaryMessage");
        CLASSES.put(66, "UiQuestionMesg");
        CLASSES.put(68, "ActiveQuestionMessage");
        CLASSES.put(69, "UiResponseMessage");
        CLASSES.put(75, "UiCommentMesg");
        CLASSES.put(78, "HrvMessage");
        CLASSES.put(83, "ActivityMonitorProfileMesg");
        CLASSES.put(85, "AccelCalMesg");
        CLASSES.put(89, "SwimDebugMesg");
        CLASSES.put(91, "SpindleCalMessage");
        CLASSES.put(92, "SpindleDoSpinCalMessage");
        CLASSES.put(93, "SpindleFinishSpinCalMessage");
        CLASSES.put(99, "GraphSeries");
        CLASSES.put(105, "PadMessage");
        CLASSES.put(107, "BridgeInterCalMessage");
        CLASSES.put(108, "BridgeCal");
        CLASSES.put(110, "SpindleTemperatureCalMode");
        CLASSES.put(113, "PersonalRecordMesg");
        CLASSES.put(115, "BridgeTempCalMessage");
        CLASSES.put(116, "BridgeTempCal");
        CLASSES.put(119, "TempCalErrorMesg");
        CLASSES.put(120, "BridgeTempCalConvergenceMessage");
        CLASSES.put(125, "DebugTagMesg");
        CLASSES.put(132, "HrMessage");
        CLASSES.put(133, "CsvDataMessage");
        CLASSES.put(140, "FirstbeatResults");
        CLASSES.put(141, "GpsEphemerisStatsMessage");
        CLASSES.put(143, "MultisportMessage");
        CLASSES.put(144, "MultisportLegMessage");
        CLASSES.put(147, "SensorProfile");
        CLASSES.put(152, "MetronomeSettings");
        CLASSES.put(153, "CadenceMessage");
        CLASSES.put(163, "VectorRiderPositionTruthMesg");
        CLASSES.put(166, "AntTimeoutLogMessage");
        CLASSES.put(168, "MemoryTransferMessage");
        CLASSES.put(170, "ConnectIqDataFieldsMesg");
        CLASSES.put(171, "SwingMetricsMesg");
        CLASSES.put(172, "SwingPathMessage");
        CLASSES.put(173, "ClubInfoMesg");
        CLASSES.put(180, "BikeLightButtonSettings");
        CLASSES.put(183, "MenuGroupMessage");
        CLASSES.put(184, "VideoMesg");
        CLASSES.put(188, "OhrSettings");
        CLASSES.put(189, "FileImportMesg");
        CLASSES.put(191, "RoundResultsMessage");
        CLASSES.put(196, "QueueInfoMessage");
        CLASSES.put(199, "WhrmActivityLevel");
        CLASSES.put(212, "BikeRadarProfileMesg");
        CLASSES.put(215, "BatterySaveModeMessage");
        CLASSES.put(217, "SettingsMesg");
        CLASSES.put(222, "AlarmSettings");
        CLASSES.put(230, "VectorSettings");
        CLASSES.put(232, "TrainingHistoryMessage");
        CLASSES.put(233, "WhrDiagMesg");
        CLASSES.put(239, "MapProfileMessage");
        CLASSES.put(240, "AvtnSettingsMesg");
        CLASSES.put(243, "NewSongEventMessage");
        CLASSES.put(244, "MusicPlayerEventMesg");
        CLASSES.put(248, "StrainTempCalMessage2");
        CLASSES.put(249, "StrainTempCalMessage");
        CLASSES.put(251, "AccelTempCalMesg");
        CLASSES.put(253, "DogContainmentMesg");
        CLASSES.put(254, "PagesMapMessage");
        CLASSES.put(255, "Vector3CalibrationMesg");
        CLASSES.put(261, "NavEventMessage");
        CLASSES.put(267, "ScheduleResultMesg");
        CLASSES.put(271, "ChallengeParticipantMesg");
        CLASSES.put(272, "CameraExposureMesg");
        CLASSES.put(273, "NeuralNetworkInfoMesg");
        CLASSES.put(269, "Spo2DataMesg");
        CLASSES.put(275, "SleepLevelMessage");
        CLASSES.put(277, "AirSettingsMessage");
        CLASSES.put(278, "SoftwareImage");
        CLASSES.put(281, "HeatAltitudeAcclimatization");
        CLASSES.put(286, "RoundInfoMesg");
        CLASSES.put(288, "FirstbeatMetadataMessage");
        CLASSES.put(291, "SystemUserBehaviorMesg");
        CLASSES.put(295, "SetSummaryMessage");
        CLASSES.put(298, "RespirationRateWakeAverage");
        CLASSES.put(302, "HsaAccelerometerMesg");
        CLASSES.put(304, "StepLogMesg");
        CLASSES.put(305, "PulseOxMesg");
        CLASSES.put(306, "StressMessage");
        CLASSES.put(307, "FitMessage2");
        CLASSES.put(308, "HsaHeartRateMesg");
        CLASSES.put(315, "EventMesg2");
        CLASSES.put(376, "Message2");
        CLASSES.put(389, "HsaConfigurationDataMesg");
        // Logging messages the public FIT profile does not define; numbers chosen in the
        // manufacturer-specific range (see the two classes).
        CLASSES.put(0xFF00, "ZeroCrossingMesg");
        CLASSES.put(0xFF01, "HsaPpgMesg");
        // Entries need not be in numeric order, because HashMap lookup does not depend on
        // insertion order.
        CLASSES.put(320, "UserBehaviorMessage");
        CLASSES.put(322, "ClubTotalStats");
        CLASSES.put(325, "GnssSatDataFitMessage");
        CLASSES.put(326, "GnssNtfctnMesg");
        CLASSES.put(327, "GnssConfig");
        CLASSES.put(329, "GnssInjectPositionMessage");
        CLASSES.put(330, "NextWorkoutInput");
        CLASSES.put(334, "ExerciseMuscleGroupMessage");
        CLASSES.put(335, "RunningTrackMesg");
        CLASSES.put(348, "DogTrainingMessage");
        CLASSES.put(350, "EbikeRangeModelInfoMesg");
        CLASSES.put(354, "HotKeySettings");
        CLASSES.put(355, "ResponseEvent");
        CLASSES.put(357, "StaminaPotentialTrueUpMesg");
        CLASSES.put(359, "SportingEventUpdateMesg");
        CLASSES.put(363, "SonarMessageMesg");
        CLASSES.put(366, "DiverConfig");
        CLASSES.put(368, "TrueUpReconstructionMesg");
        CLASSES.put(372, "RawBbiMessage");
        CLASSES.put(373, "MorningReportSettingsMessage");
        CLASSES.put(374, "VoiceUserBehavior");
        CLASSES.put(377, "PartnerDataMessage");
        CLASSES.put(378, "HealthEvent");
        CLASSES.put(379, "SleepScheduleMessage");
        CLASSES.put(380, "AccelerometerIncidentMessage");
        CLASSES.put(381, "PremiumMapLayersMesg");
        CLASSES.put(382, "SleepRestlessMomentsLog");
        CLASSES.put(385, "LhaWeeklyDataMessage");
        CLASSES.put(390, "JetLagMessage");
        CLASSES.put(391, "SleepMedianMessage");
        CLASSES.put(392, "JetLagSettings");
        CLASSES.put(394, "GpeEphemerisStatsMesg");
        CLASSES.put(397, "SkinTempReading");
        CLASSES.put(404, "EnduranceScoreContributorMesg");
        CLASSES.put(407, "BodyBatteryEventMessage");
        CLASSES.put(408, "BodyBatteryDynamicFeedbackEventMessage");
    }

    /**
     * Protected so the alias classes MesgFactory and MessageFactory can extend it. Their private
     * constructors leave the static methods as the only use.
     */
    protected MessageTypes2() {
    }

    /** The profile prototype of a message, or null when the profile does not know it. */
    static synchronized FitMessage getPrototype(int globalNum) {
        // Uses containsKey rather than testing get for null, because a cached null means the
        // number has no prototype.
        if (PROTOTYPES.containsKey(globalNum)) {
            return PROTOTYPES.get(globalNum);
        }
        FitMessage prototype = null;
        String className = CLASSES.get(globalNum);
        if (className != null) {
            try {
                // Class.forName initializes the class, so its static block has added the
                // prototype's fields before the field is read.
                Class<?> type = Class.forName(MessageTypes2.class.getPackage().getName() + "." + className);
                // Private static fields count, hence setAccessible. Int constants such as
                // TIMESTAMP_FIELD fail the type test, and only fields declared on the class itself
                // are scanned, not inherited ones. Example: for 376 the scan reaches
                // Message2.HSA_GYROSCOPE_DATA, whose number is 376.
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && FitMessage.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        FitMessage value = (FitMessage) field.get(null);
                        // The number check rejects a static message of another number, so a class
                        // holding several prototypes yields the one asked for. getDeclaredFields
                        // has no defined order, so if two fields match, which one is taken is not
                        // fixed.
                        if (value != null && value.globalNum == globalNum) {
                            prototype = value;
                            break;
                        }
                    }
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                prototype = null;
            }
        }
        PROTOTYPES.put(globalNum, prototype);
        return prototype;
    }

    /** A new message with no values; an unknown number gives a message named "unknown". */
    public static Mesg createMesg(int globalNum) {
        FitMessage prototype = getPrototype(globalNum);
        if (prototype != null) {
            // Only the name and number come from the prototype, so the new message holds no fields
            // or values yet. For example, createMesg(376) gives a Mesg named hsa_gyroscope_data
            // with number 376.
            return new Mesg(prototype.name, globalNum);
        }
        // A number not in CLASSES, or one whose class failed to load, keeps its number but gets
        // the unknown name.
        return new Mesg(ProtocolConstants2.UNKNOWN_NAME, globalNum);
    }

    /**
     * Every alias from here down to getConfigId returns createMesg's result unchanged; getMesgName
     * and getConfigId also return a new Mesg.
     */
    public static Mesg createMessage(int globalNum) { return createMesg(globalNum); }
    public static Mesg create(int globalNum) { return createMesg(globalNum); }
    public static Mesg getMesg(int globalNum) { return createMesg(globalNum); }
    public static Mesg getMessage(int globalNum) { return createMesg(globalNum); }
    public static Mesg getMessageType(int globalNum) { return createMesg(globalNum); }
    public static Mesg forNumber(int globalNum) { return createMesg(globalNum); }
    public static Mesg forNum(int globalNum) { return createMesg(globalNum); }
    public static Mesg forMessageNumber(int globalNum) { return createMesg(globalNum); }
    public static Mesg forMesgNum(int globalNum) { return createMesg(globalNum); }
    public static Mesg fromNumber(int globalNum) { return createMesg(globalNum); }
    public static Mesg fromGlobalNum(int globalNum) { return createMesg(globalNum); }
    public static Mesg getMesgNum(int globalNum) { return createMesg(globalNum); }
    public static Mesg getMesgName(int globalNum) { return createMesg(globalNum); }
    public static Mesg getConfigId(int globalNum) { return createMesg(globalNum); }

    /** A copy of the profile field, or null when the message has no such field. */
    public static FieldDefinition lookupField(int globalNum, int fieldNum) {
        FitMessage prototype = getPrototype(globalNum);
        FieldDefinition field = prototype == null ? null : prototype.getField(fieldNum);
        // The caller gets a new FieldDefinition built from the prototype's field, never the cached
        // prototype field itself. An unknown message or field number gives null.
        return field == null ? null : new FieldDefinition(field);
    }

    /** A copy of the profile field that has this name or a sub field of this name. */
    public static FieldDefinition lookupField(int globalNum, String name) {
        FitMessage prototype = getPrototype(globalNum);
        // Resolves the name through findFieldMatching on the prototype; a null prototype
        // short-circuits to null without that call.
        FieldDefinition field = prototype == null ? null : prototype.findFieldMatching(name, false);
        return field == null ? null : new FieldDefinition(field);
    }

    public static FieldDefinition getField(int globalNum, int fieldNum) {
        // Alias of the number-based lookupField, null result included.
        return lookupField(globalNum, fieldNum);
    }

    /** Like lookupField, but an unknown field gives a field named "unknown". */
    public static FieldDefinition getFieldDefinition(int globalNum, int fieldNum) {
        FieldDefinition field = lookupField(globalNum, fieldNum);
        if (field == null) {
            // The fallback keeps the requested field number and reads as one raw BYTE with scale 1
            // and offset 0. Example: getFieldDefinition(229, 7) finds no field 7 in the prototype
            // and returns this placeholder numbered 7.
            field = new FieldDefinition(ProtocolConstants2.UNKNOWN_NAME, fieldNum, 13, 1.0, 0.0, "", false,
                    FieldTypes.FieldType.BYTE);
        }
        return field;
    }
}
