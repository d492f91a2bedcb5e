package com.garmin.health;

/**
 * Implements the Club Info profile message.
 */
public class ClubInfoMesg extends Mesg {

    /**
     * Each number must equal the field number registered for it in PROFILE below. Accessors
     * address fields only by these numbers, so the declaration order here does not matter.
     */
    public static final int FIELD_CLUB_MAXIMUM_DISTANCE = 19;
    public static final int FIELD_AGGRESSIVE_DISPERSION_OFFSET_NEC = 20;
    public static final int FIELD_AGGRESSIVE_DISPERSION_DIST_NEC = 21;
    public static final int FIELD_AGGRESSIVE_DISPERSION_OFFSET_SWC = 22;
    public static final int FIELD_AGGRESSIVE_DISPERSION_DIST_SWC = 23;
    public static final int FIELD_AGGRESSIVE_AVG_POSITION_OFFSET = 24;
    public static final int FIELD_AGGRESSIVE_AVG_POSITION_DIST = 25;
    public static final int FIELD_MODERATE_DISPERSION_OFFSET_NEC = 26;
    public static final int FIELD_MODERATE_DISPERSION_DIST_NEC = 27;
    public static final int FIELD_MODERATE_DISPERSION_OFFSET_SWC = 28;
    public static final int FIELD_MODERATE_DISPERSION_DIST_SWC = 29;
    public static final int FIELD_MODERATE_AVG_POSITION_OFFSET = 30;
    public static final int FIELD_MODERATE_AVG_POSITION_DIST = 31;
    public static final int FIELD_CONSERVATIVE_DISPERSION_OFFSET_NEC = 32;
    public static final int FIELD_CONSERVATIVE_DISPERSION_DIST_NEC = 33;
    public static final int FIELD_CONSERVATIVE_DISPERSION_OFFSET_SWC = 34;
    public static final int FIELD_CONSERVATIVE_DISPERSION_DIST_SWC = 35;
    public static final int FIELD_CONSERVATIVE_AVG_POSITION_OFFSET = 36;
    public static final int FIELD_CONSERVATIVE_AVG_POSITION_DIST = 37;
    /**
     * Numbers 251 to 253 sit apart from the club fields, which are numbered 0 to 37.
     */
    public static final int FIELD_CHECKSUM = 252;
    public static final int FIELD_PAD = 251;
    public static final int FIELD_TIMESTAMP = 253;
    /**
     * The club id spans two separate UINT32 fields. Each half is read and written on its own, and
     * nothing in this class joins them.
     */
    public static final int FIELD_CLUB_ID_UPPER = 0;
    public static final int FIELD_CLUB_ID_LOWER = 1;
    public static final int FIELD_CLUB_TYPE = 2;
    public static final int FIELD_CLUB_NICKNAME = 3;
    public static final int FIELD_SHAFT_FLEX = 4;
    public static final int FIELD_LENGTH_OFFSET = 5;
    public static final int FIELD_CLUB_AVERAGE_DISTANCE = 6;
    public static final int FIELD_CLUB_ADVICE_DISTANCE = 7;
    public static final int FIELD_CLUB_LOFT = 8;
    public static final int FIELD_CLUB_LIE = 9;
    public static final int FIELD_CLUB_DELETED_STATE = 10;
    public static final int FIELD_FAIRWAY_HIT_PCT = 11;
    public static final int FIELD_FAIRWAY_MISS_LEFT_PCT = 12;
    public static final int FIELD_FAIRWAY_MISS_RIGHT_PCT = 13;
    public static final int FIELD_GREEN_HIT_PCT = 14;
    public static final int FIELD_GREEN_MISS_LEFT_PCT = 15;
    public static final int FIELD_GREEN_MISS_RIGHT_PCT = 16;
    public static final int FIELD_GREEN_MISS_LONG_PCT = 17;
    public static final int FIELD_GREEN_MISS_SHORT_PCT = 18;

    /**
     * Field definitions of the club_info message.
     */
    protected static final Mesg PROFILE;

    static {
        // The same 173 is passed to ConfigIds.getMesgNum in the no-argument constructor, so change
        // both together.
        PROFILE = new Mesg("club_info", 173);

        // The timestamp is in whole seconds with scale 1. getTimestamp and setTimestamp convert it
        // to and from DateTime2.
        PROFILE.addField(new FieldDefinition("timestamp", FIELD_TIMESTAMP, 134, 1.0, 0, "s", false, FieldTypes.BaseType.DATE_TIME));
        PROFILE.addField(new FieldDefinition("club_id_upper", FIELD_CLUB_ID_UPPER, 134, 1.0, 0, "", false, FieldTypes.BaseType.UINT32));
        PROFILE.addField(new FieldDefinition("club_id_lower", FIELD_CLUB_ID_LOWER, 134, 1.0, 0, "", false, FieldTypes.BaseType.UINT32));
        PROFILE.addField(new FieldDefinition("club_type", FIELD_CLUB_TYPE, 0, 1.0, 0, "", false, FieldTypes.BaseType.GOLF_CLUB));
        PROFILE.addField(new FieldDefinition("club_nickname", FIELD_CLUB_NICKNAME, 7, 1.0, 0, "", false, FieldTypes.BaseType.STRING));
        PROFILE.addField(new FieldDefinition("shaft_flex", FIELD_SHAFT_FLEX, 0, 1.0, 0, "", false, FieldTypes.BaseType.SHAFT_FLEX));
        // SINT16 with scale 100 holds signed hundredths of an inch. For example, raw -125 reads as
        // -1.25 inches, and the range is -327.68 to 327.67.
        PROFILE.addField(new FieldDefinition("length_offset", FIELD_LENGTH_OFFSET, 131, 100.0, 0, "inches", false, FieldTypes.BaseType.SINT16));
        // UINT32 with scale 100 holds hundredths of a metre: raw 15025 reads as 150.25 m.
        PROFILE.addField(new FieldDefinition("club_average_distance", FIELD_CLUB_AVERAGE_DISTANCE, 134, 100.0, 0, "m", false, FieldTypes.BaseType.UINT32));
        PROFILE.addField(new FieldDefinition("club_advice_distance", FIELD_CLUB_ADVICE_DISTANCE, 134, 100.0, 0, "m", false, FieldTypes.BaseType.UINT32));
        // UINT16 with scale 100 holds hundredths of a degree. For example, raw 2450 reads as 24.5
        // degrees, and 655.35 is the largest value that fits.
        PROFILE.addField(new FieldDefinition("club_loft", FIELD_CLUB_LOFT, 132, 100.0, 0, "degrees", false, FieldTypes.BaseType.UINT16));
        PROFILE.addField(new FieldDefinition("club_lie", FIELD_CLUB_LIE, 132, 100.0, 0, "degrees", false, FieldTypes.BaseType.UINT16));
        PROFILE.addField(new FieldDefinition("club_deleted_state", FIELD_CLUB_DELETED_STATE, 0, 1.0, 0, "", false, FieldTypes.BaseType.BOOL));
        // UINT8 with scale 1 makes the percent equal to the raw byte, 0 to 255. Nothing in this
        // class caps it at 100.
        PROFILE.addField(new FieldDefinition("fairway_hit_pct", FIELD_FAIRWAY_HIT_PCT, 2, 1.0, 0, "percent", false, FieldTypes.BaseType.UINT8));
        PROFILE.addField(new FieldDefinition("fairway_miss_left_pct", FIELD_FAIRWAY_MISS_LEFT_PCT, 2, 1.0, 0, "percent", false, FieldTypes.BaseType.UINT8));
        PROFILE.addField(new FieldDefinition("fairway_miss_right_pct", FIELD_FAIRWAY_MISS_RIGHT_PCT, 2, 1.0, 0, "percent", false, FieldTypes.BaseType.UINT8));
        PROFILE.addField(new FieldDefinition("green_hit_pct", FIELD_GREEN_HIT_PCT, 2, 1.0, 0, "percent", false, FieldTypes.BaseType.UINT8));
        PROFILE.addField(new FieldDefinition("green_miss_left_pct", FIELD_GREEN_MISS_LEFT_PCT, 2, 1.0, 0, "percent", false, FieldTypes.BaseType.UINT8));
        PROFILE.addField(new FieldDefinition("green_miss_right_pct", FIELD_GREEN_MISS_RIGHT_PCT, 2, 1.0, 0, "percent", false, FieldTypes.BaseType.UINT8));
        PROFILE.addField(new FieldDefinition("green_miss_long_pct", FIELD_GREEN_MISS_LONG_PCT, 2, 1.0, 0, "percent", false, FieldTypes.BaseType.UINT8));
        PROFILE.addField(new FieldDefinition("green_miss_short_pct", FIELD_GREEN_MISS_SHORT_PCT, 2, 1.0, 0, "percent", false, FieldTypes.BaseType.UINT8));
        PROFILE.addField(new FieldDefinition("club_maximum_distance", FIELD_CLUB_MAXIMUM_DISTANCE, 134, 100.0, 0, "m", false, FieldTypes.BaseType.UINT32));
        // The offset fields are SINT16, so they may be negative: raw -350 reads as -3.5 m, within
        // -327.68 to 327.67 m. The matching dist fields are unsigned UINT32.
        PROFILE.addField(new FieldDefinition("aggressive_dispersion_offset_nec", FIELD_AGGRESSIVE_DISPERSION_OFFSET_NEC, 131, 100.0, 0, "m", false, FieldTypes.BaseType.SINT16));
        PROFILE.addField(new FieldDefinition("aggressive_dispersion_dist_nec", FIELD_AGGRESSIVE_DISPERSION_DIST_NEC, 134, 100.0, 0, "m", false, FieldTypes.BaseType.UINT32));
        PROFILE.addField(new FieldDefinition("aggressive_dispersion_offset_swc", FIELD_AGGRESSIVE_DISPERSION_OFFSET_SWC, 131, 100.0, 0, "m", false, FieldTypes.BaseType.SINT16));
        PROFILE.addField(new FieldDefinition("aggressive_dispersion_dist_swc", FIELD_AGGRESSIVE_DISPERSION_DIST_SWC, 134, 100.0, 0, "m", false, FieldTypes.BaseType.UINT32));
        PROFILE.addField(new FieldDefinition("aggressive_avg_position_offset", FIELD_AGGRESSIVE_AVG_POSITION_OFFSET, 131, 100.0, 0, "m", false, FieldTypes.BaseType.SINT16));
        PROFILE.addField(new FieldDefinition("aggressive_avg_position_dist", FIELD_AGGRESSIVE_AVG_POSITION_DIST, 134, 100.0, 0, "m", false, FieldTypes.BaseType.UINT32));
        PROFILE.addField(new FieldDefinition("moderate_dispersion_offset_nec", FIELD_MODERATE_DISPERSION_OFFSET_NEC, 131, 100.0, 0, "m", false, FieldTypes.BaseType.SINT16));
        PROFILE.addField(new FieldDefinition("moderate_dispersion_dist_nec", FIELD_MODERATE_DISPERSION_DIST_NEC, 134, 100.0, 0, "m", false, FieldTypes.BaseType.UINT32));
        PROFILE.addField(new FieldDefinition("moderate_dispersion_offset_swc", FIELD_MODERATE_DISPERSION_OFFSET_SWC, 131, 100.0, 0, "m", false, FieldTypes.BaseType.SINT16));
        PROFILE.addField(new FieldDefinition("moderate_dispersion_dist_swc", FIELD_MODERATE_DISPERSION_DIST_SWC, 134, 100.0, 0, "m", false, FieldTypes.BaseType.UINT32));
        PROFILE.addField(new FieldDefinition("moderate_avg_position_offset", FIELD_MODERATE_AVG_POSITION_OFFSET, 131, 100.0, 0, "m", false, FieldTypes.BaseType.SINT16));
        PROFILE.addField(new FieldDefinition("moderate_avg_position_dist", FIELD_MODERATE_AVG_POSITION_DIST, 134, 100.0, 0, "m", false, FieldTypes.BaseType.UINT32));
        PROFILE.addField(new FieldDefinition("conservative_dispersion_offset_nec", FIELD_CONSERVATIVE_DISPERSION_OFFSET_NEC, 131, 100.0, 0, "m", false, FieldTypes.BaseType.SINT16));
        PROFILE.addField(new FieldDefinition("conservative_dispersion_dist_nec", FIELD_CONSERVATIVE_DISPERSION_DIST_NEC, 134, 100.0, 0, "m", false, FieldTypes.BaseType.UINT32));
        PROFILE.addField(new FieldDefinition("conservative_dispersion_offset_swc", FIELD_CONSERVATIVE_DISPERSION_OFFSET_SWC, 131, 100.0, 0, "m", false, FieldTypes.BaseType.SINT16));
        PROFILE.addField(new FieldDefinition("conservative_dispersion_dist_swc", FIELD_CONSERVATIVE_DISPERSION_DIST_SWC, 134, 100.0, 0, "m", false, FieldTypes.BaseType.UINT32));
        PROFILE.addField(new FieldDefinition("conservative_avg_position_offset", FIELD_CONSERVATIVE_AVG_POSITION_OFFSET, 131, 100.0, 0, "m", false, FieldTypes.BaseType.SINT16));
        PROFILE.addField(new FieldDefinition("conservative_avg_position_dist", FIELD_CONSERVATIVE_AVG_POSITION_DIST, 134, 100.0, 0, "m", false, FieldTypes.BaseType.UINT32));
        PROFILE.addField(new FieldDefinition("checksum", FIELD_CHECKSUM, 2, 1.0, 0, "", false, FieldTypes.BaseType.CHECKSUM));
        PROFILE.addField(new FieldDefinition("pad", FIELD_PAD, 13, 1.0, 0, "", false, FieldTypes.BaseType.BYTE));
    }

    public ClubInfoMesg() {
        super(ConfigIds.getMesgNum(173));
    }

    public ClubInfoMesg(Mesg mesg) {
        super(mesg);
    }

    /**
     * Get aggressive_avg_position_dist field
     * Units: m (scaled by 100)
     *
     * @return aggressive_avg_position_dist
     */
    public Float getAggressiveAvgPositionDist() {
        // Returns the value already divided by its scale of 100, so raw 12000 comes back as 120.0
        // m.
        return getFloatValue(FIELD_AGGRESSIVE_AVG_POSITION_DIST, 0, 65535);
    }

    /**
     * Get aggressive_avg_position_offset field
     * Units: m (scaled by 100)
     *
     * @return aggressive_avg_position_offset
     */
    public Float getAggressiveAvgPositionOffset() {
        // Signed like all offset fields, so a negative result is a valid reading and not an absent
        // one.
        return getFloatValue(FIELD_AGGRESSIVE_AVG_POSITION_OFFSET, 0, 65535);
    }

    /**
     * Get aggressive_dispersion_dist_nec field
     * Units: m (scaled by 100)
     *
     * @return aggressive_dispersion_dist_nec
     */
    public Float getAggressiveDispersionDistNec() {
        return getFloatValue(FIELD_AGGRESSIVE_DISPERSION_DIST_NEC, 0, 65535);
    }

    /**
     * Get aggressive_dispersion_dist_swc field
     * Units: m (scaled by 100)
     *
     * @return aggressive_dispersion_dist_swc
     */
    public Float getAggressiveDispersionDistSwc() {
        return getFloatValue(FIELD_AGGRESSIVE_DISPERSION_DIST_SWC, 0, 65535);
    }

    /**
     * Get aggressive_dispersion_offset_nec field
     * Units: m (scaled by 100)
     *
     * @return aggressive_dispersion_offset_nec
     */
    public Float getAggressiveDispersionOffsetNec() {
        return getFloatValue(FIELD_AGGRESSIVE_DISPERSION_OFFSET_NEC, 0, 65535);
    }

    /**
     * Get aggressive_dispersion_offset_swc field
     * Units: m (scaled by 100)
     *
     * @return aggressive_dispersion_offset_swc
     */
    public Float getAggressiveDispersionOffsetSwc() {
        return getFloatValue(FIELD_AGGRESSIVE_DISPERSION_OFFSET_SWC, 0, 65535);
    }

    /**
     * Get checksum field
     * Units: ""
     *
     * @return checksum
     */
    public Short getChecksum() {
        // Returned as Short, which covers the UINT8 range 0 to 255 that a signed byte cannot.
        return getShortValue(FIELD_CHECKSUM, 0, 65535);
    }

    /**
     * Get conservative_avg_position_dist field
     * Units: m (scaled by 100)
     *
     * @return conservative_avg_position_dist
     */
    public Float getConservativeAvgPositionDist() {
        return getFloatValue(FIELD_CONSERVATIVE_AVG_POSITION_DIST, 0, 65535);
    }

    /**
     * Get conservative_avg_position_offset field
     * Units: m (scaled by 100)
     *
     * @return conservative_avg_position_offset
     */
    public Float getConservativeAvgPositionOffset() {
        return getFloatValue(FIELD_CONSERVATIVE_AVG_POSITION_OFFSET, 0, 65535);
    }

    /**
     * Get conservative_dispersion_dist_nec field
     * Units: m (scaled by 100)
     *
     * @return conservative_dispersion_dist_nec
     */
    public Float getConservativeDispersionDistNec() {
        return getFloatValue(FIELD_CONSERVATIVE_DISPERSION_DIST_NEC, 0, 65535);
    }

    /**
     * Get conservative_dispersion_dist_swc field
     * Units: m (scaled by 100)
     *
     * @return conservative_dispersion_dist_swc
     */
    public Float getConservativeDispersionDistSwc() {
        return getFloatValue(FIELD_CONSERVATIVE_DISPERSION_DIST_SWC, 0, 65535);
    }

    /**
     * Get conservative_dispersion_offset_nec field
     * Units: m (scaled by 100)
     *
     * @return conservative_dispersion_offset_nec
     */
    public Float getConservativeDispersionOffsetNec() {
        return getFloatValue(FIELD_CONSERVATIVE_DISPERSION_OFFSET_NEC, 0, 65535);
    }

    /**
     * Get conservative_dispersion_offset_swc field
     * Units: m (scaled by 100)
     *
     * @return conservative_dispersion_offset_swc
     */
    public Float getConservativeDispersionOffsetSwc() {
        return getFloatValue(FIELD_CONSERVATIVE_DISPERSION_OFFSET_SWC, 0, 65535);
    }

    /**
     * Get club_advice_distance field
     * Units: m (scaled by 100)
     *
     * @return club_advice_distance
     */
    public Float getClubAdviceDistance() {
        return getFloatValue(FIELD_CLUB_ADVICE_DISTANCE, 0, 65535);
    }

    /**
     * Get club_average_distance field
     * Units: m (scaled by 100)
     *
     * @return club_average_distance
     */
    public Float getClubAverageDistance() {
        return getFloatValue(FIELD_CLUB_AVERAGE_DISTANCE, 0, 65535);
    }

    /**
     * Get club_deleted_state field
     * Units: ""
     *
     * @return club_deleted_state
     */
    public BoolValue getClubDeletedState() {
        // Null means the field is absent. Any present value is left to BoolValue.fromValue to map.
        Short value = getShortValue(FIELD_CLUB_DELETED_STATE, 0, 65535);

        if (value == null) {
            return null;
        }

        return BoolValue.fromValue(value);
    }

    /**
     * Get club_id_lower field
     * Units: ""
     *
     * @return club_id_lower
     */
    public Long getClubIdLower() {
        // Returned as Long because a UINT32 value can reach 4294967295, which is beyond the range
        // of int.
        return getLongValueAt(FIELD_CLUB_ID_LOWER, 0, 65535);
    }

    /**
     * Get club_id_upper field
     * Units: ""
     *
     * @return club_id_upper
     */
    public Long getClubIdUpper() {
        return getLongValueAt(FIELD_CLUB_ID_UPPER, 0, 65535);
    }

    /**
     * Get club_lie field
     * Units: degrees (scaled by 100)
     *
     * @return club_lie
     */
    public Float getClubLie() {
        // Degrees after scaling, so raw 6250 gives 62.5.
        return getFloatValue(FIELD_CLUB_LIE, 0, 65535);
    }

    /**
     * Get club_loft field
     * Units: degrees (scaled by 100)
     *
     * @return club_loft
     */
    public Float getClubLoft() {
        return getFloatValue(FIELD_CLUB_LOFT, 0, 65535);
    }

    /**
     * Get club_maximum_distance field
     * Units: m (scaled by 100)
     *
     * @return club_maximum_distance
     */
    public Float getClubMaximumDistance() {
        return getFloatValue(FIELD_CLUB_MAXIMUM_DISTANCE, 0, 65535);
    }

    /**
     * Get club_nickname field
     * Units: ""
     *
     * @return club_nickname
     */
    public String getClubNickname() {
        return getStringValue(FIELD_CLUB_NICKNAME, 0, 65535);
    }

    /**
     * Get club_type field
     * Units: ""
     * Comment: Club type.
     *
     * @return club_type
     */
    public ClubType getClubType() {
        // Null means the field is absent. A present code is mapped by ClubType.fromValue.
        Short value = getShortValue(FIELD_CLUB_TYPE, 0, 65535);

        if (value == null) {
            return null;
        }

        return ClubType.fromValue(value);
    }

    /**
     * Get fairway_hit_pct field
     * Units: percent
     * Comment: Percentage of time a user hits the fairway.
     *
     * @return fairway_hit_pct
     */
    public Short getFairwayHitPct() {
        // Short rather than Byte, because Java byte is signed and cannot hold UINT8 values 128 to
        // 255.
        return getShortValue(FIELD_FAIRWAY_HIT_PCT, 0, 65535);
    }

    /**
     * Get fairway_miss_left_pct field
     * Units: percent
     * Comment: Percentage of time a user misses the fairway to the left.
     *
     * @return fairway_miss_left_pct
     */
    public Short getFairwayMissLeftPct() {
        return getShortValue(FIELD_FAIRWAY_MISS_LEFT_PCT, 0, 65535);
    }

    /**
     * Get fairway_miss_right_pct field
     * Units: percent
     * Comment: Percentage of time a user misses the fairway to the right.
     *
     * @return fairway_miss_right_pct
     */
    public Short getFairwayMissRightPct() {
        return getShortValue(FIELD_FAIRWAY_MISS_RIGHT_PCT, 0, 65535);
    }

    /**
     * Get green_hit_pct field
     * Units: percent
     * Comment: Percentage of time a user hits the green.
     *
     * @return green_hit_pct
     */
    public Short getGreenHitPct() {
        return getShortValue(FIELD_GREEN_HIT_PCT, 0, 65535);
    }

    /**
     * Get green_miss_left_pct field
     * Units: percent
     * Comment: Percentage of time a user misses the green to the left.
     *
     * @return green_miss_left_pct
     */
    public Short getGreenMissLeftPct() {
        return getShortValue(FIELD_GREEN_MISS_LEFT_PCT, 0, 65535);
    }

    /**
     * Get green_miss_long_pct field
     * Units: percent
     * Comment: Percentage of time a user misses the green long.
     *
     * @return green_miss_long_pct
     */
    public Short getGreenMissLongPct() {
        return getShortValue(FIELD_GREEN_MISS_LONG_PCT, 0, 65535);
    }

    /**
     * Get green_miss_right_pct field
     * Units: percent
     * Comment: Percentage of time a user misses the green to the right.
     *
     * @return green_miss_right_pct
     */
    public Short getGreenMissRightPct() {
        return getShortValue(FIELD_GREEN_MISS_RIGHT_PCT, 0, 65535);
    }

    /**
     * Get green_miss_short_pct field
     * Units: percent
     * Comment: Percentage of time a user misses the green short.
     *
     * @return green_miss_short_pct
     */
    public Short getGreenMissShortPct() {
        return getShortValue(FIELD_GREEN_MISS_SHORT_PCT, 0, 65535);
    }

    /**
     * Get length_offset field
     * Units: inches (scaled by 100)
     *
     * @return length_offset
     */
    public Float getLengthOffset() {
        // Signed, so a negative result means the length is reduced.
        return getFloatValue(FIELD_LENGTH_OFFSET, 0, 65535);
    }

    /**
     * Get moderate_avg_position_dist field
     * Units: m (scaled by 100)
     *
     * @return moderate_avg_position_dist
     */
    public Float getModerateAvgPositionDist() {
        return getFloatValue(FIELD_MODERATE_AVG_POSITION_DIST, 0, 65535);
    }

    /**
     * Get moderate_avg_position_offset field
     * Units: m (scaled by 100)
     *
     * @return moderate_avg_position_offset
     */
    public Float getModerateAvgPositionOffset() {
        return getFloatValue(FIELD_MODERATE_AVG_POSITION_OFFSET, 0, 65535);
    }

    /**
     * Get moderate_dispersion_dist_nec field
     * Units: m (scaled by 100)
     *
     * @return moderate_dispersion_dist_nec
     */
    public Float getModerateDispersionDistNec() {
        return getFloatValue(FIELD_MODERATE_DISPERSION_DIST_NEC, 0, 65535);
    }

    /**
     * Get moderate_dispersion_dist_swc field
     * Units: m (scaled by 100)
     *
     * @return moderate_dispersion_dist_swc
     */
    public Float getModerateDispersionDistSwc() {
        return getFloatValue(FIELD_MODERATE_DISPERSION_DIST_SWC, 0, 65535);
    }

    /**
     * Get moderate_dispersion_offset_nec field
     * Units: m (scaled by 100)
     *
     * @return moderate_dispersion_offset_nec
     */
    public Float getModerateDispersionOffsetNec() {
        return getFloatValue(FIELD_MODERATE_DISPERSION_OFFSET_NEC, 0, 65535);
    }

    /**
     * Get moderate_dispersion_offset_swc field
     * Units: m (scaled by 100)
     *
     * @return moderate_dispersion_offset_swc
     */
    public Float getModerateDispersionOffsetSwc() {
        return getFloatValue(FIELD_MODERATE_DISPERSION_OFFSET_SWC, 0, 65535);
    }

    /**
     * Get pad field
     * Units: ""
     *
     * @return pad
     */
    public Byte getPad() {
        // Byte is signed, so raw pad values above 127 come back negative.
        return getByteValueAt(FIELD_PAD, 0, 65535);
    }

    /**
     * Get shaft_flex field
     * Units: ""
     * Comment: Shaft flex.
     *
     * @return shaft_flex
     */
    public ShaftFlex getShaftFlex() {
        // Null means the field is absent. A present code is mapped by ShaftFlex.fromValue.
        Short value = getShortValue(FIELD_SHAFT_FLEX, 0, 65535);

        if (value == null) {
            return null;
        }

        return ShaftFlex.fromValue(value);
    }

    /**
     * Get timestamp field
     * Units: s
     *
     * @return timestamp
     */
    public DateTime2 getTimestamp() {
        // The stored value is whole seconds, and timestampToDateTime turns it into a DateTime2.
        return timestampToDateTime(getLongValueAt(FIELD_TIMESTAMP, 0, 65535));
    }

    /**
     * Set timestamp field
     * Units: s
     *
     * @param timestamp timestamp
     */
    public void setTimestamp(DateTime2 timestamp) {
        // getSeconds is called on the argument, so a null timestamp throws NullPointerException.
        setValue(FIELD_TIMESTAMP, 0, timestamp.getSeconds(), 65535);
    }

    /**
     * Set club_id_lower field
     * Units: ""
     *
     * @param clubIdLower club_id_lower
     */
    public void setClubIdLower(Long clubIdLower) {
        // Only 0 to 4294967295 fits the UINT32 field.
        setValue(FIELD_CLUB_ID_LOWER, 0, clubIdLower, 65535);
    }

    /**
     * Set club_id_upper field
     * Units: ""
     *
     * @param clubIdUpper club_id_upper
     */
    public void setClubIdUpper(Long clubIdUpper) {
        setValue(FIELD_CLUB_ID_UPPER, 0, clubIdUpper, 65535);
    }

    /**
     * Set fairway_hit_pct field
     * Units: percent
     * Comment: Percentage of time a user hits the fairway.
     *
     * @param fairwayHitPct fairway_hit_pct
     */
    public void setFairwayHitPct(Short fairwayHitPct) {
        // Only 0 to 255 fits the UINT8 field.
        setValue(FIELD_FAIRWAY_HIT_PCT, 0, fairwayHitPct, 65535);
    }

    /**
     * Set fairway_miss_left_pct field
     * Units: percent
     * Comment: Percentage of time a user misses the fairway to the left.
     *
     * @param fairwayMissLeftPct fairway_miss_left_pct
     */
    public void setFairwayMissLeftPct(Short fairwayMissLeftPct) {
        setValue(FIELD_FAIRWAY_MISS_LEFT_PCT, 0, fairwayMissLeftPct, 65535);
    }

    /**
     * Set fairway_miss_right_pct field
     * Units: percent
     * Comment: Percentage of time a user misses the fairway to the right.
     *
     * @param fairwayMissRightPct fairway_miss_right_pct
     */
    public void setFairwayMissRightPct(Short fairwayMissRightPct) {
        setValue(FIELD_FAIRWAY_MISS_RIGHT_PCT, 0, fairwayMissRightPct, 65535);
    }

    /**
     * Set green_hit_pct field
     * Units: percent
     * Comment: Percentage of time a user hits the green.
     *
     * @param greenHitPct green_hit_pct
     */
    public void setGreenHitPct(Short greenHitPct) {
        setValue(FIELD_GREEN_HIT_PCT, 0, greenHitPct, 65535);
    }

    /**
     * Set club_advice_distance field
     * Units: m (scaled by 100)
     *
     * @param clubAdviceDistance club_advice_distance
     */
    public void setClubAdviceDistance(Float clubAdviceDistance) {
        // Takes plain metres; scale 100 applies when stored, so 150.25 is kept as 15025.
        setValue(FIELD_CLUB_ADVICE_DISTANCE, 0, clubAdviceDistance, 65535);
    }

    /**
     * Set club_average_distance field
     * Units: m (scaled by 100)
     *
     * @param clubAverageDistance club_average_distance
     */
    public void setClubAverageDistance(Float clubAverageDistance) {
        setValue(FIELD_CLUB_AVERAGE_DISTANCE, 0, clubAverageDistance, 65535);
    }

    /**
     * Set club_lie field
     * Units: degrees (scaled by 100)
     *
     * @param clubLie club_lie
     */
    public void setClubLie(Float clubLie) {
        // Takes plain degrees. With scale 100 and UINT16, values from 0 to 655.35 fit.
        setValue(FIELD_CLUB_LIE, 0, clubLie, 65535);
    }

    /**
     * Set club_loft field
     * Units: degrees (scaled by 100)
     *
     * @param clubLoft club_loft
     */
    public void setClubLoft(Float clubLoft) {
        setValue(FIELD_CLUB_LOFT, 0, clubLoft, 65535);
    }

    /**
     * Set club_maximum_distance field
     * Units: m (scaled by 100)
     *
     * @param clubMaximumDistance club_maximum_distance
     */
    public void setClubMaximumDistance(Float clubMaximumDistance) {
        setValue(FIELD_CLUB_MAXIMUM_DISTANCE, 0, clubMaximumDistance, 65535);
    }

    /**
     * Set club_nickname field
     * Units: ""
     *
     * @param clubNickname club_nickname
     */
    public void setClubNickname(String clubNickname) {
        // The STRING field holds the nickname as given.
        setValue(FIELD_CLUB_NICKNAME, 0, clubNickname, 65535);
    }

    /**
     * Set length_offset field
     * Units: inches (scaled by 100)
     *
     * @param lengthOffset length_offset
     */
    public void setLengthOffset(Float lengthOffset) {
        // Takes plain inches; -1.25 is kept as raw -125 in the SINT16 field.
        setValue(FIELD_LENGTH_OFFSET, 0, lengthOffset, 65535);
    }

    /**
     * Set aggressive_dispersion_dist_swc field
     * Units: m (scaled by 100)
     *
     * @param aggressiveDispersionDistSwc aggressive_dispersion_dist_swc
     */
    public void setAggressiveDispersionDistSwc(Float aggressiveDispersionDistSwc) {
        setValue(FIELD_AGGRESSIVE_DISPERSION_DIST_SWC, 0, aggressiveDispersionDistSwc, 65535);
    }

    /**
     * Set aggressive_dispersion_offset_nec field
     * Units: m (scaled by 100)
     *
     * @param aggressiveDispersionOffsetNec aggressive_dispersion_offset_nec
     */
    public void setAggressiveDispersionOffsetNec(Float aggressiveDispersionOffsetNec) {
        // Offsets are signed; with scale 100, values from -327.68 to 327.67 m fit the SINT16
        // field.
        setValue(FIELD_AGGRESSIVE_DISPERSION_OFFSET_NEC, 0, aggressiveDispersionOffsetNec, 65535);
    }

    /**
     * Set aggressive_dispersion_offset_swc field
     * Units: m (scaled by 100)
     *
     * @param aggressiveDispersionOffsetSwc aggressive_dispersion_offset_swc
     */
    public void setAggressiveDispersionOffsetSwc(Float aggressiveDispersionOffsetSwc) {
        setValue(FIELD_AGGRESSIVE_DISPERSION_OFFSET_SWC, 0, aggressiveDispersionOffsetSwc, 65535);
    }

    /**
     * Set green_miss_left_pct field
     * Units: percent
     * Comment: Percentage of time a user misses the green to the left.
     *
     * @param greenMissLeftPct green_miss_left_pct
     */
    public void setGreenMissLeftPct(Short greenMissLeftPct) {
        setValue(FIELD_GREEN_MISS_LEFT_PCT, 0, greenMissLeftPct, 65535);
    }

    /**
     * Set green_miss_long_pct field
     * Units: percent
     * Comment: Percentage of time a user misses the green long.
     *
     * @param greenMissLongPct green_miss_long_pct
     */
    public void setGreenMissLongPct(Short greenMissLongPct) {
        setValue(FIELD_GREEN_MISS_LONG_PCT, 0, greenMissLongPct, 65535);
    }

    /**
     * Set green_miss_right_pct field
     * Units: percent
     * Comment: Percentage of time a user misses the green to the right.
     *
     * @param greenMissRightPct green_miss_right_pct
     */
    public void setGreenMissRightPct(Short greenMissRightPct) {
        setValue(FIELD_GREEN_MISS_RIGHT_PCT, 0, greenMissRightPct, 65535);
    }

    /**
     * Set green_miss_short_pct field
     * Units: percent
     * Comment: Percentage of time a user misses the green short.
     *
     * @param greenMissShortPct green_miss_short_pct
     */
    public void setGreenMissShortPct(Short greenMissShortPct) {
        setValue(FIELD_GREEN_MISS_SHORT_PCT, 0, greenMissShortPct, 65535);
    }

    /**
     * Set aggressive_avg_position_offset field
     * Units: m (scaled by 100)
     *
     * @param aggressiveAvgPositionOffset aggressive_avg_position_offset
     */
    public void setAggressiveAvgPositionOffset(Float aggressiveAvgPositionOffset) {
        setValue(FIELD_AGGRESSIVE_AVG_POSITION_OFFSET, 0, aggressiveAvgPositionOffset, 65535);
    }

    /**
     * Set conservative_avg_position_offset field
     * Units: m (scaled by 100)
     *
     * @param conservativeAvgPositionOffset conservative_avg_position_offset
     */
    public void setConservativeAvgPositionOffset(Float conservativeAvgPositionOffset) {
        setValue(FIELD_CONSERVATIVE_AVG_POSITION_OFFSET, 0, conservativeAvgPositionOffset, 65535);
    }

    /**
     * Set conservative_dispersion_dist_nec field
     * Units: m (scaled by 100)
     *
     * @param conservativeDispersionDistNec conservative_dispersion_dist_nec
     */
    public void setConservativeDispersionDistNec(Float conservativeDispersionDistNec) {
        setValue(FIELD_CONSERVATIVE_DISPERSION_DIST_NEC, 0, conservativeDispersionDistNec, 65535);
    }

    /**
     * Set conservative_dispersion_dist_swc field
     * Units: m (scaled by 100)
     *
     * @param conservativeDispersionDistSwc conservative_dispersion_dist_swc
     */
    public void setConservativeDispersionDistSwc(Float conservativeDispersionDistSwc) {
        setValue(FIELD_CONSERVATIVE_DISPERSION_DIST_SWC, 0, conservativeDispersionDistSwc, 65535);
    }

    /**
     * Set conservative_dispersion_offset_nec field
     * Units: m (scaled by 100)
     *
     * @param conservativeDispersionOffsetNec conservative_dispersion_offset_nec
     */
    public void setConservativeDispersionOffsetNec(Float conservativeDispersionOffsetNec) {
        setValue(FIELD_CONSERVATIVE_DISPERSION_OFFSET_NEC, 0, conservativeDispersionOffsetNec, 65535);
    }

    /**
     * Set conservative_dispersion_offset_swc field
     * Units: m (scaled by 100)
     *
     * @param conservativeDispersionOffsetSwc conservative_dispersion_offset_swc
     */
    public void setConservativeDispersionOffsetSwc(Float conservativeDispersionOffsetSwc) {
        setValue(FIELD_CONSERVATIVE_DISPERSION_OFFSET_SWC, 0, conservativeDispersionOffsetSwc, 65535);
    }

    /**
     * Set moderate_avg_position_offset field
     * Units: m (scaled by 100)
     *
     * @param moderateAvgPositionOffset moderate_avg_position_offset
     */
    public void setModerateAvgPositionOffset(Float moderateAvgPositionOffset) {
        setValue(FIELD_MODERATE_AVG_POSITION_OFFSET, 0, moderateAvgPositionOffset, 65535);
    }

    /**
     * Set moderate_dispersion_dist_nec field
     * Units: m (scaled by 100)
     *
     * @param moderateDispersionDistNec moderate_dispersion_dist_nec
     */
    public void setModerateDispersionDistNec(Float moderateDispersionDistNec) {
        setValue(FIELD_MODERATE_DISPERSION_DIST_NEC, 0, moderateDispersionDistNec, 65535);
    }

    /**
     * Set moderate_dispersion_dist_swc field
     * Units: m (scaled by 100)
     *
     * @param moderateDispersionDistSwc moderate_dispersion_dist_swc
     */
    public void setModerateDispersionDistSwc(Float moderateDispersionDistSwc) {
        setValue(FIELD_MODERATE_DISPERSION_DIST_SWC, 0, moderateDispersionDistSwc, 65535);
    }

    /**
     * Set moderate_dispersion_offset_nec field
     * Units: m (scaled by 100)
     *
     * @param moderateDispersionOffsetNec moderate_dispersion_offset_nec
     */
    public void setModerateDispersionOffsetNec(Float moderateDispersionOffsetNec) {
        setValue(FIELD_MODERATE_DISPERSION_OFFSET_NEC, 0, moderateDispersionOffsetNec, 65535);
    }

    /**
     * Set moderate_dispersion_offset_swc field
     * Units: m (scaled by 100)
     *
     * @param moderateDispersionOffsetSwc moderate_dispersion_offset_swc
     */
    public void setModerateDispersionOffsetSwc(Float moderateDispersionOffsetSwc) {
        setValue(FIELD_MODERATE_DISPERSION_OFFSET_SWC, 0, moderateDispersionOffsetSwc, 65535);
    }

    /**
     * Set shaft_flex field
     * Units: ""
     * Comment: Shaft flex.
     *
     * @param shaftFlex shaft_flex
     */
    public void setShaftFlex(ShaftFlex shaftFlex) {
        // getValue is called on the argument, so null throws NullPointerException instead of
        // clearing the field.
        setValue(FIELD_SHAFT_FLEX, 0, shaftFlex.getValue(), 65535);
    }

    /**
     * Set checksum field
     * Units: ""
     *
     * @param checksum checksum
     */
    public void setChecksum(Short checksum) {
        setValue(FIELD_CHECKSUM, 0, checksum, 65535);
    }

    /**
     * Set aggressive_dispersion_dist_nec field
     * Units: m (scaled by 100)
     *
     * @param aggressiveDispersionDistNec aggressive_dispersion_dist_nec
     */
    public void setAggressiveDispersionDistNec(Float aggressiveDispersionDistNec) {
        setValue(FIELD_AGGRESSIVE_DISPERSION_DIST_NEC, 0, aggressiveDispersionDistNec, 65535);
    }

    /**
     * Set aggressive_avg_position_dist field
     * Units: m (scaled by 100)
     *
     * @param aggressiveAvgPositionDist aggressive_avg_position_dist
     */
    public void setAggressiveAvgPositionDist(Float aggressiveAvgPositionDist) {
        setValue(FIELD_AGGRESSIVE_AVG_POSITION_DIST, 0, aggressiveAvgPositionDist, 65535);
    }

    /**
     * Set conservative_avg_position_dist field
     * Units: m (scaled by 100)
     *
     * @param conservativeAvgPositionDist conservative_avg_position_dist
     */
    public void setConservativeAvgPositionDist(Float conservativeAvgPositionDist) {
        setValue(FIELD_CONSERVATIVE_AVG_POSITION_DIST, 0, conservativeAvgPositionDist, 65535);
    }

    /**
     * Set club_deleted_state field
     * Units: ""
     *
     * @param clubDeletedState club_deleted_state
     */
    public void setClubDeletedState(BoolValue clubDeletedState) {
        // getValue is called on the argument, so null throws NullPointerException.
        setValue(FIELD_CLUB_DELETED_STATE, 0, clubDeletedState.getValue(), 65535);
    }

    /**
     * Set pad field
     * Units: ""
     *
     * @param pad pad
     */
    public void setPad(Byte pad) {
        setValue(FIELD_PAD, 0, pad, 65535);
    }

    /**
     * Set moderate_avg_position_dist field
     * Units: m (scaled by 100)
     *
     * @param moderateAvgPositionDist moderate_avg_position_dist
     */
    public void setModerateAvgPositionDist(Float moderateAvgPositionDist) {
        setValue(FIELD_MODERATE_AVG_POSITION_DIST, 0, moderateAvgPositionDist, 65535);
    }

    /**
     * Set club_type field
     * Units: ""
     * Comment: Club type.
     *
     * @param clubType club_type
     */
    public void setClubType(ClubType clubType) {
        // getValue is called on the argument, so null throws NullPointerException.
        setValue(FIELD_CLUB_TYPE, 0, clubType.getValue(), 65535);
    }
}
