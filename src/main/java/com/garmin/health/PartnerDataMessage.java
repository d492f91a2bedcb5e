/*
 * Typed view over a generic Mesg of message number 377, exposing timestamp, local timestamp, data
 * type, checksum and pad fields. Every accessor reads or writes its field by number at index 0
 * through the inherited Mesg value methods, and the static block registers the matching field
 * definitions on the shared METADATA description.
 */
package com.garmin.health;

import com.garmin.health.FitProfile.BaseType;

public class PartnerDataMessage extends Mesg {
    public static final int local_timestampFieldNum = 0;
    public static final int data_typeFieldNum = 1;
    public static final int checksumFieldNum = 252;
    public static final int padFieldNum = 251;
    public static final int timestampFieldNum = 253;
    /**
     * Uses the same message number 377 as the no-argument constructor; its field list is filled by
     * the static block below.
     */
    protected static final Mesg METADATA = new Mesg("gh_partner_data_metadata", 377);

    public PartnerDataMessage() {
        super(ConfigIds.createMesg(377));
    }

    public PartnerDataMessage(Mesg mesg) {
        super(mesg);
    }

    public void setTimestamp(DateTime2 timestamp) {
        this.setValue(253, 0, timestamp.getTimestamp(), 65535);
    }

    public void setLocalTimestamp(Long localTimestamp) {
        this.setValue(0, 0, localTimestamp, 65535);
    }

    public DateTime2 getTimestamp() {
        return this.timestampToDateTime(this.getLongValueAt(253, 0, 65535));
    }

    public Short getChecksum() {
        return this.getShortValue(252, 0, 65535);
    }

    public HealthDataType getDataType() {
        Short code;
        HealthDataType dataType;
        // An absent data_type field yields null rather than a HealthDataType lookup.
        if ((code = this.getShortValue(1, 0, 65535)) == null) {
            dataType = null;
        } else {
            dataType = HealthDataType.fromCode(code);
        }

        return dataType;
    }

    public Long getLocalTimestamp() {
        return this.getLongValueAt(0, 0, 65535);
    }

    public Byte getPad() {
        return this.getByteValueAt(251, 0, 65535);
    }

    public void setDataType(HealthDataType dataType) {
        // A null dataType throws NullPointerException when its code is read.
        this.setValue(1, 0, Short.valueOf(dataType.code), 65535);
    }

    public void setChecksum(Short checksum) {
        this.setValue(252, 0, checksum, 65535);
    }

    public void setPad(Byte pad) {
        this.setValue(251, 0, pad, 65535);
    }

    static {
        METADATA.addField(new FieldDefinition("timestamp", 253, 134, 1.0D, 0.0D, "s", false, BaseType.DATE_TIME));
        METADATA.addField(new FieldDefinition("local_timestamp", 0, 134, 1.0D, 0.0D, "s", false, BaseType.LOCAL_DATE_TIME));
        METADATA.addField(new FieldDefinition("data_type", 1, 0, 1.0D, 0.0D, "", false, BaseType.GH_PARTNER_DATA_TYPE));
        METADATA.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, BaseType.CHECKSUM));
        METADATA.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, BaseType.BYTE));
    }
}
