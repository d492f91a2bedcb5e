package com.garmin.health;

public class SwingMetricsMesg extends Mesg {

    /**
     * Message number 171 must match the number passed to ConfigIds.createMesg in the no-argument
     * constructor.
     */
    protected static final Mesg MESG_DEFINITION = new Mesg("swing_metrics", 171);

    /**
     * These constants are field numbers, not list positions. That is why 251 to 253 sit outside
     * the 0 to 19 run and 6 is absent.
     */
    public static final int CHECKSUM_FIELD               = 252;
    public static final int PAD_FIELD                    = 251;
    public static final int TIMESTAMP_FIELD              = 253;
    public static final int SWING_SPEED_FIELD            = 0;
    public static final int BACKSWING_TIME_FIELD         = 1;
    public static final int DOWNSWING_TIME_FIELD         = 2;
    public static final int SHAFT_LEAN_AT_ADDRESS_FIELD  = 3;
    public static final int SHAFT_ANGLE_AT_ADDRESS_FIELD = 4;
    public static final int CLUB_PATH_AT_IMPACT_FIELD    = 5;
    public static final int FACE_ANGLE_AT_IMPACT_FIELD   = 7;
    public static final int ANGLE_OF_ATTACK_FIELD        = 8;
    public static final int CLUB_LOFT_AT_IMPACT_FIELD    = 9;
    public static final int SHAFT_LEAN_AT_IMPACT_FIELD   = 10;
    public static final int SHAFT_ANGLE_AT_IMPACT_FIELD  = 11;
    public static final int FRONT_VECTOR_NORTH_FIELD     = 12;
    public static final int FRONT_VECTOR_EAST_FIELD      = 13;
    public static final int FRONT_VECTOR_GROUND_FIELD    = 14;
    public static final int CLUB_ID_UPPER_FIELD          = 15;
    public static final int CLUB_ID_LOWER_FIELD          = 16;
    public static final int LOCAL_TIMESTAMP_FIELD        = 17;
    public static final int FACE_TO_TARGET_FIELD         = 18;
    public static final int CLUB_LOFT_OFFSET_FIELD       = 19;

    static {
        // In each definition the third argument pairs with the base type named last: 134 with
        // 32-bit types, 132 with UINT16, 131 with SINT16.
        MESG_DEFINITION.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s", false, FieldTypes.BaseType.DATE_TIME));
        // A scale of 1000 gives millimetre-per-second resolution, so 42.5 m/s is held as 42500 in
        // the UINT32 field.
        MESG_DEFINITION.addField(new FieldDefinition("swing_speed", 0, 134, 1000.0, 0.0, "m/s", false, FieldTypes.BaseType.UINT32));
        // A scale of 1000 on UINT16 caps the time at about 65.5 s with 1 ms resolution.
        MESG_DEFINITION.addField(new FieldDefinition("backswing_time", 1, 132, 1000.0, 0.0, "s", false, FieldTypes.BaseType.UINT16));
        MESG_DEFINITION.addField(new FieldDefinition("downswing_time", 2, 132, 1000.0, 0.0, "s", false, FieldTypes.BaseType.UINT16));
        // Angles scaled by 10 have 0.1 degree resolution. SINT16 keeps them within about -3276.8
        // to 3276.7 degrees, and UINT16 fields within 0 to about 6553.5.
        MESG_DEFINITION.addField(new FieldDefinition("shaft_lean_at_address", 3, 131, 10.0, 0.0, "degrees", false, FieldTypes.BaseType.SINT16));
        MESG_DEFINITION.addField(new FieldDefinition("shaft_angle_at_address", 4, 132, 10.0, 0.0, "degrees", false, FieldTypes.BaseType.UINT16));
        MESG_DEFINITION.addField(new FieldDefinition("club_path_at_impact", 5, 131, 10.0, 0.0, "degrees", false, FieldTypes.BaseType.SINT16));
        MESG_DEFINITION.addField(new FieldDefinition("face_angle_at_impact", 7, 131, 10.0, 0.0, "degrees", false, FieldTypes.BaseType.SINT16));
        MESG_DEFINITION.addField(new FieldDefinition("angle_of_attack_at_impact", 8, 131, 10.0, 0.0, "degrees", false, FieldTypes.BaseType.SINT16));
        MESG_DEFINITION.addField(new FieldDefinition("club_loft_at_impact", 9, 132, 10.0, 0.0, "degrees", false, FieldTypes.BaseType.UINT16));
        MESG_DEFINITION.addField(new FieldDefinition("shaft_lean_at_impact", 10, 131, 10.0, 0.0, "degrees", false, FieldTypes.BaseType.SINT16));
        MESG_DEFINITION.addField(new FieldDefinition("shaft_angle_at_impact", 11, 132, 10.0, 0.0, "degrees", false, FieldTypes.BaseType.UINT16));
        // A scale of 10000 on SINT16 limits each vector component to about -3.2768 to 3.2767.
        MESG_DEFINITION.addField(new FieldDefinition("front_vector_north", 12, 131, 10000.0, 0.0, "", false, FieldTypes.BaseType.SINT16));
        MESG_DEFINITION.addField(new FieldDefinition("front_vector_east", 13, 131, 10000.0, 0.0, "", false, FieldTypes.BaseType.SINT16));
        MESG_DEFINITION.addField(new FieldDefinition("front_vector_ground", 14, 131, 10000.0, 0.0, "", false, FieldTypes.BaseType.SINT16));
        // Each club id half is a separate UINT32 field; see the club id accessors.
        MESG_DEFINITION.addField(new FieldDefinition("club_id_upper", 15, 134, 1.0, 0.0, "", false, FieldTypes.BaseType.UINT32));
        MESG_DEFINITION.addField(new FieldDefinition("club_id_lower", 16, 134, 1.0, 0.0, "", false, FieldTypes.BaseType.UINT32));
        // Unlike timestamp, this is exposed as raw seconds (Long) rather than DateTime2.
        MESG_DEFINITION.addField(new FieldDefinition("local_timestamp", 17, 134, 1.0, 0.0, "s", false, FieldTypes.BaseType.LOCAL_DATE_TIME));
        MESG_DEFINITION.addField(new FieldDefinition("face_to_target_at_impact", 18, 131, 10.0, 0.0, "degrees", false, FieldTypes.BaseType.SINT16));
        MESG_DEFINITION.addField(new FieldDefinition("club_loft_offset_at_impact", 19, 131, 10.0, 0.0, "degrees", false, FieldTypes.BaseType.SINT16));

        // Checksum and pad are defined like any other field and accessed by numbers 252 and 251.
        MESG_DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.BaseType.CHECKSUM));
        MESG_DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.BaseType.BYTE));
    }

    public SwingMetricsMesg() {
        super(ConfigIds.createMesg(171));
    }

    public SwingMetricsMesg(final Mesg mesg) {
        super(mesg);
    }

    /**
     * Returns the value of the shaft_angle_at_impact field.
     */
    public Float getShaftAngleAtImpact() {
        return getFloatValue(SHAFT_ANGLE_AT_IMPACT_FIELD, 0, 65535);
    }

    /**
     * Returns the value of the shaft_lean_at_address field.
     */
    public Float getShaftLeanAtAddress() {
        return getFloatValue(SHAFT_LEAN_AT_ADDRESS_FIELD, 0, 65535);
    }

    /**
     * Returns the value of the shaft_lean_at_impact field.
     */
    public Float getShaftLeanAtImpact() {
        return getFloatValue(SHAFT_LEAN_AT_IMPACT_FIELD, 0, 65535);
    }

    /**
     * Returns the value of the swing_speed field.
     */
    public Float getSwingSpeed() {
        return getFloatValue(SWING_SPEED_FIELD, 0, 65535);
    }

    /**
     * Sets the time that the swing metrics were recorded.
     */
    public void setTimestamp(DateTime2 timestamp) {
        // timestamp must be non-null; getValue() is called on it before the store.
        setValue(TIMESTAMP_FIELD, 0, timestamp.getValue(), 65535);
    }

    /**
     * Sets the backswing time.
     */
    public void setBackswingTime(Float backswingTime) {
        // Stored with scale 1000, so values beyond about 65.5 s do not fit the UINT16 field.
        setValue(BACKSWING_TIME_FIELD, 0, backswingTime, 65535);
    }

    /**
     * Sets the club loft at impact.
     */
    public void setClubLoftAtImpact(Float clubLoftAtImpact) {
        // Degrees with 0.1 degree resolution.
        setValue(CLUB_LOFT_AT_IMPACT_FIELD, 0, clubLoftAtImpact, 65535);
    }

    /**
     * Sets the local time that the swing metrics were recorded.
     */
    public void setLocalTimestamp(Long localTime) {
        // Raw local-time seconds, stored unconverted.
        setValue(LOCAL_TIMESTAMP_FIELD, 0, localTime, 65535);
    }

    /**
     * Sets club path_at_impact.
     */
    public void setClubPathAtImpact(Float clubPathAtImpact) {
        setValue(CLUB_PATH_AT_IMPACT_FIELD, 0, clubPathAtImpact, 65535);
    }

    /**
     * Sets the downswing time.
     */
    public void setDownswingTime(Float downswingTime) {
        setValue(DOWNSWING_TIME_FIELD, 0, downswingTime, 65535);
    }

    /**
     * Sets the face angle at impact.
     */
    public void setFaceAngleAtImpact(Float faceAngleAtImpact) {
        setValue(FACE_ANGLE_AT_IMPACT_FIELD, 0, faceAngleAtImpact, 65535);
    }

    /**
     * Returns the time that the swing metrics were recorded.
     */
    public DateTime2 getTimestamp() {
        // Read as a raw long and wrapped by toDateTime, the reverse of setTimestamp.
        return toDateTime(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    /**
     * Sets the face to target at impact.
     */
    public void setFaceToTargetAtImpact(Float faceToTargetAtImpact) {
        setValue(FACE_TO_TARGET_FIELD, 0, faceToTargetAtImpact, 65535);
    }

    /**
     * Sets the front vector east direction.
     */
    public void setFrontVectorEast(Float frontVectorEast) {
        setValue(FRONT_VECTOR_EAST_FIELD, 0, frontVectorEast, 65535);
    }

    /**
     * Returns the value of the angle_of_attack_at_impact field.
     */
    public Float getAngleOfAttackAtImpact() {
        return getFloatValue(ANGLE_OF_ATTACK_FIELD, 0, 65535);
    }

    /**
     * Returns the value of the backswing_time field.
     */
    public Float getBackswingTime() {
        return getFloatValue(BACKSWING_TIME_FIELD, 0, 65535);
    }

    /**
     * Sets the shaft angle at address.
     */
    public void setShaftAngleAtAddress(Float shaftAngleAtAddress) {
        setValue(SHAFT_ANGLE_AT_ADDRESS_FIELD, 0, shaftAngleAtAddress, 65535);
    }

    /**
     * Sets the shaft angle at impact.
     */
    public void setShaftAngleAtImpact(Float shaftAngleAtImpact) {
        setValue(SHAFT_ANGLE_AT_IMPACT_FIELD, 0, shaftAngleAtImpact, 65535);
    }

    /**
     * Sets the shaft lean at address.
     */
    public void setShaftLeanAtAddress(Float shaftLeanAtAddress) {
        setValue(SHAFT_LEAN_AT_ADDRESS_FIELD, 0, shaftLeanAtAddress, 65535);
    }

    /**
     * Returns the value of the club_loft_at_impact field.
     */
    public Float getClubLoftAtImpact() {
        return getFloatValue(CLUB_LOFT_AT_IMPACT_FIELD, 0, 65535);
    }

    /**
     * Sets the shaft lean at impact.
     */
    public void setShaftLeanAtImpact(Float shaftLeanAtImpact) {
        setValue(SHAFT_LEAN_AT_IMPACT_FIELD, 0, shaftLeanAtImpact, 65535);
    }

    /**
     * Returns the club path at impact in degrees.
     */
    public Float getClubPathAtImpact() {
        return getFloatValue(CLUB_PATH_AT_IMPACT_FIELD, 0, 65535);
    }

    /**
     * Returns the value of the downswing_time field.
     */
    public Float getDownswingTime() {
        return getFloatValue(DOWNSWING_TIME_FIELD, 0, 65535);
    }

    /**
     * Returns the value of the face_angle_at_impact field.
     */
    public Float getFaceAngleAtImpact() {
        return getFloatValue(FACE_ANGLE_AT_IMPACT_FIELD, 0, 65535);
    }

    /**
     * Returns the value of the face_to_target_at_impact field.
     */
    public Float getFaceToTargetAtImpact() {
        return getFloatValue(FACE_TO_TARGET_FIELD, 0, 65535);
    }

    /**
     * Returns the value of the front_vector_east field.
     */
    public Float getFrontVectorEast() {
        return getFloatValue(FRONT_VECTOR_EAST_FIELD, 0, 65535);
    }

    /**
     * Returns the value of the front_vector_ground field.
     */
    public Float getFrontVectorGround() {
        return getFloatValue(FRONT_VECTOR_GROUND_FIELD, 0, 65535);
    }

    /**
     * Returns the value of the front_vector_north field.
     */
    public Float getFrontVectorNorth() {
        return getFloatValue(FRONT_VECTOR_NORTH_FIELD, 0, 65535);
    }

    /**
     * Returns the local time that the swing metrics were recorded.
     */
    public Long getLocalTimestamp() {
        return getLongValueAt(LOCAL_TIMESTAMP_FIELD, 0, 65535);
    }

    /**
     * Returns the pad.
     */
    public Byte getPad() {
        return getByteValueAt(PAD_FIELD, 0, 65535);
    }

    /**
     * Returns the shaft angle at address.
     */
    public Float getShaftAngleAtAddress() {
        return getFloatValue(SHAFT_ANGLE_AT_ADDRESS_FIELD, 0, 65535);
    }

    /**
     * Sets the angle of attack at impact.
     */
    public void setAngleOfAttackAtImpact(Float angleOfAttackAtImpact) {
        setValue(ANGLE_OF_ATTACK_FIELD, 0, angleOfAttackAtImpact, 65535);
    }

    /**
     * The lower 32 bits of the club id that will be associated with this swing
     */
    public void setClubIdLower(Long clubIdLower) {
        // The full id is (upper << 32) | lower. For example, upper 1 and lower 5 give 4294967301.
        setValue(CLUB_ID_LOWER_FIELD, 0, clubIdLower, 65535);
    }

    /**
     * The upper 32 bits of the club id that will be associated with this swing
     */
    public void setClubIdUpper(Long clubIdUpper) {
        // Values are UINT32, so only 0 to 4294967295 fits; the caller splits the id.
        setValue(CLUB_ID_UPPER_FIELD, 0, clubIdUpper, 65535);
    }

    /**
     * Sets the club loft offset at impact.
     */
    public void setClubLoftOffsetAtImpact(Float clubLoftOffsetAtImpact) {
        setValue(CLUB_LOFT_OFFSET_FIELD, 0, clubLoftOffsetAtImpact, 65535);
    }

    /**
     * Sets the front vector ground direction.
     */
    public void setFrontVectorGround(Float FrontVectorGround) {
        // Same scale-10000 limit as the other front vector components.
        setValue(FRONT_VECTOR_GROUND_FIELD, 0, FrontVectorGround, 65535);
    }

    /**
     * Sets the front vector north direction.
     */
    public void setFrontVectorNorth(Float frontVectorNorth) {
        setValue(FRONT_VECTOR_NORTH_FIELD, 0, frontVectorNorth, 65535);
    }

    /**
     * Returns the checksum.
     */
    public Short getChecksum() {
        return getShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    /**
     * The lower 32 bits of the club id that will be associated with this swing
     */
    public Long getClubIdLower() {
        return getLongValueAt(CLUB_ID_LOWER_FIELD, 0, 65535);
    }

    /**
     * The upper 32 bits of the club id that will be associated with this swing
     */
    public Long getClubIdUpper() {
        return getLongValueAt(CLUB_ID_UPPER_FIELD, 0, 65535);
    }

    /**
     * Sets the swing speed.
     */
    public void setSwingSpeed(Float swingSpeed) {
        // Metres per second; see the scale note on the swing_speed definition.
        setValue(SWING_SPEED_FIELD, 0, swingSpeed, 65535);
    }

    /**
     * Returns the club loft offset at impact.
     */
    public Float getClubLoftOffsetAtImpact() {
        return getFloatValue(CLUB_LOFT_OFFSET_FIELD, 0, 65535);
    }

    /**
     * Sets the pad.
     */
    public void setPad(Byte pad) {
        setValue(PAD_FIELD, 0, pad, 65535);
    }

    /**
     * Sets the checksum.
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_FIELD, 0, checksum, 65535);
    }
}
