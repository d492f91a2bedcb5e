/*
 * Typed wrapper over the FIT message numbered 373, morning_report_settings, holding an enabled
 * flag, an array of report cards, a checksum and a pad byte. Each accessor passes its field
 * number, an element index and 0xFFFF to the generic FitMessage getters and setters, converting
 * between BoolValue or MorningReportCard and their raw short codes.
 */
package com.garmin.health;

/**
 * Morning_Report_Settings fit encodable message
 */
public class MorningReportSettingsMessage extends FitMessage
{

    public static final int ENABLED = 0;
    public static final int CARDS = 1;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

    protected static final FitMessage MORNING_REPORT_SETTINGS;
    static {
        // The static schema is built once at class load, and its field numbers match the constants
        // above.
        MORNING_REPORT_SETTINGS = new FitMessage("morning_report_settings", 373);
        MORNING_REPORT_SETTINGS.addField(new FieldDefinition("enabled", 0, 0, 1, 0, "", false, FieldTypes.FieldType.BOOL));
        MORNING_REPORT_SETTINGS.addField(new FieldDefinition("cards", 1, 0, 1, 0, "", false, FieldTypes.FieldType.MORNING_REPORT_CARD_TYPE));
        MORNING_REPORT_SETTINGS.addField(new FieldDefinition("checksum", 252, 2, 1, 0, "", false, FieldTypes.FieldType.CHECKSUM));
        MORNING_REPORT_SETTINGS.addField(new FieldDefinition("pad", 251, 13, 1, 0, "", false, FieldTypes.FieldType.BYTE));
    }

    public MorningReportSettingsMessage() {
        super(MessageTypes2.forMessageNumber(373));
    }

    public void setEnabled(BoolValue Enabled){
        // Enabled must be non-null, since its value is read before storing.
        setValue(ENABLED, 0, Enabled.value, 0xFFFF);
    }


    public void setChecksum(Short Checksum){
        setValue(CHECKSUM, 0, Checksum, 0xFFFF);
    }


    public MorningReportCard[] getCards(){
        Short[] datum = getShortArray(CARDS, 0xFFFF);
        // Produces one card per raw value, in the same order and length as the stored array.
        MorningReportCard[] conversion = new MorningReportCard[datum.length];
        for (int i = 0; i < datum.length; i++) {
            conversion[i] = MorningReportCard.fromValue(datum[i]);
        }
        return conversion;
    }

    public Short getChecksum(){
        return getShortValue(CHECKSUM, 0, 0xFFFF);
    }

    public BoolValue getEnabled(){
        Short datum = getShortValue(ENABLED, 0, 0xFFFF);
        // Null when the field is unset; otherwise the short is converted with BoolValue.fromValue.
        return datum==null ? null : BoolValue.fromValue((short)datum);
    }

    public int getCardCount() {
        return getCount(CARDS, 0xFFFF);
    }


    public Byte getPad(){
        return getByteValueAt(PAD, 0, 0xFFFF);
    }


    public MorningReportCard getCardAt(int index) {
        // index selects one element of the cards array. The result is null when that element has
        // no value.
        Short datum = getShortValue(CARDS, index, 0xFFFF);
        return datum==null ? null : MorningReportCard.fromValue((short)datum);
    }

    public MorningReportSettingsMessage(FitMessage message) {
        super(message);
    }

    public void setCardAt(int index, MorningReportCard Cards){
        // Cards must be non-null. Its raw code is stored at the given index.
        setValue(CARDS, index, Cards.value, 0xFFFF);
    }


    public void setPad(Byte Pad){
        setValue(PAD, 0, Pad, 0xFFFF);
    }

}
