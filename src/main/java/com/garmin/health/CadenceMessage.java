/*
 * Describes FIT message 153, "vector_cadence_truth", and gives typed access to its fields. The
 * static block registers each field's number, name, units and value type on the shared DEFINITION
 * once, when the class loads. Each getter and setter then reads or writes value index 0 of a
 * field, using the same field number, through the FitMessage base methods. An instance is either
 * built fresh from MessageFactory or wraps a message that already exists.
 */
package com.garmin.health;

/**
    Vector data for cadence sensor
 */
public class CadenceMessage extends FitMessage {

    /**
     * Field numbers used by the definitions below. The accessors pass the same numbers as
     * literals, so changing a constant here does not change them.
     */
    public static final int TIMESTAMP_ID = 253;

    public static final int TIME256_ID = 0;

    public static final int CRANK_ANGLE_ID = 1;

    public static final int REVOLUTION_COUNT_ID = 2;

    public static final int FRACTIONAL_TIMESTAMP_ID = 4;

    public static final int CHECKSUM_ID = 252;

    public static final int PAD_ID = 251;
    
    protected static final FitMessage DEFINITION = new FitMessage(
        "vector_cadence_truth",
        153);

    static {
        DEFINITION.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s",
            false, FitTypes.ValueType.DATE_TIME));
        DEFINITION.addField(new FieldDefinition("time256", 0, 2, 256.0, 0.0, "s", false, FitTypes.ValueType.UINT8));
        // fields.get(1) is positional: it means time256 only because time256 is the second
        // addField call. The component's first argument matches fractional_timestamp's field
        // number, 4.
        DEFINITION.fields.get(1).components.add( new Component( 4, false, 0, 256.0, 0.0));
        DEFINITION.addField(new FieldDefinition("crank_angle", 1, 132, 65536.0, 0.0,
            "brads", false, FitTypes.ValueType.UINT16));
        DEFINITION.addField(new FieldDefinition("revolution_count", 2, 131, 1.0, 0.0, "",
            false, FitTypes.ValueType.SINT16));
        DEFINITION.addField(new FieldDefinition("fractional_timestamp", 4, 132, 32768.0, 0.0, "s", false, FitTypes.ValueType.UINT16));
        DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "",
            false, FitTypes.ValueType.CHECKSUM));
        DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "",
            false, FitTypes.ValueType.BYTE));
    }
    
    public Byte getPad() {
        return getByteValueAt( 251, 0, 65535);
    }

    public void setPad(Byte pad) {
        setValue( 251, 0, pad, 65535);
    }
    
    public DateTime2 getTimestamp() {
        return toDate(getLongValueAt( 253, 0, 65535));
    }

    /**
     * Unlike the other setters, a null ts throws NullPointerException, because getValue() is
     * called on it.
     */
    public void setTimestamp(DateTime2 ts) {
        setValue( 253, 0, ts.getValue(), 65535);
    }
    
    public Float getFractionalTimestamp() {
        return getFloatValue( 4, 0, 65535);
    }
    
    public void setFractionalTimestamp(Float fractionalTimestamp) {
        setValue( 4, 0, fractionalTimestamp, 65535);
    }
    
    public void setTime256(Float time256) {
        setValue( 0, 0, time256, 65535);
    }

    public Float getTime256() {
        return getFloatValue( 0, 0, 65535);
    }
    
    public Float getCrankAngle() {
        return getFloatValue( 1, 0, 65535);
    }
    
    public void setCrankAngle(Float crankAngle) {
        setValue( 1, 0, crankAngle, 65535);
    }

    /**
     * Starts from the factory's message 153, the same number DEFINITION uses.
     */
    public CadenceMessage() {
        super(MessageFactory.createMessage(153));
    }

    public Short getRevolutionCount() {
        return getShortValue( 2, 0, 65535);
    }

    public void setRevolutionCount(Short revolutionCounts) {
        setValue( 2, 0, revolutionCounts, 65535);
    }
    public Short getChecksum() {
        return getShortValue( 252, 0, 65535);
    }

    public void setChecksum(Short checksum) {
        setValue( 252, 0, checksum, 65535);
    }

    public CadenceMessage(final FitMessage message) {
        super(message);
    }
}
