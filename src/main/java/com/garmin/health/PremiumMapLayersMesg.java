/*
 * Describes the premium_map_layers message, number 381, and wraps one instance of it with typed
 * accessors. The static template lists four fields. Each getter or setter reads or writes element
 * 0 of one field by its field number through the Mesg base methods.
 */
package com.garmin.health;

/**
 * PREMIUM_MAP_LAYERS
 */
public class PremiumMapLayersMesg extends Mesg {

    /**
     * Must stay declared above the static block: static initializers run in textual order, so
     * moving it below would leave it null when addField runs.
     */
    protected static final Mesg PREMIUM_MAP_LAYERS_MESG = new Mesg("premium_map_layers", 381);

    public static final int MESSAGE_INDEX_FIELD = 254;
    public static final int LAYER_TYPE_FIELD = 0;
    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;

    static {
        // message_index
        PREMIUM_MAP_LAYERS_MESG.addField(new FieldDefinition("message_index", MESSAGE_INDEX_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.BaseType.MESSAGE_INDEX));

        // layer_type: 0
        PREMIUM_MAP_LAYERS_MESG.addField(new FieldDefinition("layer_type", LAYER_TYPE_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.BaseType.UINT16));

        // checksum
        PREMIUM_MAP_LAYERS_MESG.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.BaseType.CHECKSUM));

        // pad
        PREMIUM_MAP_LAYERS_MESG.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.BaseType.BYTE));
    }

    /**
     * Builds its contents through Factory.createMesg with the same number, 381, as the template;
     * the other constructor wraps an existing message instead.
     */
    public PremiumMapLayersMesg() {
        super(Factory.createMesg(381));
    }

    public PremiumMapLayersMesg(final Mesg mesg) {
        super(mesg);
    }

    /**
     * Get pad field
     *
     */
    public Byte getPad() {
        // Uses the literal 251, which equals PAD_FIELD, so changing that constant would not change
        // this getter.
        return getBaseTypeValue(251, 0, 65535);
    }

    /**
     * Get message_index field
     *
     */
    public Integer getMessageIndex() {
        return getIntegerValue(MESSAGE_INDEX_FIELD, 0, 65535);
    }

    /**
     * Set message_index field
     *
     */
    public void setMessageIndex(Integer messageIndex) {
        setValue(MESSAGE_INDEX_FIELD, 0, messageIndex, 65535);
    }

    /**
     * Get layer_type field
     *
     */
    public Integer getLayerType() {
        return getIntegerValue(LAYER_TYPE_FIELD, 0, 65535);
    }

    /**
     * Set layer_type field
     *
     */
    public void setLayerType(Integer layerType) {
        setValue(LAYER_TYPE_FIELD, 0, layerType, 65535);
    }

    /**
     * Set pad field
     *
     */
    public void setPad(Byte pad) {
        setValue(PAD_FIELD, 0, pad, 65535);
    }

    /**
     * Get checksum field
     *
     */
    public Short getChecksum() {
        return getShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    /**
     * Set checksum field
     *
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_FIELD, 0, checksum, 65535);
    }
}
