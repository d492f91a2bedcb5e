/*
 * Typed view of the graph_series message, number 99. The static block describes each field once in
 * graphSeriesProfile. The setters and getters then read and write values of the wrapped FitMessage
 * using the field numbers declared at the top. Unsigned field types map to a wider Java type so
 * that their full range fits.
 */
package com.garmin.health;

public class GraphSeries extends FitMessage {

    /**
     * Field numbers are shared by the profile definitions and the accessors, so renumbering one
     * changes both.
     */
    public static final int indexField = 0;

    public static final int typeField = 1;

    public static final int xMaxField = 2;

    public static final int yMaxField = 3;

    public static final int xWidthField = 4;

    public static final int xStartField = 5;

    public static final int xTypeField = 6;

    public static final int yTypeField = 7;

    /**
     * checksum and pad use 252 and 251 here, as in the other message classes shown. Both lie
     * outside the 0 to 7 data range.
     */
    public static final int checksumField = 252;

    public static final int padField = 251;

    /** Field definitions of the graph_series message */
    protected static final FitMessage graphSeriesProfile = new FitMessage("graph_series", 99);

    static {
        // Runs once when the class is loaded and adds ten definitions to graphSeriesProfile.
        FieldTypes.FieldType indexFieldType = FieldTypes.FieldType.UINT8;

        FieldTypes.FieldType typeFieldType = FieldTypes.FieldType.GRAPH_SERIES_TYPE;

        FieldTypes.FieldType xMaxFieldType = FieldTypes.FieldType.UINT32;

        FieldTypes.FieldType yMaxFieldType = FieldTypes.FieldType.UINT32;

        FieldTypes.FieldType xWidthFieldType = FieldTypes.FieldType.UINT32;

        FieldTypes.FieldType xStartFieldType = FieldTypes.FieldType.SINT32;

        FieldTypes.FieldType xTypeFieldType = FieldTypes.FieldType.UINT8;

        FieldTypes.FieldType yTypeFieldType = FieldTypes.FieldType.UINT8;

        FieldTypes.FieldType checksumFieldType = FieldTypes.FieldType.CHECKSUM;

        FieldTypes.FieldType padFieldType = FieldTypes.FieldType.BYTE;

        // Only the name, the number, the third argument and the type vary. The remaining arguments
        // are identical for all ten fields.
        graphSeriesProfile.addField(new FieldDefinition("index", indexField, 2, 1.0, 0.0, "", false, indexFieldType));
        graphSeriesProfile.addField(new FieldDefinition("type", typeField, 132, 1.0, 0.0, "", false, typeFieldType));
        graphSeriesProfile.addField(new FieldDefinition("x_max", xMaxField, 134, 1.0, 0.0, "", false, xMaxFieldType));
        graphSeriesProfile.addField(new FieldDefinition("y_max", yMaxField, 134, 1.0, 0.0, "", false, yMaxFieldType));
        graphSeriesProfile.addField(new FieldDefinition("x_width", xWidthField, 134, 1.0, 0.0, "", false, xWidthFieldType));
        graphSeriesProfile.addField(new FieldDefinition("x_start", xStartField, 133, 1.0, 0.0, "", false, xStartFieldType));
        graphSeriesProfile.addField(new FieldDefinition("x_type", xTypeField, 2, 1.0, 0.0, "", false, xTypeFieldType));
        graphSeriesProfile.addField(new FieldDefinition("y_type", yTypeField, 2, 1.0, 0.0, "", false, yTypeFieldType));
        graphSeriesProfile.addField(new FieldDefinition("checksum", checksumField, 2, 1.0, 0.0, "", false, checksumFieldType));
        graphSeriesProfile.addField(new FieldDefinition("pad", padField, 13, 1.0, 0.0, "", false, padFieldType));
    }

    /**
     * Gets its base from MessageTypes2.getMessage using the same number, 99, that
     * graphSeriesProfile is created with.
     */
    public GraphSeries() {
        super(MessageTypes2.getMessage(99));
    }

    public GraphSeries(FitMessage fitMessage) {
        super(fitMessage);
    }


    public void setPad(Byte pad) {
        setValue(padField, 0, pad, 65535);
    }


    /**
     * index is UINT8, so it uses a Short. A Short holds 0 to 255, which a Byte, capped at 127,
     * could not.
     */
    public void setIndex(Short index) {
        setValue(indexField, 0, index, 65535);
    }


    public void setChecksum(Short checksum) {
        setValue(checksumField, 0, checksum, 65535);
    }


    public void setYType(Short yType) {
        setValue(yTypeField, 0, yType, 65535);
    }


    /**
     * x_start is SINT32 and fits an Integer directly, unlike the three unsigned 32-bit fields.
     */
    public void setXStart(Integer xStart) {
        setValue(xStartField, 0, xStart, 65535);
    }


    /**
     * x_width is UINT32, so it takes a Long: values up to 4294967295 exceed Integer.MAX_VALUE,
     * which is 2147483647.
     */
    public void setXWidth(Long xWidth) {
        setValue(xWidthField, 0, xWidth, 65535);
    }


    /**
     * type is declared GRAPH_SERIES_TYPE but is set and read as a plain Integer code, with no enum
     * conversion.
     */
    public void setType(Integer type) {
        setValue(typeField, 0, type, 65535);
    }


    public void setYMax(Long yMax) {
        setValue(yMaxField, 0, yMax, 65535);
    }


    public void setXMax(Long xMax) {
        setValue(xMaxField, 0, xMax, 65535);
    }


    public void setXType(Short xType) {
        setValue(xTypeField, 0, xType, 65535);
    }

    /**
     * @return index */
    public Short getIndex() {
        // Returns the boxed value from getShortValue with no checks or defaults added.
        return getShortValue(indexField, 0, 65535);
    }

    /**
     * @return type */
    public Integer getType() {
        return getIntegerValue(typeField, 0, 65535);
    }

    /**
     * @return x_max */
    public Long getXMax() {
        return getLongValueAt(xMaxField, 0, 65535);
    }

    /**
     * @return y_max */
    public Long getYMax() {
        return getLongValueAt(yMaxField, 0, 65535);
    }

    /**
     * @return x_width */
    public Long getXWidth() {
        return getLongValueAt(xWidthField, 0, 65535);
    }

    /**
     * @return x_start */
    public Integer getXStart() {
        return getIntegerValue(xStartField, 0, 65535);
    }

    /**
     * @return x_type */
    public Short getXType() {
        return getShortValue(xTypeField, 0, 65535);
    }

    /**
     * @return y_type */
    public Short getYType() {
        return getShortValue(yTypeField, 0, 65535);
    }

    /**
     * @return checksum */
    public Short getChecksum() {
        return getShortValue(checksumField, 0, 65535);
    }

    /**
     * @return pad */
    public Byte getPad() {
        return getByteValueAt(padField, 0, 65535);
    }

}
