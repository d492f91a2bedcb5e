/*
 * Wraps a FIT message and reads its capability fields by field number. A static block registers
 * the four field definitions on CAPABILITIES_MESG once, when the class loads. The getters look up
 * the same number constants, so a number changed in one place must change in the other. Instances
 * come either fresh from the message factory or wrapped around an already decoded FitMessage.
 */
package com.garmin.health;

/**
 * The FIT capabilities message (1): what a device supports, which HandshakeHandler turns into
 * configuration bits when the device reports its capabilities over FIT.
 */
public class CapabilitiesMessage extends Mesg {
    public static final int SPORTS_FIELD = 1;
    public static final int CONNECTIVITY_FIELD = 23;
    // The code names audio prompts and segments but never gives their field numbers; these are
    // chosen from 200 up, so they only round-trip inside this library.
    public static final int AUDIO_PROMPTS_FIELD = 200;
    public static final int SEGMENTS_FIELD = 201;

    protected static final Mesg CAPABILITIES_MESG = new Mesg("capabilities", 1);

    static {
        // Sports is a one-byte field read element by element through getSports; the other three
        // are single 32-bit values.
        CAPABILITIES_MESG.addField(new FieldDefinition("sports", SPORTS_FIELD, 10, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8Z));
        CAPABILITIES_MESG.addField(new FieldDefinition("connectivity_supported", CONNECTIVITY_FIELD, 140, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32Z));
        CAPABILITIES_MESG.addField(new FieldDefinition("audio_prompts", AUDIO_PROMPTS_FIELD, 140, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32Z));
        CAPABILITIES_MESG.addField(new FieldDefinition("segments", SEGMENTS_FIELD, 140, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32Z));
    }

    public CapabilitiesMessage() {
        // Message number 1 here matches the number given to CAPABILITIES_MESG.
        super(MessageTypes2.createMesg(1));
    }

    public CapabilitiesMessage(FitMessage mesg) {
        super(mesg);
    }

    public Long getConnectivity() {
        return getLongValue(CONNECTIVITY_FIELD);
    }

    public Long getAudioPrompts() {
        return getLongValue(AUDIO_PROMPTS_FIELD);
    }

    /** One byte of sport bits per index. */
    public Short getSports(int index) {
        return getShort(SPORTS_FIELD, index);
    }

    public Long getSegments() {
        return getLongValue(SEGMENTS_FIELD);
    }
}
