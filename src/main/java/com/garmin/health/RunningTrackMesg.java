/*
 * Typed view of message 335, running_track: PROFILE declares data fields with ids 0 to 10 plus
 * checksum (252) and pad (251), and each accessor reads or writes one field by id at index 0
 * through the Mesg base class. Fields whose definitions carry 100.0 or 5.0 instead of 1.0
 * (version, angle, straightaway_length, inside_radius, enhanced_altitude) are exposed as Float.
 * Center coordinates and loop count are exposed as Integer, and read_only and track_type are
 * converted to and from BoolValue and TrackType.
 */
package com.garmin.health;

public class RunningTrackMesg extends Mesg {

    public static final int VERSION = 0;
    public static final int TRACK_NAME = 1;
    public static final int READ_ONLY = 2;
    public static final int CENTER_LAT = 3;
    public static final int CENTER_LONG = 4;
    public static final int ANGLE = 5;
    public static final int STRAIGHTAWAY_LENGTH = 6;
    public static final int INSIDE_RADIUS = 7;
    public static final int TRACK_TYPE = 8;
    public static final int LOOP_COUNT = 9;
    public static final int ENHANCED_ALTITUDE = 10;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

    /**
     * Field layout shared by every instance and filled once by the static block below; the number
     * 335 must match the one passed to ConfigIds.createMesg.
     */
    protected static final Mesg PROFILE = new Mesg("running_track", 335);

    static {
        // Fields are registered in id order 0 to 10, then checksum and pad; each definition pairs
        // an id constant above with a name, a numeric code and a unit such as semicircles,
        // degrees, cm or m.
        PROFILE.addField(new FieldDefinition("version", VERSION, 132, 100.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        PROFILE.addField(new FieldDefinition("track_name", TRACK_NAME, 7, 1.0, 0.0, "", false, FieldTypes.FieldType.STRING));
        PROFILE.addField(new FieldDefinition("read_only", READ_ONLY, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.BOOL));
        // center_lat and center_long are signed 32-bit fields in semicircles, read back as Integer
        // with no conversion in this class.
        PROFILE.addField(new FieldDefinition("center_lat", CENTER_LAT, 133, 1.0, 0.0, "semicircles", false, FieldTypes.FieldType.SINT32));
        PROFILE.addField(new FieldDefinition("center_long", CENTER_LONG, 133, 1.0, 0.0, "semicircles", false, FieldTypes.FieldType.SINT32));
        PROFILE.addField(new FieldDefinition("angle", ANGLE, 131, 100.0, 0.0, "degrees", false, FieldTypes.FieldType.SINT16));
        PROFILE.addField(new FieldDefinition("straightaway_length", STRAIGHTAWAY_LENGTH, 132, 100.0, 0.0, "cm", false, FieldTypes.FieldType.UINT16));
        PROFILE.addField(new FieldDefinition("inside_radius", INSIDE_RADIUS, 132, 100.0, 0.0, "cm", false, FieldTypes.FieldType.UINT16));
        PROFILE.addField(new FieldDefinition("track_type", TRACK_TYPE, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.RUNNING_TRACK_TYPE));
        PROFILE.addField(new FieldDefinition("loop_count", LOOP_COUNT, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        // enhanced_altitude is the only field whose definition has a non-zero second
        // floating-point value, 500.0, next to 5.0.
        PROFILE.addField(new FieldDefinition("enhanced_altitude", ENHANCED_ALTITUDE, 134, 5.0, 500.0, "m", false, FieldTypes.FieldType.UINT32));
        PROFILE.addField(new FieldDefinition("checksum", CHECKSUM, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        PROFILE.addField(new FieldDefinition("pad", PAD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    public RunningTrackMesg() {
        // Creates an empty message through ConfigIds using the same number, 335, as PROFILE.
        super(ConfigIds.createMesg(335));
    }

    public RunningTrackMesg(final Mesg mesg) {
        super(mesg);
    }

    /**
     * Set read_only field
     */
    public void setReadOnly(BoolValue readOnly) {
        // readOnly must not be null, because its value field is read before setValue is called.
        setValue(READ_ONLY, 0, readOnly.value, 65535);
    }

    /**
     * Get angle field
     *
     * @return angle
     */

    public Float getAngle() {
        return getFloatValue(ANGLE, 0, 65535);
    }

    /**
     * Get center_lat field
     *
     * @return center_lat
     */

    public Integer getCenterLat() {
        return getIntegerValue(CENTER_LAT, 0, 65535);
    }

    /**
     * Get center_long field
     *
     * @return center_long
     */

    public Integer getCenterLong() {
        return getIntegerValue(CENTER_LONG, 0, 65535);
    }

    /**
     * Get checksum field
     *
     * @return checksum
     */

    public Short getChecksum() {
        return getShortValue(CHECKSUM, 0, 65535);
    }

    /**
     * Get enhanced_altitude field
     *
     * @return enhanced_altitude
     */

    public Float getEnhancedAltitude() {
        return getFloatValue(ENHANCED_ALTITUDE, 0, 65535);
    }

    /**
     * Get inside_radius field
     *
     * @return inside_radius
     */

    public Float getInsideRadius() {
        return getFloatValue(INSIDE_RADIUS, 0, 65535);
    }

    /**
     * Get loop_count field
     *
     * @return loop_count
     */

    public Integer getLoopCount() {
        return getIntegerValue(LOOP_COUNT, 0, 65535);
    }

    /**
     * Get pad field
     *
     * @return pad
     */

    public Byte getPad() {
        return getByteValueAt(PAD, 0, 65535);
    }

    /**
     * Get read_only field
     *
     * @return read_only
     */

    public BoolValue getReadOnly() {
        // Returns null when the field holds no value; otherwise BoolValue.fromValue converts the
        // stored short.
        Short value = getShortValue(READ_ONLY, 0, 65535);
        if (value == null) {
            return null;
        }
        return BoolValue.fromValue(value);
    }

    /**
     * Get straightaway_length field
     *
     * @return straightaway_length
     */

    public Float getStraightawayLength() {
        return getFloatValue(STRAIGHTAWAY_LENGTH, 0, 65535);
    }

    /**
     * Get track_name field
     *
     * @return track_name
     */

    public String getTrackName() {
        return getStringValue(TRACK_NAME, 0, 65535);
    }

    /**
     * Get track_type field
     *
     * @return track_type
     */

    public TrackType getTrackType() {
        // Same pattern as getReadOnly: null when unset, otherwise TrackType.fromCode maps the
        // stored code.
        Short value = getShortValue(TRACK_TYPE, 0, 65535);
        if (value == null) {
            return null;
        }
        return TrackType.fromCode(value);
    }

    /**
     * Get version field
     *
     * @return version
     */

    public Float getVersion() {
        return getFloatValue(VERSION, 0, 65535);
    }

    /**
     * Set angle field
     */
    public void setAngle(Float angle) {
        setValue(ANGLE, 0, angle, 65535);
    }

    /**
     * Set center_lat field
     */
    public void setCenterLat(Integer centerLat) {
        setValue(CENTER_LAT, 0, centerLat, 65535);
    }

    /**
     * Set center_long field
     */
    public void setCenterLong(Integer centerLong) {
        setValue(CENTER_LONG, 0, centerLong, 65535);
    }

    /**
     * Set checksum field
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM, 0, checksum, 65535);
    }

    /**
     * Set enhanced_altitude field
     */
    public void setEnhancedAltitude(Float enhancedAltitude) {
        setValue(ENHANCED_ALTITUDE, 0, enhancedAltitude, 65535);
    }

    /**
     * Set inside_radius field
     */
    public void setInsideRadius(Float insideRadius) {
        setValue(INSIDE_RADIUS, 0, insideRadius, 65535);
    }

    /**
     * Set loop_count field
     */
    public void setLoopCount(Integer loopCount) {
        setValue(LOOP_COUNT, 0, loopCount, 65535);
    }

    /**
     * Set pad field
     */
    public void setPad(Byte pad) {
        setValue(PAD, 0, pad, 65535);
    }

    /**
     * Set straightaway_length field
     */
    public void setStraightawayLength(Float straightawayLength) {
        setValue(STRAIGHTAWAY_LENGTH, 0, straightawayLength, 65535);
    }

    /**
     * Set track_name field
     */
    public void setTrackName(String trackName) {
        // track_name is the only field declared with the STRING type.
        setValue(TRACK_NAME, 0, trackName, 65535);
    }

    /**
     * Set track_type field
     */
    public void setTrackType(TrackType trackType) {
        // Stores the code of the TrackType; a null trackType fails when its code is read.
        setValue(TRACK_TYPE, 0, trackType.code, 65535);
    }

    /**
     * Set version field
     */
    public void setVersion(Float version) {
        setValue(VERSION, 0, version, 65535);
    }
}
