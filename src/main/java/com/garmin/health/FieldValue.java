/*
 * Holds a FIT field's values as stored, one list entry per array element, and translates between
 * them and the scaled numbers callers work with. Subclasses supply the name, base type, units,
 * scale, offset and sub field lookups. Every getter passes through valueAt, which computes raw /
 * scale - offset. Every setter passes through store, which applies the inverse, (value + offset) *
 * scale. readValues and write move the values to and from a data record, and getSize gives their
 * byte count. Base type 7 is handled throughout as NUL-terminated UTF-8 text.
 */
package com.garmin.health;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Values of one FIT field, kept raw (as read from or written to the file) in the order of the
 * field's array. Getters apply the scale and offset of the field, or of the sub field that the
 * index or name selects. Multi-byte values are read and written big endian.
 */
public abstract class FieldValue {
    /**
     * Entries can be null, because store pads the list with nulls when a value is set past its
     * end.
     */
    protected ArrayList<Object> values = new ArrayList<Object>();

    protected FieldValue() {
    }

    /**
     * Shallow copy: the list is new but the value objects in it are shared; a null source leaves
     * the list empty.
     */
    protected FieldValue(FieldValue other) {
        if (other != null) {
            values.addAll(other.values);
        }
    }

    /** Name of the field. */
    protected abstract String getLabel();

    /** Offset of the field. */
    protected abstract double getDoubleValueA();

    /** Scale of the field. */
    protected abstract double getDoubleValueB();

    /** FIT base type of the field. */
    public abstract int getIntField();

    /** Units of the field. */
    public abstract String getStringField();

    /**
     * Both lookups return null when no sub field matches, and the getters then use the field's own
     * scale and offset.
     */
    protected abstract SubFieldDef getFieldByName(String fieldName);

    protected abstract SubFieldDef getFieldByNumber(int fieldId);

    public String getName() {
        return getLabel();
    }

    public SubFieldDef getFilter(int subField) {
        return getFieldByNumber(subField);
    }

    public SubFieldDef getFilter(String subFieldName) {
        return getFieldByName(subFieldName);
    }

    public int getCount() {
        return values.size();
    }

    public int getNumValues() {
        return values.size();
    }

    /**
     * True as soon as one non-null value is not the base type's invalid value, so an empty or
     * all-null list counts as invalid.
     */
    public boolean isValid() {
        for (Object value : values) {
            if (value != null && !FieldTypes.isInvalid(getIntField(), value)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInvalid() {
        return !isValid();
    }

    /** Number of bytes the values take in a data record. */
    public int getSize() {
        int baseType = getIntField();
        // Text takes each value's UTF-8 bytes plus one NUL, so "ab" and "c" take 3 + 2 = 5 bytes.
        if ((baseType & 0x1F) == 7) {
            int size = 0;
            for (Object value : values) {
                size += String.valueOf(value).getBytes(StandardCharsets.UTF_8).length + 1;
            }
            return size;
        }
        // Other types take a fixed size per value, so three values of a 2-byte type take 6.
        return values.size() * FieldTypes.sizeOf(baseType);
    }

    /** Reads size bytes of values of this field's base type. */
    public void readValues(InputStream in, int size) {
        // Earlier values are dropped, so a field read twice holds only the second record's values.
        values.clear();
        int baseType = getIntField();
        try {
            DataInputStream data = new DataInputStream(in);
            // Text is split on NUL. Empty pieces are skipped and a final piece with no NUL is
            // kept, so the 6 bytes "ab\0\0cd" give "ab" and "cd".
            if ((baseType & 0x1F) == 7) {
                byte[] bytes = new byte[size];
                data.readFully(bytes);
                int start = 0;
                for (int i = 0; i < size; i++) {
                    if (bytes[i] == 0) {
                        if (i > start) {
                            values.add(new String(bytes, start, i - start, StandardCharsets.UTF_8));
                        }
                        start = i + 1;
                    }
                }
                if (start < size) {
                    values.add(new String(bytes, start, size - start, StandardCharsets.UTF_8));
                }
                return;
            }
            int typeSize = FieldTypes.sizeOf(baseType);
            // Only whole values are read: a size of 5 with a 2-byte type gives two values.
            for (int i = 0; i + typeSize <= size; i += typeSize) {
                values.add(FieldTypes.read(baseType, data));
            }
        } catch (IOException e) {
            // Read failures surface unchecked, since the method declares no IOException.
            throw new ProtocolException(e);
        }
    }

    /** Writes the values in exactly as many bytes as the definition gives, padding with invalid. */
    public void write(OutputStream out, IntegerHolder definition) {
        // definition holds the byte count this field is declared with, and the record receives
        // exactly that many bytes.
        int size = definition.getValue();
        int baseType = getIntField();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if ((baseType & 0x1F) == 7) {
            for (Object value : values) {
                byte[] s = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
                bytes.write(s, 0, s.length);
                bytes.write(0);
            }
        } else {
            for (Object value : values) {
                FieldTypes.write(baseType, value, bytes);
            }
        }
        // When there are too few bytes, padding is added one unit at a time until size is reached
        // or passed: a NUL for text, or the base type's encoding of null.
        while (bytes.size() < size) {
            if ((baseType & 0x1F) == 7) {
                bytes.write(0);
            } else {
                FieldTypes.write(baseType, null, bytes);
            }
        }
        try {
            // Copying only size bytes cuts off any excess, whether it comes from too many values
            // or from padding that overshot, such as a 2-byte value padding an odd size.
            out.write(bytes.toByteArray(), 0, size);
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    private double scaleOf(SubFieldDef subField) {
        return subField != null ? subField.scale : getDoubleValueB();
    }

    private double offsetOf(SubFieldDef subField) {
        return subField != null ? subField.offset : getDoubleValueA();
    }

    /**
     * An out-of-range index gives null. Values that are not Numbers come back as stored, and
     * convert false skips the scaling.
     */
    private Object valueAt(int index, SubFieldDef subField, boolean convert) {
        if (index < 0 || index >= values.size()) {
            return null;
        }
        Object raw = values.get(index);
        if (!convert || !(raw instanceof Number)) {
            return raw;
        }
        double scale = scaleOf(subField);
        double offset = offsetOf(subField);
        // With a scale of 1 and an offset of 0 the stored Number keeps its own type, so a Long
        // stays a Long rather than becoming a Double.
        if (scale == 1.0 && offset == 0.0) {
            return raw;
        }
        // Example: stored 2600 with scale 5 and offset 500 gives 2600 / 5 - 500 = 20.0.
        return ((Number) raw).doubleValue() / scale - offset;
    }

    public Object getValue(int index, int subField) {
        return valueAt(index, getFieldByNumber(subField), true);
    }

    public Object getValue(int index, String subFieldName) {
        return valueAt(index, getFieldByName(subFieldName), true);
    }

    public Object getRawValue(int index) {
        return valueAt(index, null, false);
    }

    /**
     * Common input for the typed getters: Numbers pass through and strings are parsed as doubles.
     * Anything else, or a string that does not parse, gives null.
     */
    private static Number number(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Narrowing keeps the low bits and drops any fraction, so 300 becomes 44 and 2.6 becomes 2.
     */
    private static Byte toByte(Object v) {
        Number n = number(v);
        return n == null ? null : n.byteValue();
    }

    private static Short toShort(Object v) {
        Number n = number(v);
        return n == null ? null : n.shortValue();
    }

    private static Integer toInteger(Object v) {
        Number n = number(v);
        // Double and Float values round to the nearest whole number (2.6 becomes 3); other Numbers
        // are truncated through intValue.
        return n == null ? null : (n instanceof Double || n instanceof Float) ? (int) Math.round(n.doubleValue()) : n.intValue();
    }

    private static Long toLong(Object v) {
        Number n = number(v);
        return n == null ? null : (n instanceof Double || n instanceof Float) ? Math.round(n.doubleValue()) : n.longValue();
    }

    private static Float toFloat(Object v) {
        Number n = number(v);
        return n == null ? null : n.floatValue();
    }

    private static Double toDouble(Object v) {
        Number n = number(v);
        return n == null ? null : n.doubleValue();
    }

    private static String toStr(Object v) {
        return v == null ? null : v.toString();
    }

    private static BigInteger toBigInteger(Object v) {
        // A BigInteger is returned as it is; anything else goes through toLong, so fractions are
        // rounded.
        if (v instanceof BigInteger) {
            return (BigInteger) v;
        }
        Long l = toLong(v);
        return l == null ? null : BigInteger.valueOf(l);
    }

    /**
     * The getter applies scale and offset first and then converts. The result is null for an
     * out-of-range index, or for a non-numeric value everywhere except getStringValue.
     */
    public Byte getByteValue(int index, int subField) { return toByte(getValue(index, subField)); }
    public Byte getByteValue(int index, String subFieldName) { return toByte(getValue(index, subFieldName)); }
    public Short getShortValue(int index, int subField) { return toShort(getValue(index, subField)); }
    public Short getShortValue(int index, String subFieldName) { return toShort(getValue(index, subFieldName)); }
    public Integer getIntegerValue(int index, int subField) { return toInteger(getValue(index, subField)); }
    public Integer getIntegerValue(int index, String subFieldName) { return toInteger(getValue(index, subFieldName)); }
    public Long getLongValue(int index, int subField) { return toLong(getValue(index, subField)); }
    public Long getLongValue(int index, String subFieldName) { return toLong(getValue(index, subFieldName)); }
    public Float getFloatValue(int index, int subField) { return toFloat(getValue(index, subField)); }
    public Float getFloatValue(int index, String subFieldName) { return toFloat(getValue(index, subFieldName)); }
    /**
     * Uses sub field index 65535. FieldDefinition's lookup gives null for any index past its sub
     * field list, so the field's own scale and offset apply unless the list is that long.
     */
    public Double getDoubleValue() { return getDoubleValue(0, 65535); }
    public Double getDoubleValue(int index, int subField) { return toDouble(getValue(index, subField)); }
    public Double getDoubleValue(int index, String subFieldName) { return toDouble(getValue(index, subFieldName)); }
    public String getStringValue(int index, int subField) { return toStr(getValue(index, subField)); }
    public String getStringValue(int index, String subFieldName) { return toStr(getValue(index, subFieldName)); }
    public BigInteger getBigIntegerValue(int index, int subField) { return toBigInteger(getValue(index, subField)); }
    public BigInteger getBigIntegerValue(int index, String subFieldName) { return toBigInteger(getValue(index, subFieldName)); }

    /** With performUnitConversion false the raw value is returned. */
    public Long getLongValue(int index, int subField, boolean performUnitConversion) {
        // With conversion on, the sub field selects the scale and offset. With it off, the sub
        // field plays no part and the stored value goes straight to toLong.
        return toLong(valueAt(index, getFieldByNumber(subField), performUnitConversion));
    }

    /**
     * Each array has one slot per stored value, with null wherever that value gives no result.
     */
    public Byte[] getByteArray(int subField) { Byte[] a = new Byte[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getByteValue(i, subField); return a; }
    public Byte[] getByteArray(String subFieldName) { Byte[] a = new Byte[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getByteValue(i, subFieldName); return a; }
    public Short[] getShortArray(int subField) { Short[] a = new Short[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getShortValue(i, subField); return a; }
    public Short[] getShortArray(String subFieldName) { Short[] a = new Short[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getShortValue(i, subFieldName); return a; }
    public Integer[] getIntArray(int subField) { Integer[] a = new Integer[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getIntegerValue(i, subField); return a; }
    public Integer[] getIntArray(String subFieldName) { Integer[] a = new Integer[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getIntegerValue(i, subFieldName); return a; }
    public Long[] getLongArray(int subField) { Long[] a = new Long[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getLongValue(i, subField); return a; }
    public Long[] getLongArray(String subFieldName) { Long[] a = new Long[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getLongValue(i, subFieldName); return a; }
    public Float[] getFloatArray(int subField) { Float[] a = new Float[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getFloatValue(i, subField); return a; }
    public Float[] getFloatArray(String subFieldName) { Float[] a = new Float[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getFloatValue(i, subFieldName); return a; }
    public Double[] getDoubleArray(int subField) { Double[] a = new Double[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getDoubleValue(i, subField); return a; }
    public Double[] getDoubleArray(String subFieldName) { Double[] a = new Double[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getDoubleValue(i, subFieldName); return a; }
    public String[] getStringArray(int subField) { String[] a = new String[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getStringValue(i, subField); return a; }
    public String[] getStringArray(String subFieldName) { String[] a = new String[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getStringValue(i, subFieldName); return a; }
    public BigInteger[] getBigIntegerArray(int subField) { BigInteger[] a = new BigInteger[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getBigIntegerValue(i, subField); return a; }
    public BigInteger[] getBigIntegerArray(String subFieldName) { BigInteger[] a = new BigInteger[values.size()]; for (int i = 0; i < a.length; i++) a[i] = getBigIntegerValue(i, subFieldName); return a; }

    /**
     * The selected sub field decides which scale and offset turn the value back into its raw form.
     */
    public void setValue(int index, Object value, int subField) {
        store(index, value, getFieldByNumber(subField));
    }

    public void setValue(int index, Object value, String subFieldName) {
        store(index, value, getFieldByName(subFieldName));
    }

    /** Stores value raw: a scaled value is turned back with (value + offset) * scale. */
    private void store(int index, Object value, SubFieldDef subField) {
        // Setting a value past the end grows the list with nulls, so setting index 3 of an empty
        // field leaves three nulls before it.
        while (values.size() <= index) {
            values.add(null);
        }
        // A DateTime2 is stored as its getValue() result and a Boolean as 1 or 0, so both then
        // take the numeric path below.
        if (value instanceof DateTime2) {
            value = ((DateTime2) value).getValue();
        } else if (value instanceof Boolean) {
            value = ((Boolean) value) ? 1L : 0L;
        }
        // BigInteger skips scaling and is stored as given, as are strings and other objects.
        if (value instanceof Number && !(value instanceof BigInteger)) {
            double scale = scaleOf(subField);
            double offset = offsetOf(subField);
            int baseType = getIntField() & 0x1F;
            // Base types 8 and 9 keep doubles; every other base type stores a rounded long.
            boolean floating = baseType == 8 || baseType == 9;
            if (scale != 1.0 || offset != 0.0) {
                // This is the inverse of valueAt: 20.0 with scale 5 and offset 500 gives (20 +
                // 500) * 5 = 2600.
                double raw = (((Number) value).doubleValue() + offset) * scale;
                value = floating ? (Object) raw : (Object) Math.round(raw);
            } else if (!floating && (value instanceof Float || value instanceof Double)) {
                value = Math.round(((Number) value).doubleValue());
            }
        }
        values.set(index, value);
    }
}
