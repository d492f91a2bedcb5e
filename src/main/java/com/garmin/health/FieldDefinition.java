/*
 * Binds a field's profile data to the value storage in FieldValue. The abstract hooks there are
 * answered from these fields, with getDoubleValueA giving the offset and getDoubleValueB the
 * scale. Sub fields are found by name through a linear search, or by number as a plain index into
 * subFields. When no sub field matches, the getters fall back to the field's own name, units,
 * scale and offset. getMajor, getMinor and getPatch give the number, byte size and base type for
 * the definition record. The byte size is computed from the values held now, so it changes as
 * values are set.
 */
package com.garmin.health;

import java.util.ArrayList;

/**
 * A FIT field: number, name, base type, scale, offset and units from the profile, its sub fields
 * and components, and the values it holds in one message.
 */
public class FieldDefinition extends FieldValue {
    protected String name;
    protected int fieldNumber;
    /**
     * FIT base type; FieldValue masks its low five bits to choose the text and floating-point
     * handling.
     */
    protected int type;
    /**
     * Stored values relate to the values callers see as raw / scale - offset, unless a selected
     * sub field brings its own scale and offset.
     */
    protected double scale;
    protected double offset;
    protected String units;
    protected boolean accumulated;
    protected FitProfile.Type profileType;
    /**
     * A sub field's position in this list is the number that getFieldByNumber and getSubFieldName
     * accept.
     */
    protected ArrayList<SubFieldDef> subFields = new ArrayList<SubFieldDef>();
    protected ArrayList<Component> components = new ArrayList<Component>();

    public FieldDefinition(String name, int num, int type, double scale, double offset, String units,
                           boolean accumulated, FitProfile.Type profileType) {
        this.name = name;
        this.fieldNumber = num;
        this.type = type;
        this.scale = scale;
        this.offset = offset;
        this.units = units;
        this.accumulated = accumulated;
        this.profileType = profileType;
    }

    /** Copies the profile data and the values; sub field and component lists are shared. */
    public FieldDefinition(FieldDefinition other) {
        super(other);
        this.name = other.name;
        this.fieldNumber = other.fieldNumber;
        this.type = other.type;
        this.scale = other.scale;
        this.offset = other.offset;
        this.units = other.units;
        this.accumulated = other.accumulated;
        this.profileType = other.profileType;
        // The copy shares these lists, so a sub field or component added to either one is seen by
        // both.
        this.subFields = other.subFields;
        this.components = other.components;
    }

    @Override
    protected String getLabel() {
        return name;
    }

    @Override
    protected double getDoubleValueA() {
        return offset;
    }

    @Override
    protected double getDoubleValueB() {
        return scale;
    }

    @Override
    public int getIntField() {
        return type;
    }

    @Override
    public String getStringField() {
        return units;
    }

    @Override
    protected SubFieldDef getFieldByName(String fieldName) {
        for (SubFieldDef subField : subFields) {
            // The first name match wins; null when nothing matches.
            if (subField.name.equals(fieldName)) {
                return subField;
            }
        }
        return null;
    }

    @Override
    protected SubFieldDef getFieldByNumber(int fieldId) {
        // A negative or too-large number gives null rather than an exception, which sends callers
        // to the field's own settings.
        return fieldId >= 0 && fieldId < subFields.size() ? subFields.get(fieldId) : null;
    }

    public int getNum() {
        return fieldNumber;
    }

    public int getId() {
        return fieldNumber;
    }

    public int getBaseType() {
        return type;
    }

    /** Field number, for the definition record. */
    public int getMajor() {
        return fieldNumber;
    }

    /** Size in bytes, for the definition record. */
    public int getMinor() {
        // Depends on the current values: two values of a 2-byte type give 4, and text grows with
        // its length.
        return getSize();
    }

    /** Base type, for the definition record. */
    public int getPatch() {
        return type;
    }

    /** The name of the given sub field, or the field's own name when the index names none. */
    public String getSubFieldName(int subField) {
        SubFieldDef sub = getFieldByNumber(subField);
        return sub != null ? sub.name : name;
    }

    /** The units of the given sub field, or the field's own units when the index names none. */
    public String getUnits(int subField) {
        SubFieldDef sub = getFieldByNumber(subField);
        return sub != null ? sub.units : units;
    }

    /** The base type of the field's values. */
    public FitProfile.FieldType getType() {
        return FitProfile.FieldType.fromBaseType(type);
    }
}
