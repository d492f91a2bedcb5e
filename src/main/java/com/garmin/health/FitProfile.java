/*
 * Defines the field type constants and a static codec for single field values. Each helper reduces
 * a base type number to its low five bits and uses that index to pick a size, an invalid marker, a
 * decode or an encode. Constants register themselves in a number-to-constant map as Type
 * initialises, and fromBaseType later looks numbers up in that map. read and write are inverses
 * for numeric types, both big-endian. isInvalid compares against invalidValue in the same boxed
 * form that read produces, so a value read straight off the stream can be tested directly.
 */
package com.garmin.health;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * FIT types: the base types of the binary format (number, size, invalid value) and the profile
 * types that name what a field holds. BaseType, Type, ValueType and FieldProfile name the same
 * constants as FieldType; FieldTypes, FieldProfile and FitTypes name this holder.
 */
public class FitProfile {
    /**
     * Protected rather than private so that FitTypes can extend this holder.
     */
    protected FitProfile() {
    }

    /** Every profile type constant; the FieldDefinition constructor takes any of them. */
    public interface Type {
        /**
         * Base types are declared first because the registry keeps the first constant for each
         * number, so these win over later profile types that share a number.
         */
        FieldType ENUM = new FieldType("ENUM", 0x00);
        FieldType SINT8 = new FieldType("SINT8", 0x01);
        FieldType UINT8 = new FieldType("UINT8", 0x02);
        FieldType SINT16 = new FieldType("SINT16", 0x83);
        FieldType UINT16 = new FieldType("UINT16", 0x84);
        FieldType SINT32 = new FieldType("SINT32", 0x85);
        FieldType UINT32 = new FieldType("UINT32", 0x86);
        FieldType STRING = new FieldType("STRING", 0x07);
        FieldType FLOAT32 = new FieldType("FLOAT32", 0x88);
        FieldType FLOAT64 = new FieldType("FLOAT64", 0x89);
        FieldType UINT8Z = new FieldType("UINT8Z", 0x0A);
        FieldType UINT16Z = new FieldType("UINT16Z", 0x8B);
        FieldType UINT32Z = new FieldType("UINT32Z", 0x8C);
        FieldType BYTE = new FieldType("BYTE", 0x0D);
        FieldType SINT64 = new FieldType("SINT64", 0x8E);
        FieldType UINT64 = new FieldType("UINT64", 0x8F);
        FieldType UINT64Z = new FieldType("UINT64Z", 0x90);
        /**
         * Each profile type carries the base type its values are stored as; most use 0x00, ENUM's
         * number, and so add nothing to the registry.
         */
        FieldType ACCLIMATIZATION_TREND = new FieldType("ACCLIMATIZATION_TREND", 0x00);
        FieldType ACTIVITY_PROFILE_INDEX = new FieldType("ACTIVITY_PROFILE_INDEX", 0x00);
        FieldType ACTIVITY_SUBTYPE = new FieldType("ACTIVITY_SUBTYPE", 0x00);
        FieldType ACTIVITY_TYPE = new FieldType("ACTIVITY_TYPE", 0x00);
        FieldType ACWR_STATUS = new FieldType("ACWR_STATUS", 0x00);
        FieldType ACWR_STATUS_FEEDBACK = new FieldType("ACWR_STATUS_FEEDBACK", 0x00);
        FieldType ALARM_DAYS_SET = new FieldType("ALARM_DAYS_SET", 0x00);
        FieldType ALARM_ICON = new FieldType("ALARM_ICON", 0x00);
        FieldType ALARM_LABEL = new FieldType("ALARM_LABEL", 0x00);
        FieldType ALARM_TYPE = new FieldType("ALARM_TYPE", 0x00);
        FieldType ALERT_DURATION = new FieldType("ALERT_DURATION", 0x00);
        FieldType ALERT_DURATION_CUSTOM_TYPE = new FieldType("ALERT_DURATION_CUSTOM_TYPE", 0x00);
        FieldType ALGORITHM_RUNS_ON = new FieldType("ALGORITHM_RUNS_ON", 0x00);
        FieldType ALGORITHM_TYPE = new FieldType("ALGORITHM_TYPE", 0x00);
        FieldType ANT_CHANNEL_ID = new FieldType("ANT_CHANNEL_ID", 0x00);
        FieldType ANT_CHANNEL_TYPE = new FieldType("ANT_CHANNEL_TYPE", 0x00);
        FieldType AUDIO_RECORDING_MODE = new FieldType("AUDIO_RECORDING_MODE", 0x00);
        FieldType BATTERY_SAVE_MODE_ALERTS = new FieldType("BATTERY_SAVE_MODE_ALERTS", 0x00);
        FieldType BIKE_EQUIPMENT = new FieldType("BIKE_EQUIPMENT", 0x00);
        FieldType BIKE_LIGHT_BEAM_TYPE = new FieldType("BIKE_LIGHT_BEAM_TYPE", 0x00);
        FieldType BIKE_LIGHT_LIGHT_TYPE = new FieldType("BIKE_LIGHT_LIGHT_TYPE", 0x00);
        FieldType BIKE_LIGHT_MODE_TYPE = new FieldType("BIKE_LIGHT_MODE_TYPE", 0x00);
        FieldType BIKE_LIGHT_NETWORK_CONFIG_TYPE = new FieldType("BIKE_LIGHT_NETWORK_CONFIG_TYPE", 0x00);
        FieldType BIKE_LIGHT_SETTINGS_BITS = new FieldType("BIKE_LIGHT_SETTINGS_BITS", 0x00);
        FieldType BIKE_POSITION = new FieldType("BIKE_POSITION", 0x00);
        FieldType BODY_BATTERY_DYNAMIC_FEEDBACK_LONG = new FieldType("BODY_BATTERY_DYNAMIC_FEEDBACK_LONG", 0x00);
        FieldType BODY_BATTERY_DYNAMIC_FEEDBACK_SHORT = new FieldType("BODY_BATTERY_DYNAMIC_FEEDBACK_SHORT", 0x00);
        FieldType BODY_BATTERY_EVENT_FEEDBACK = new FieldType("BODY_BATTERY_EVENT_FEEDBACK", 0x00);
        FieldType BODY_BATTERY_EVENT_FEEDBACK_SHORT = new FieldType("BODY_BATTERY_EVENT_FEEDBACK_SHORT", 0x00);
        FieldType BODY_BATTERY_EVENT_TYPE = new FieldType("BODY_BATTERY_EVENT_TYPE", 0x00);
        FieldType BODY_BATTERY_LEVEL = new FieldType("BODY_BATTERY_LEVEL", 0x00);
        FieldType BODY_BATTERY_STATUS = new FieldType("BODY_BATTERY_STATUS", 0x00);
        FieldType BOOL = new FieldType("BOOL", 0x00);
        FieldType CHECKSUM = new FieldType("CHECKSUM", 0x02);
        FieldType CONNECTED_GPS = new FieldType("CONNECTED_GPS", 0x00);
        /**
         * Shares 0x86 with UINT32, which registered first, so fromBaseType(0x86) yields UINT32
         * rather than DATE_TIME.
         */
        FieldType DATE_TIME = new FieldType("DATE_TIME", 0x86);
        FieldType DEBUG_SAMPLE_STATUS_TYPE = new FieldType("DEBUG_SAMPLE_STATUS_TYPE", 0x00);
        FieldType DEBUG_SAMPLE_TYPE = new FieldType("DEBUG_SAMPLE_TYPE", 0x00);
        FieldType DELTA_TARGET = new FieldType("DELTA_TARGET", 0x00);
        FieldType DEVICE_INDEX = new FieldType("DEVICE_INDEX", 0x02);
        FieldType DISPLAY_MEASURE = new FieldType("DISPLAY_MEASURE", 0x00);
        FieldType DOG_CONTAINMENT_EVENT = new FieldType("DOG_CONTAINMENT_EVENT", 0x00);
        FieldType DOG_STATUS = new FieldType("DOG_STATUS", 0x00);
        FieldType DOG_TRACKER_GPS_FIX_TYPE = new FieldType("DOG_TRACKER_GPS_FIX_TYPE", 0x00);
        FieldType DOG_TRAINING_TYPE = new FieldType("DOG_TRAINING_TYPE", 0x00);
        FieldType DOG_TYPE = new FieldType("DOG_TYPE", 0x00);
        FieldType ENDURANCE_SCORE_CONTRIBUTOR_GROUP = new FieldType("ENDURANCE_SCORE_CONTRIBUTOR_GROUP", 0x00);
        FieldType EXD_BRIGHTNESS_TYPE = new FieldType("EXD_BRIGHTNESS_TYPE", 0x00);
        FieldType EXD_OPERATIONAL_MODE_TYPE = new FieldType("EXD_OPERATIONAL_MODE_TYPE", 0x00);
        FieldType EXERCISE_CATEGORY = new FieldType("EXERCISE_CATEGORY", 0x00);
        FieldType FILE_IMPORT_MODE = new FieldType("FILE_IMPORT_MODE", 0x00);
        FieldType GH_PARTNER_DATA_TYPE = new FieldType("GH_PARTNER_DATA_TYPE", 0x00);
        FieldType GLUCOSE_INFLUENCER_TYPE = new FieldType("GLUCOSE_INFLUENCER_TYPE", 0x00);
        FieldType GLUCOSE_MARKER_TYPE = new FieldType("GLUCOSE_MARKER_TYPE", 0x00);
        FieldType GLUCOSE_MEASUREMENT_TYPE = new FieldType("GLUCOSE_MEASUREMENT_TYPE", 0x00);
        FieldType GLUCOSE_PERIOD = new FieldType("GLUCOSE_PERIOD", 0x00);
        FieldType GLUCOSE_SAMPLE_LOCATION = new FieldType("GLUCOSE_SAMPLE_LOCATION", 0x00);
        FieldType GLUCOSE_TESTER = new FieldType("GLUCOSE_TESTER", 0x00);
        FieldType GOLF_CLUB = new FieldType("GOLF_CLUB", 0x00);
        FieldType GOLF_TEE_BOX = new FieldType("GOLF_TEE_BOX", 0x00);
        FieldType GRAPH_SERIES_TYPE = new FieldType("GRAPH_SERIES_TYPE", 0x00);
        FieldType HND_CAL_EVENT = new FieldType("HND_CAL_EVENT", 0x00);
        FieldType HND_CAL_TYPE = new FieldType("HND_CAL_TYPE", 0x00);
        FieldType HOT_KEY = new FieldType("HOT_KEY", 0x00);
        FieldType HRM_CAPABILITY_BITS = new FieldType("HRM_CAPABILITY_BITS", 0x00);
        FieldType HR_STATUS = new FieldType("HR_STATUS", 0x00);
        FieldType HR_ZONE_CALC = new FieldType("HR_ZONE_CALC", 0x00);
        FieldType JET_LAG_NOTIFICATION_TYPE_BITS = new FieldType("JET_LAG_NOTIFICATION_TYPE_BITS", 0x00);
        FieldType LOCALTIME_INTO_DAY = new FieldType("LOCALTIME_INTO_DAY", 0x86);
        FieldType LOCAL_DATE_TIME = new FieldType("LOCAL_DATE_TIME", 0x86);
        FieldType MANUFACTURER = new FieldType("MANUFACTURER", 0x84);
        FieldType MAP_TYPE = new FieldType("MAP_TYPE", 0x00);
        FieldType MAX_MET_HEART_RATE_SOURCE = new FieldType("MAX_MET_HEART_RATE_SOURCE", 0x00);
        FieldType MAX_MET_SPEED_SOURCE = new FieldType("MAX_MET_SPEED_SOURCE", 0x00);
        FieldType MCT_EVENT = new FieldType("MCT_EVENT", 0x00);
        FieldType MCT_POPUP = new FieldType("MCT_POPUP", 0x00);
        FieldType MEMORY_TRANSFER_TYPE = new FieldType("MEMORY_TRANSFER_TYPE", 0x00);
        FieldType MESG_NUM = new FieldType("MESG_NUM", 0x84);
        FieldType MESSAGE_INDEX = new FieldType("MESSAGE_INDEX", 0x84);
        FieldType MORNING_REPORT_CARD_TYPE = new FieldType("MORNING_REPORT_CARD_TYPE", 0x00);
        FieldType MUSCLE_GROUP = new FieldType("MUSCLE_GROUP", 0x00);
        FieldType MUSIC_PLAYER_EVENT = new FieldType("MUSIC_PLAYER_EVENT", 0x00);
        FieldType NAV_EVENT = new FieldType("NAV_EVENT", 0x00);
        FieldType NEXT_WORKOUT_INPUT_SRC = new FieldType("NEXT_WORKOUT_INPUT_SRC", 0x00);
        FieldType PERSONAL_RECORD = new FieldType("PERSONAL_RECORD", 0x00);
        FieldType PHONE_NOTIFICATION_FILTER_0 = new FieldType("PHONE_NOTIFICATION_FILTER_0", 0x00);
        FieldType PMIC_CHARGING_STATUS = new FieldType("PMIC_CHARGING_STATUS", 0x00);
        FieldType POWER_ZONE_MODE = new FieldType("POWER_ZONE_MODE", 0x00);
        FieldType PRESSURE_MEASURE = new FieldType("PRESSURE_MEASURE", 0x00);
        FieldType PWR_ZONE_CALC = new FieldType("PWR_ZONE_CALC", 0x00);
        FieldType QUESTION = new FieldType("QUESTION", 0x00);
        FieldType REMOTE_ACTION = new FieldType("REMOTE_ACTION", 0x00);
        FieldType RIDER_POSITION = new FieldType("RIDER_POSITION", 0x00);
        FieldType RUNNING_TRACK_TYPE = new FieldType("RUNNING_TRACK_TYPE", 0x00);
        FieldType SENSOR_LOCATION = new FieldType("SENSOR_LOCATION", 0x00);
        FieldType SENSOR_SOURCE_USAGE = new FieldType("SENSOR_SOURCE_USAGE", 0x00);
        FieldType SENSOR_TECH_BITS = new FieldType("SENSOR_TECH_BITS", 0x00);
        FieldType SENSOR_TECH_TYPE = new FieldType("SENSOR_TECH_TYPE", 0x00);
        FieldType SETTINGS_CHANGE_TYPE = new FieldType("SETTINGS_CHANGE_TYPE", 0x00);
        FieldType SHAFT_FLEX = new FieldType("SHAFT_FLEX", 0x00);
        FieldType SIDE = new FieldType("SIDE", 0x00);
        FieldType SLEEP_LEVEL = new FieldType("SLEEP_LEVEL", 0x00);
        FieldType SLEEP_SOURCE = new FieldType("SLEEP_SOURCE", 0x00);
        FieldType SONAR_PACKET_ID = new FieldType("SONAR_PACKET_ID", 0x00);
        FieldType SPINDLE_CAL_CMD_TYPE = new FieldType("SPINDLE_CAL_CMD_TYPE", 0x00);
        FieldType SPINDLE_TEMPERATURE_CAL_OPTION = new FieldType("SPINDLE_TEMPERATURE_CAL_OPTION", 0x00);
        FieldType SPORT = new FieldType("SPORT", 0x00);
        FieldType SPORTING_EVENT_UPDATE_OPERATION = new FieldType("SPORTING_EVENT_UPDATE_OPERATION", 0x00);
        FieldType SPORT_EVENT = new FieldType("SPORT_EVENT", 0x00);
        FieldType SUB_SPORT = new FieldType("SUB_SPORT", 0x00);
        FieldType SWIM_DEBUG_EVENT_TYPE = new FieldType("SWIM_DEBUG_EVENT_TYPE", 0x00);
        FieldType SWITCH = new FieldType("SWITCH", 0x00);
        FieldType SYSTEM_EVENT = new FieldType("SYSTEM_EVENT", 0x00);
        FieldType SYSTEM_POPUP = new FieldType("SYSTEM_POPUP", 0x00);
        FieldType TEMP_CAL_BIN_STATUS = new FieldType("TEMP_CAL_BIN_STATUS", 0x00);
        FieldType TONE = new FieldType("TONE", 0x00);
        FieldType TONE_FREQUENCY = new FieldType("TONE_FREQUENCY", 0x00);
        FieldType TRAINING_EFFECT_LABEL = new FieldType("TRAINING_EFFECT_LABEL", 0x00);
        FieldType TRAINING_HISTORY_TRAINING_LOAD_TREND = new FieldType("TRAINING_HISTORY_TRAINING_LOAD_TREND", 0x00);
        FieldType TRAINING_HISTORY_TRAINING_STATUS = new FieldType("TRAINING_HISTORY_TRAINING_STATUS", 0x00);
        FieldType TRAINING_HISTORY_VO2MAX_TREND = new FieldType("TRAINING_HISTORY_VO2MAX_TREND", 0x00);
        FieldType TRAINING_HISTORY_VO2MAX_TREND_SPORT = new FieldType("TRAINING_HISTORY_VO2MAX_TREND_SPORT", 0x00);
        FieldType TRAINING_STATUS_2_FEEDBACK_PHRASE = new FieldType("TRAINING_STATUS_2_FEEDBACK_PHRASE", 0x00);
        FieldType TRAINING_STATUS_FEEDBACK_PHRASE = new FieldType("TRAINING_STATUS_FEEDBACK_PHRASE", 0x00);
        FieldType VIDEO_RECORDING_MODE = new FieldType("VIDEO_RECORDING_MODE", 0x00);
        FieldType VIDEO_RESOLUTION = new FieldType("VIDEO_RESOLUTION", 0x00);
        FieldType WIRELESS_SENSOR_TYPE = new FieldType("WIRELESS_SENSOR_TYPE", 0x00);
    }

    /**
     * These three marker interfaces declare no members of their own; FieldType implements all
     * three, so one constant can be passed wherever any of them is expected.
     */
    public interface BaseType extends Type {
    }

    public interface ValueType extends Type {
    }

    public interface FieldProfile extends Type {
    }

    /**
     * Its constructor is private, so the only instances are the constants declared in Type within
     * this holder.
     */
    public static final class FieldType implements BaseType, ValueType, FieldProfile {
        /**
         * Maps a full base type byte to the first constant constructed with it; only the
         * constructor writes it, so it fills only while Type's constants initialise.
         */
        private static final Map<Integer, FieldType> BASE_TYPES = new HashMap<Integer, FieldType>();

        private final String name;
        private final int baseType;

        private FieldType(String name, int baseType) {
            this.name = name;
            this.baseType = baseType;
            // Skipping keys already present makes the first declaration win, e.g. ENUM keeps 0x00
            // though BOOL and dozens of profile types also use it.
            if (!BASE_TYPES.containsKey(baseType)) {
                BASE_TYPES.put(baseType, this);
            }
        }

        public String name() {
            return name;
        }

        public int getBaseType() {
            return baseType;
        }

        /** The base type constant for a base type number, ENUM when it is not known. */
        public static FieldType fromBaseType(int baseType) {
            FieldType type = ENUM;
            // Masking to one byte lets a sign-extended int still match, e.g. -124 (0xFFFFFF84)
            // becomes 0x84 and finds UINT16; keys are full bytes, so 0x04 finds nothing and gives
            // ENUM.
            FieldType found = BASE_TYPES.get(baseType & 0xFF);
            return found != null ? found : type;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Indexed by base type number with the high bits masked off, e.g. SINT16 0x83 gives index 3
     * and 2 bytes; index 7, the string type, counts one byte.
     */
    private static final int[] SIZES = {1, 1, 1, 2, 2, 4, 4, 1, 4, 8, 1, 2, 4, 1, 8, 8, 8};

    /** Bytes of one value of the base type. */
    public static int sizeOf(int baseType) {
        // The 0x1F mask drops the 0x80 flag, so 0x84 and 0x04 both size as 2; the index can never
        // be negative, only too large, hence the single upper check.
        int index = baseType & 0x1F;
        if (index >= SIZES.length) {
            throw new ProtocolException("Invalid base type " + baseType);
        }
        return SIZES[index];
    }

    /** The invalid value of a base type, in the form read() gives it. */
    public static Object invalidValue(int baseType) {
        // Indexes 0, 2 and 13, and any index without a case, fall to the default 0xFF; integer
        // results are Long so they compare with what read returns.
        switch (baseType & 0x1F) {
            case 1: return 0x7FL;
            case 3: return 0x7FFFL;
            case 4: return 0xFFFFL;
            case 5: return 0x7FFFFFFFL;
            case 6: return 0xFFFFFFFFL;
            case 7: return "";
            // All-ones bits form a NaN, which never equals itself, so isInvalid compares raw bits
            // instead of values.
            case 8: return Float.intBitsToFloat(0xFFFFFFFF);
            case 9: return Double.longBitsToDouble(0xFFFFFFFFFFFFFFFFL);
            case 10: case 11: case 12: return 0L;
            case 14: return Long.MAX_VALUE;
            // 2^64 - 1 does not fit a long, so it is a BigInteger, the same type read returns for
            // this index.
            case 15: return BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);
            case 16: return BigInteger.ZERO;
            default: return 0xFFL;
        }
    }

    /**
     * Tells whether a decoded value is the base type's invalid marker; null is never reported
     * invalid, because every branch needs a String or a Number.
     */
    public static boolean isInvalid(int baseType, Object value) {
        int index = baseType & 0x1F;
        // Checked before the base type, so an empty string counts as invalid whatever base type is
        // given.
        if (value instanceof String) {
            return ((String) value).isEmpty();
        }
        if (index == 8 && value instanceof Number) {
            return Float.floatToRawIntBits(((Number) value).floatValue()) == 0xFFFFFFFF;
        }
        if (index == 9 && value instanceof Number) {
            return Double.doubleToRawLongBits(((Number) value).doubleValue()) == 0xFFFFFFFFFFFFFFFFL;
        }
        // For the string type a Number is invalid only when it is zero; any other object that is
        // not a String is reported valid.
        if (index == 7) {
            return value instanceof Number && ((Number) value).longValue() == 0L;
        }
        Object invalid = invalidValue(baseType);
        if (invalid instanceof BigInteger) {
            // Comparing through the decimal string lets Long and BigInteger inputs both work, e.g.
            // a Long 0 for UINT64Z (index 16) becomes BigInteger 0 and is invalid.
            return value instanceof Number && new BigInteger(value.toString()).equals(invalid);
        }
        // Sign matters here: the SINT8 byte 0x7F reads as 127 and matches 0x7FL, while the UINT8
        // byte 0xFF reads as 255 and matches the default 0xFFL.
        return value instanceof Number && ((Number) value).longValue() == (Long) invalid;
    }

    /** Reads one big-endian value; integers come back as Long, uint64 as BigInteger. */
    static Object read(int baseType, DataInputStream in) throws IOException {
        // DataInputStream reads big-endian and throws EOFException when the stream ends partway
        // through a value.
        switch (baseType & 0x1F) {
            case 1: return (long) in.readByte();
            case 3: return (long) in.readShort();
            case 4: case 11: return (long) in.readUnsignedShort();
            case 5: return (long) in.readInt();
            // Masking undoes readInt's sign extension, e.g. bytes FF FF FF FF give -1 and then
            // 4294967295, which equals invalidValue for index 6.
            case 6: case 12: return in.readInt() & 0xFFFFFFFFL;
            case 8: return in.readFloat();
            case 9: return in.readDouble();
            case 14: return in.readLong();
            case 15: case 16:
                // Eight bytes with signum 1 give a non-negative value, so all-ones bytes become
                // 2^64 - 1, as invalidValue expects; indexes 15 and 16 both take this path.
                byte[] b = new byte[8];
                in.readFully(b);
                return new BigInteger(1, b);
            // ENUM, UINT8, UINT8Z, BYTE and the string index 7 each read a single unsigned byte
            // here.
            default: return (long) in.readUnsignedByte();
        }
    }

    /** Writes one big-endian value; null writes the invalid value. */
    static void write(int baseType, Object value, ByteArrayOutputStream out) {
        // Index 7 takes the string path unless a Number is passed; a Number goes out as one byte,
        // the size sizeOf gives index 7.
        int index = baseType & 0x1F;
        if (index == 7 && !(value instanceof Number)) {
            // A String is encoded as UTF-8 followed by a terminating zero; null or any other
            // object that is not a Number writes just the terminator.
            byte[] bytes = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : new byte[0];
            out.write(bytes, 0, bytes.length);
            out.write(0);
            return;
        }
        // Anything that is not a Number, null included, is replaced by the base type's invalid
        // marker before encoding.
        if (value == null || !(value instanceof Number)) {
            value = invalidValue(baseType);
        }
        if (index == 8) {
            // The int bits widen to a long with sign extension, but writeBytes emits only the low
            // four bytes, e.g. 1.0f writes 3F 80 00 00.
            long bits = Float.floatToRawIntBits(((Number) value).floatValue());
            writeBytes(bits, 4, out);
        } else if (index == 9) {
            writeBytes(Double.doubleToRawLongBits(((Number) value).doubleValue()), 8, out);
        } else {
            // longValue keeps the low 64 bits of a BigInteger, so 2^64 - 1 becomes -1 and writes
            // eight FF bytes; sizeOf throws ProtocolException for indexes past its table.
            writeBytes(((Number) value).longValue(), sizeOf(baseType), out);
        }
    }

    private static void writeBytes(long value, int size, ByteArrayOutputStream out) {
        // Emits the most significant byte first and drops bytes beyond size, e.g. 0x1234 with size
        // 2 gives 12 then 34.
        for (int i = size - 1; i >= 0; i--) {
            out.write((int) (value >> (8 * i)) & 0xFF);
        }
    }
}
