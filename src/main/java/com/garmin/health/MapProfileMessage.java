package com.garmin.health;

/**
 * Typed view of FIT message 239, "map_profile_extended". The field constants below are the field
 * numbers used by every accessor.
 */
public class MapProfileMessage extends FitMessage {

    public static final int MESSAGE_INDEX = 254;
    public static final int CUSTOM_MAP_NAME = 1;
    public static final int MAP_TYPE = 2;
    public static final int MAP_ID = 3;
    public static final int GAMMA_VALUE = 4;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

    /**
     * This template is built once when the class loads. The no-arg constructor asks MessageFactory
     * for number 239, the same number registered here.
     */
    protected static final FitMessage MAP_PROFILE;

    static {
        MAP_PROFILE = new FitMessage("map_profile_extended", 239);
        // These field numbers must match the constants above, because getters and setters find
        // fields only by number.
        MAP_PROFILE.addField(new FieldDefinition("message_index", 254, 132, 1.0d, 0.0d, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
        MAP_PROFILE.addField(new FieldDefinition("custom_map_name", 1, 7, 1.0d, 0.0d, "", false, FieldTypes.FieldType.STRING));
        MAP_PROFILE.addField(new FieldDefinition("map_type", 2, 0, 1.0d, 0.0d, "", false, FieldTypes.FieldType.MAP_TYPE));
        // map_id is UINT32. Values up to 4294967295 do not fit an int, so the accessors use Long.
        MAP_PROFILE.addField(new FieldDefinition("map_id", 3, 134, 1.0d, 0.0d, "", false, FieldTypes.FieldType.UINT32));
        MAP_PROFILE.addField(new FieldDefinition("gamma_value", 4, 136, 1.0d, 0.0d, "", false, FieldTypes.FieldType.FLOAT32));
        MAP_PROFILE.addField(new FieldDefinition("checksum", 252, 2, 1.0d, 0.0d, "", false, FieldTypes.FieldType.CHECKSUM));
        MAP_PROFILE.addField(new FieldDefinition("pad", 251, 13, 1.0d, 0.0d, "", false, FieldTypes.FieldType.BYTE));
    }

    /**
     * Constructor initializing with the MesgType constant
     */
    public MapProfileMessage() {
        super(MessageFactory.createMessage(239));
    }

    /**
     * Sets Message Index. <br>
     * Field Number is 254
     *
     * @param messageindex Message Index
     */
    public void setMessageIndex(Integer messageindex) {
        setValue(MESSAGE_INDEX, 0, messageindex, 65535);
    }

    /**
     * Sets Map ID. <br>
     * Field Number is 3
     *
     * @param mapid Map ID
     */
    public void setMapId(Long mapid) {
        setValue(MAP_ID, 0, mapid, 65535);
    }

    /**
     * Sets Custom Map Name. <br>
     * Field Number is 1
     *
     * @param index      Array Position
     * @param mapcustomname Custom Map Name
     */
    public void setCustomMapName(int index, String mapcustomname) {
        // custom_map_name can hold several strings. index picks the slot, and
        // getCustomMapNameCount reports how many there are.
        setValue(CUSTOM_MAP_NAME, index, mapcustomname, 65535);
    }

    /**
     * Sets Pad. <br>
     * Field Number is 251
     *
     * @param pad Pad
     */
    public void setPad(Byte pad) {
        setValue(PAD, 0, pad, 65535);
    }

    /**
     * Sets Checksum. <br>
     * Field Number is 252
     *
     * @param checksum Checksum
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM, 0, checksum, 65535);
    }

    /**
     * Sets Gamma Value. <br>
     * Field Number is 4
     *
     * @param gammavalue Gamma Value
     */
    public void setGammaValue(Float gammavalue) {
        setValue(GAMMA_VALUE, 0, gammavalue, 65535);
    }

    /**
     * Sets Map Type. <br>
     * Field Number is 2
     *
     * @param maptype - Map Type
     */
    public void setMapType(MapType maptype) {
        // maptype must not be null, because its code is read directly.
        setValue(MAP_TYPE, 0, maptype.code, 65535);
    }

    /**
     * Used as a container for all data messages that will be used to create concrete
     * message object.
     *
     * @param msg connector containing all data messages parsed from file
     */
    public MapProfileMessage(FitMessage msg) {
        super(msg);
    }

    public Integer getMessageIndex() {
        return getFieldIntegerValue(MESSAGE_INDEX, 0, 65535);
    }

    public Long getMapId() {
        return getFieldLongValue(MAP_ID, 0, 65535);
    }

    public String getCustomMapName(int index) {
        return getFieldStringValue(CUSTOM_MAP_NAME, index, 65535);
    }

    public Byte getPad() {
        return getFieldByteValue(PAD, 0, 65535);
    }

    public Short getChecksum() {
        return getFieldShortValue(CHECKSUM, 0, 65535);
    }

    public Float getGammaValue() {
        return getFieldFloatValue(GAMMA_VALUE, 0, 65535);
    }

    public MapType getMapType() {
        // An absent field gives null here rather than a call to fromCode.
        Short code = getFieldShortValue(MAP_TYPE, 0, 65535);
        return code == null ? null : MapType.fromCode(code);
    }

    public String[] getCustomMapNames() {
        return getFieldStringValues(CUSTOM_MAP_NAME, 65535);
    }

    public int getCustomMapNameCount() {
        return getNumFieldValues(CUSTOM_MAP_NAME, 65535);
    }

}
