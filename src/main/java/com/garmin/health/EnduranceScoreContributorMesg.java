package com.garmin.health;

/**
 * ENDURANCE_SCORE_CONTRIBUTOR
 */
public class EnduranceScoreContributorMesg extends Mesg {

    /**
     * Prototype for global message number 404. The static block below registers its field
     * definitions once, when the class loads.
     */
    protected static final Mesg ENDURANCE_SCORE_CONTRIBUTOR_MESG = new Mesg("endurance_score_contributor", 404);

    /**
     * Field numbers for this message. getPad uses 251 and the constructor uses 404 as literals, so
     * those literals must stay equal to these constants.
     */
    public static final int TIMESTAMP_FIELD = 253;
    public static final int SPORT_FIELD = 0;
    public static final int SUB_SPORT_FIELD = 1;
    public static final int GROUP_FIELD = 2;
    public static final int CONTRIBUTION_FIELD = 3;
    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;

    static {
        // timestamp
        ENDURANCE_SCORE_CONTRIBUTOR_MESG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.BaseType.DATE_TIME));

        // sport: 0
        ENDURANCE_SCORE_CONTRIBUTOR_MESG.addField(new FieldDefinition("sport", SPORT_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.SPORT));

        // sub_sport: 1
        ENDURANCE_SCORE_CONTRIBUTOR_MESG.addField(new FieldDefinition("sub_sport", SUB_SPORT_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.SUB_SPORT));

        // group: 2
        ENDURANCE_SCORE_CONTRIBUTOR_MESG.addField(new FieldDefinition("group", GROUP_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.ENDURANCE_SCORE_CONTRIBUTOR_GROUP));

        // contribution: 3
        ENDURANCE_SCORE_CONTRIBUTOR_MESG.addField(new FieldDefinition("contribution", CONTRIBUTION_FIELD, 132, 100.0, 0.0, "", false, FieldTypes.BaseType.UINT16));

        // checksum
        ENDURANCE_SCORE_CONTRIBUTOR_MESG.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.BaseType.CHECKSUM));

        // pad
        ENDURANCE_SCORE_CONTRIBUTOR_MESG.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.BaseType.BYTE));
    }

    public EnduranceScoreContributorMesg() {
        // 404 must match the number passed to the prototype above, or a new instance would
        // describe a different message.
        super(Factory.createMesg(404));
    }
	
    public EnduranceScoreContributorMesg(final Mesg mesg) {
        super(mesg);
    }


    /**
     * Get pad field
     *
     */
    public Byte getPad() {
        // The literal 251 is the same number as PAD_FIELD.
        return getBaseTypeValue(251, 0, 65535);
    }

    /**
     * Get timestamp field
     *
     */
    public DateTime2 getTimestamp() {
        // The stored timestamp is read as a long at index 0 and wrapped in a DateTime2.
        return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    /**
     * Set timestamp field
     *
     * @param timestamp timestamp
     */
    public void setTimestamp(DateTime2 timestamp) {
        // timestamp must not be null, because getTimestamp() is called on it directly.
        setValue(TIMESTAMP_FIELD, 0, timestamp.getTimestamp(), 65535);
    }

    /**
     * Get group field
     *
     */
    public ContributorGroup getGroup() {
        // A null field value is passed through as null and never reaches fromCode.
        Short value = getShortValue(GROUP_FIELD, 0, 65535);
        if (value == null) {
            return null;
        }
        return ContributorGroup.fromCode(value);
    }

    /**
     * Set group field
     *
     */
    public void setGroup(ContributorGroup group) {
        // group must not be null, because its code is read directly.
        setValue(GROUP_FIELD, 0, group.code, 65535);
    }

    /**
     * Get contribution field
     *
     */
    public Float getContribution() {
        // The definition gives this UINT16 field a scale of 100.0, so it is exposed as a Float
        // rather than an integer.
        return getFloatValue(CONTRIBUTION_FIELD, 0, 65535);
    }

    /**
     * Set contribution field
     *
     */
    public void setContribution(Float contribution) {
        setValue(CONTRIBUTION_FIELD, 0, contribution, 65535);
    }

    /**
     * Set pad field
     *
     */
    public void setPad(Byte pad) {
        setValue(PAD_FIELD, 0, pad, 65535);
    }

    /**
     * Set checksum field
     *
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_FIELD, 0, checksum, 65535);
    }

    /**
     * Get sport field
     *
     */
    public Sport2 getSport() {
        // This follows the same pattern as getGroup: null is returned unchanged, and any other
        // value is mapped through Sport2.fromCode.
        Short value = getShortValue(SPORT_FIELD, 0, 65535);
        if (value == null) {
            return null;
        }
        return Sport2.fromCode(value);
    }

    /**
     * Set sport field
     *
     */
    public void setSport(Sport2 sport) {
        // sport must not be null, because its code is read directly.
        setValue(SPORT_FIELD, 0, sport.code, 65535);
    }

    /**
     * Get checksum field
     *
     */
    public Short getChecksum() {
        return getShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    /**
     * Get sub_sport field
     *
     */
    public SubSport getSubSport() {
        // A null value is returned as null and is never mapped to a SubSport.
        Short value = getShortValue(SUB_SPORT_FIELD, 0, 65535);
        if (value == null) {
            return null;
        }
        return SubSport.fromCode(value);
    }

    /**
     * Set sub_sport field
     *
     */
    public void setSubSport(SubSport subSport) {
        // subSport must not be null, because its code is read directly.
        setValue(SUB_SPORT_FIELD, 0, subSport.code, 65535);
    }

}
