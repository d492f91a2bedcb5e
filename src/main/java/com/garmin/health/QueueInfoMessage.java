/*
 * Typed access to the gc_queue_info message, number 196. It has two string fields for an OAuth
 * token and secret, plus a boolean queue flag. These are registered in queueInfoProfile at class
 * load and read or written in the wrapped FitMessage by field number. The flag crosses the API as
 * BoolValue; the strings and checksum cross as raw values.
 */
package com.garmin.health;

public class QueueInfoMessage extends FitMessage {

    public static final int oauthTokenField = 0;

    public static final int oauthSecretField = 1;

    /**
     * queue_has_data is BOOL in the profile but reaches callers as BoolValue through
     * setQueueStatus and getQueueStatus, whose names differ from the field's.
     */
    public static final int queueHasDataField = 2;

    public static final int checksumField = 252;

    public static final int padField = 251;

    /** Field definitions of the gc_queue_info message */
    protected static final FitMessage queueInfoProfile = new FitMessage("gc_queue_info", 196);

    static {
        FieldTypes.FieldType oauthTokenFieldType = FieldTypes.FieldType.STRING;

        FieldTypes.FieldType oauthSecretFieldType = FieldTypes.FieldType.STRING;

        FieldTypes.FieldType queueHasDataFieldType = FieldTypes.FieldType.BOOL;

        FieldTypes.FieldType checksumFieldType = FieldTypes.FieldType.CHECKSUM;

        FieldTypes.FieldType padFieldType = FieldTypes.FieldType.BYTE;

        // Both string fields share the same third argument and the STRING type; only the name and
        // number tell them apart.
        queueInfoProfile.addField(new FieldDefinition("oauth_token", oauthTokenField, 7, 1.0, 0.0, "", false, oauthTokenFieldType));
        queueInfoProfile.addField(new FieldDefinition("oauth_secret", oauthSecretField, 7, 1.0, 0.0, "", false, oauthSecretFieldType));
        queueInfoProfile.addField(new FieldDefinition("queue_has_data", queueHasDataField, 0, 1.0, 0.0, "", false, queueHasDataFieldType));
        queueInfoProfile.addField(new FieldDefinition("checksum", checksumField, 2, 1.0, 0.0, "", false, checksumFieldType));
        queueInfoProfile.addField(new FieldDefinition("pad", padField, 13, 1.0, 0.0, "", false, padFieldType));
    }

    public QueueInfoMessage() {
        // Takes message number 196, matching queueInfoProfile.
        super(MessageTypes2.getMessage(196));
    }

    public QueueInfoMessage(FitMessage fitMessage) {
        super(fitMessage);
    }


    public void setPad(Byte pad) {
        setValue(padField, 0, pad, 65535);
    }


    /**
     * The string is passed to setValue unchanged; this method does no length or encoding handling.
     */
    public void setOauthSecret(String oauthSecret) {
        setValue(oauthSecretField, 0, oauthSecret, 65535);
    }


    public void setOauthToken(String oauthToken) {
        setValue(oauthTokenField, 0, oauthToken, 65535);
    }


    public void setQueueStatus(BoolValue queueStatus) {
        // Writes the BoolValue's value boxed as Short. A null queueStatus throws
        // NullPointerException.
        setValue(queueHasDataField, 0, Short.valueOf(queueStatus.value), 65535);
    }


    public void setChecksum(Short checksum) {
        setValue(checksumField, 0, checksum, 65535);
    }

    /**
     * @return pad */
    public Byte getPad() {
        return getByteValueAt(padField, 0, 65535);
    }

    /**
     * @return oauth_secret */
    public String getOauthSecret() {
        return getStringValue(oauthSecretField, 0, 65535);
    }

    /**
     * @return oauth_token */
    public String getOauthToken() {
        return getStringValue(oauthTokenField, 0, 65535);
    }

    /**
     * @return queue_has_data */
    public BoolValue getQueueStatus() {
        // An unset field yields null. Any value present goes through BoolValue.fromValue.
        Short fieldValue = getShortValue(queueHasDataField, 0, 65535);
        if (fieldValue == null) {
            return null;
        }
        return BoolValue.fromValue(fieldValue);
    }

    /**
     * @return checksum */
    public Short getChecksum() {
        return getShortValue(checksumField, 0, 65535);
    }

}
