package com.garmin.health;

/**
 * Implementation of Garmin profile message file_import.
 */
public class FileImportMesg extends Mesg {
    /**
     * Field number of "import_mode"
     */
    public static final int IMPORT_MODE_FIELD = 0;
    /**
     * Field number of "checksum"
     */
    public static final int CHECKSUM_FIELD = 252;
    /**
     * Field number of "pad"
     */
    public static final int PAD_FIELD = 251;

    /**
     * Message number 189 must match the number passed to MesgFactory.createMesg in the
     * constructor, or the typed wrapper would describe a different message.
     */
    protected static final Mesg PROFILE = new Mesg("file_import", 189);

    static {
        // Field numbers 0, 252 and 251 here must stay equal to the *_FIELD constants above, since
        // callers address fields by those constants.
        PROFILE.addField(new FieldDefinition("import_mode", 0, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.FILE_IMPORT_MODE));
        PROFILE.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.BaseType.CHECKSUM));
        PROFILE.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.BaseType.BYTE));
    }

    /**
     * Constructs a file_import message
     */
    public FileImportMesg() {
        super(MesgFactory.createMesg(189));
    }

    /**
     * Set import_mode field
     *
     * @param value value to set
     */
    public void setImportMode(ImportMode value) {
        // Stores the enum's raw code as a Short rather than the enum; getImportMode maps it back.
        setValue(0, 0, Short.valueOf(value.value), 65535);
    }

    /**
     * Set checksum field
     *
     * @param value value to set
     */
    public void setChecksum(Short value) {
        setValue(252, 0, value, 65535);
    }

    /**
     * Get checksum field
     *
     * @return checksum field
     */
    public Short getChecksum() {
        return getShortValue(252, 0, 65535);
    }

    /**
     * Get import_mode field
     *
     * @return import_mode field
     */
    public ImportMode getImportMode() {
        Short value = getShortValue(0, 0, 65535);
        // An absent field yields null here, so ImportMode.fromValue is never called with null.
        if (value == null) {
            return null;
        }
        return ImportMode.fromValue(value);
    }

    /**
     * Get pad field
     *
     * @return pad field
     */
    public Byte getPad() {
        return getByteValueAt(251, 0, 65535);
    }

    public FileImportMesg(Mesg messageObject) {
        super(messageObject);
    }

    /**
     * Set pad field
     *
     * @param value value to set
     */
    public void setPad(Byte value) {
        setValue(251, 0, value, 65535);
    }
}
