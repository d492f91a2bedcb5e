/*
 * Sets up the field layout of one FIT message type once per class load and reads its byte payload.
 * The static block registers timestamp, data and data_size on the shared HSA_CONFIGURATION_DATA
 * definition, and the two accessors read the data field element by element.
 */
package com.garmin.health;

/**
 * The FIT hsa_configuration_data message (389): the logging configuration the device wrote its
 * logged data with, as encoded bytes; numbered as the public FIT profile gives it.
 */
public class HsaConfigurationDataMesg extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int DATA_FIELD = 0;
    public static final int DATA_SIZE_FIELD = 1;

    protected static final Mesg HSA_CONFIGURATION_DATA = new Mesg("hsa_configuration_data", 389);

    static {
        // The base-type code in the third argument must agree with the FieldType given last.
        HSA_CONFIGURATION_DATA.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        HSA_CONFIGURATION_DATA.addField(new FieldDefinition("data", DATA_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
        HSA_CONFIGURATION_DATA.addField(new FieldDefinition("data_size", DATA_SIZE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
    }

    public HsaConfigurationDataMesg() {
        super(MessageTypes2.createMesg(389));
    }

    public HsaConfigurationDataMesg(FitMessage mesg) {
        super(mesg);
    }

    /**
     * Number of elements in the data field; calling getData for each index below it reads the
     * whole payload.
     */
    public int getNumData() {
        return getCount(DATA_FIELD, 65535);
    }

    public Byte getData(int index) {
        return getByteValueAt(DATA_FIELD, index, 65535);
    }
}
