/*
 * Holds one FIT message as a list of numbered field definitions and a list of developer field
 * wrappers. It offers lookups by field number or by field or sub field name, setters that take
 * missing fields from the MessageTypes2 catalogue, and writing of a data record. Most getters take
 * the same path: find the stored field, check whether the requested sub field applies to this
 * message, then let the field object do the read, returning null (or 0 for counts) at the first
 * miss. Whether a sub field applies is decided by appliesTo, which receives this message, so the
 * answer can change after any setValue. write needs a MessageDefinition, either given or built
 * from the current fields, and emits a header byte followed by each field the definition lists, in
 * its order.
 */
package com.garmin.health;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

/**
 * A FIT message holding its field values and developer field values.
 * <P>
 * A sub field index of 65534 selects the sub field that applies to this
 * message; 65535 means that no sub field applies.
 */
public class FitMessage {
	protected String name;                  // Name of this message type
	protected int globalNum;                // Global number of this message type
	/**
	 * Reference time for toDate; within this class only the constructors assign it.
	 */
	protected long timestamp;
	/**
	 * Stored fields in insertion order; lookups by number or by name take the first match, so list
	 * order decides which of two same-numbered entries is seen.
	 */
	protected ArrayList<FieldDefinition> fields;
	/**
	 * Kept at 0 to 15 when set through setLocalMesgNum; write puts its low four bits in the header
	 * byte.
	 */
	protected int localMesgNum;

	/**
	 * Developer fields, told apart by the pair of getShortValue and getIntValue in
	 * putDeveloperField and findDeveloperField.
	 */
	protected ArrayList<SensorDataWrapper> developerFields;

	/**
	 * A null source yields an empty message named "unknown" with MesgNum.INVALID, timestamp 0 and
	 * local number 0 instead of throwing.
	 */
	public FitMessage(FitMessage fitMessage) {
		// Both lists are created before the null check, so even the null-source message has empty,
		// non-null lists for every getter and for write.
		this.developerFields=new ArrayList<SensorDataWrapper>();
		this.fields=new ArrayList<FieldDefinition>();
		//Copy constructor

		if(fitMessage==null){
			name="unknown";
			globalNum = MesgNum.INVALID;
			this.timestamp=0;
			return;
		}
		name = fitMessage.name;
		globalNum = fitMessage.globalNum;
		localMesgNum = fitMessage.localMesgNum;
		timestamp=fitMessage.timestamp;

		// Only fields with at least one value are carried over, each wrapped in a new
		// FieldDefinition built from the source one; a field with count 0 is dropped, so
		// hasFieldNum on the copy reports false for it.
		for (FieldDefinition f : fitMessage.fields) {
			if(f.getCount()>0){
				fields.add(new FieldDefinition(f));
			}
		}

		// Developer fields follow the same rule: ones with count 0 are left out.
		for(SensorDataWrapper devField : fitMessage.developerFields){
			if(devField.getCount()>0){
				developerFields.add(new SensorDataWrapper(devField));
			}
		}
	}

	/**
	 * Passing null makes write build the definition from this message's current fields.
	 */
	public void write(OutputStream out) {
		write(out, null);
	}

	/**
	 * Looks the field up in the catalogue for this message type, not among the stored fields, and
	 * returns the name of the first sub field whose appliesTo accepts this message; an
	 * uncatalogued field number and a field with no applying sub field both give UNKNOWN_NAME.
	 */
	public String getFieldName(int fieldNumberNum) {
		int i;
		FieldDefinition Field = MessageTypes2.lookupField(globalNum, fieldNumberNum);
		if (Field == null) {
			return ProtocolConstants2.UNKNOWN_NAME;
		}

		for (i = 0; i < Field.subFields.size(); ++i) {
			if (Field.subFields.get(i).appliesTo(this)) {
				return Field.subFields.get(i).getName();
			}
		}

		return ProtocolConstants2.UNKNOWN_NAME;
	}

	/**
	 * Replaces the first stored field with the same field number in place, keeping its position,
	 * or appends when none matches; unlike addField it never leaves two entries with one number.
	 */
	public void putField(FieldDefinition f) {
		int index;

		for (index = 0; index < fields.size(); ++index)
			if (fields.get(index).fieldNumber == f.fieldNumber){
				fields.set(index, f);
				return;
			}
		fields.add(f);
	}

	/**
	 * Returns null when the field is absent, or when getFilter finds the sub field for that index
	 * and it does not apply to this message; otherwise the field reads the array for that index.
	 */
	public Byte[] getByteArray(int fieldNum, int subField) {
		FieldDefinition f = getField(fieldNum);

		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subField);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getByteArray(subField);
	}

	/**
	 * Same checks as the index form, with the sub field chosen by name.
	 */
	public Integer[] getIntArrayByName(int fieldNum, String subFieldName) {
		FieldDefinition fieldDefinition =  getField(fieldNum);
		if (fieldDefinition == null) {
			return null;
		}

		SubFieldDef subFieldDef = fieldDefinition.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return fieldDefinition.getIntArray(subFieldName);
	}

	public String getName() {
		return name;
	}

	public int getGlobalNum() {
		return globalNum;
	}

	public int getFieldCount() {
		return fields.size();
	}

	/**
	 * Readies a decoded message to be kept and handed on: the fields that hold only invalid
	 * values are dropped, so they read as absent.
	 */
	public void prepare() {
		removeInvalidFields();
	}

	public void removeInvalidFields() {
		// Invalid fields are collected first and removed afterwards, because removing from fields
		// inside the for-each loop would throw ConcurrentModificationException.
		ArrayList<FieldDefinition> invalidFields = new ArrayList<FieldDefinition>();
		for (FieldDefinition fieldDefinition : fields) {
			if (fieldDefinition.isInvalid()) {
				invalidFields.add(fieldDefinition);
			}
		}
		fields.removeAll(invalidFields);
	}

	/**
	 * Get the first value of a field found by name.
	 *
	 * @param name  - name of the field or of one of its sub fields
	 * @return value
	 */
	public Object getValueByName(String name) {

		return getValueByName(name, 0);
	}

	/**
	 * The search ignores whether sub fields apply, so the named sub field is checked afterwards;
	 * if it does not apply the count is 0, otherwise the whole field's count is returned.
	 */
	public int getCountByName(String name) {
		FieldDefinition f = findFieldMatching(name, false);

		if (f == null) {
			return 0;
		}

		SubFieldDef subFieldDef = f.getFilter(name);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return 0;
		}

		return f.getCount();
	}

	public Integer getInteger(int fieldNum) {
		// 65534 makes getIntegerValue choose the sub field from this message's own values through
		// getFieldIndex.
		return getIntegerValue(fieldNum, 0, 65534);
	}

	public Short getShort(int fieldNum, int index) {
		return getShortValue(fieldNum, index, 65534);
	}

	public Short[] getShortArray(int fieldNum, int subRef) {
		FieldDefinition f = getField(fieldNum);

		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subRef);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getShortArray(subRef);
	}

	/**
	 * The array getters pass 65534 unchanged to getFilter and to the field's array read instead of
	 * resolving it through getFieldIndex.
	 */
	public Long[] getLongArray(int i) {
		return getLongArray(i, 65534);
	}

	public Short getShortValue(int fieldNum) {
		return getShortValue(fieldNum, 0, 65534);
	}

	public Object getValue(int fieldNum, int subField) {
		return getValueAt(fieldNum, subField, 65534);
	}

	public int getCount(int fieldNum, int subField) {
		FieldDefinition fieldDefinition = getField(fieldNum);
		if (fieldDefinition == null) {
			return 0;
		}

		// With 65534 the field's count is returned with no applicability check, since no
		// particular sub field is named.
		if (subField == 65534) {
			return fieldDefinition.getCount();
		}

		// For any other index, a sub field that exists but does not apply makes the count 0; when
		// getFilter returns null the field's count is returned.
		SubFieldDef subFieldDef = fieldDefinition.getFilter(subField);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return 0;
		}

		return fieldDefinition.getCount();
	}

	/**
	 * Get all the strings for a field.
	 * @param fieldNum - a field number
	 * @return the strings of the field
	 */
	public String[] getStringArray(int fieldNum) {
		return getStringArray(fieldNum, 65534);
	}

	public Object getValue(int fieldNum) {
		return getValueAt(fieldNum, 0, 65534);
	}

	/**
	 * False both for an absent field and for a stored field whose isValid rejects it.
	 */
	public boolean isFieldValid(int fieldNum) {
		FieldDefinition field = getField(fieldNum);

		if (field != null) {
			return field.isValid();
		}

		return false;
	}

	public int getCountAt(int fieldNum) {
		// Same as getCount with 65534: the whole field's count, unchecked.
		return getCount(fieldNum, 65534);
	}

	/**
	 * Reports presence only; a stored field holding invalid values still counts until
	 * removeInvalidFields drops it.
	 */
	public boolean hasFieldNum(int fieldNum) {

		for (int i = 0; i < fields.size(); ++i) {
			if (fields.get(i).fieldNumber == fieldNum) {
				return true;
			}
		}

		return false;
	}

	public void setLocalMesgNum(int localMesgNum) {
		// Values of 16 and above throw before the field changes, because write keeps only four
		// bits: 16 & 0x0f is 0.
		if (localMesgNum >= 16) {
			throw new ProtocolException("Invalid local message number " + localMesgNum + ".  Local message number must be < 16.");
		}

		this.localMesgNum = localMesgNum;
	}

	/**
	 * Writes this fit message.
	 *
	 * @param out The output stream
	 * @param def If this def is not null the written message follows it; otherwise a
	 *            definition is built from this message.
	 */
	public void write(OutputStream out, MessageDefinition def) {

		// DataOutputStream adds no buffer, so the header byte reaches out before the field bytes
		// written straight to out below.
		DataOutputStream dos = new DataOutputStream(out);

		try {
			int headerByte; // header byte starts as zeroed out.
			headerByte = 0;
			// The local number fills the low four bits and the rest stay 0: local number 5 gives
			// 0x05, 12 gives 0x0C.
			headerByte = headerByte | (localMesgNum & 0x0f); // or in the local message num.
			dos.writeByte(headerByte);
		} catch (IOException e) {
			// The checked IOException is rethrown as ProtocolException, so callers of write handle
			// no checked exception.
			throw new ProtocolException(e);
		}

		// A supplied definition decides which fields are written and in which order, including
		// fields this message does not hold.
		if (def == null) {
			def = new MessageDefinition(this);
		}

		for (ThreeByteRecord threeByteRecord : def.fields) {
			// The entry's major value serves as the field number for the lookup.
			FieldValue field = getField(threeByteRecord.major);
			// A field the definition lists but this message lacks is written from its catalogue
			// definition, so the record still has the layout the definition describes.
			if (field == null) {
				field = MessageTypes2.lookupField(globalNum, threeByteRecord.major);
			}

			field.write(out, threeByteRecord);
		}

		for (TypedRecordEntry typedRecordEntry : def.developerFields) {

			// Entry length and type are compared with each wrapper's getShortValue and
			// getIntValue, in that pairing; an entry with no match is written from the entry's own
			// toBuilder result.
			FieldValue devField = findDeveloperField(typedRecordEntry.getLength(), typedRecordEntry.getType());

			if (devField == null) {
				devField = typedRecordEntry.toBuilder();
			}

			devField.write(out, typedRecordEntry);
		}
	}

	public Byte getByte(int fieldNum) {
		return getByteValueAt(fieldNum, 0, 65534);
	}

	public Byte[] getBytes(int fieldNum) {
		return getByteArray(fieldNum, 65534);
	}

	public Short getShortByName(String name) {
		return getShortByName(name, 0);
	}

	public Integer[] getIntArray(int fieldNum, int subRef) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subRef);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getIntArray(subRef);
	}

	public Long[] getLongArray(int fieldNum, int subRef) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subRef);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getLongArray(subRef);
	}

	public Integer[] getIntArray(int fieldNum) {
		return getIntArray(fieldNum, 65534);
	}

	public String getString(int fieldNum, int index) {
		return getStringValue(fieldNum, index, 65534);
	}

	/**
	 * Get a string array for a field.
	 * Get the string values for a field.
	 * @param fieldNum
	 * @param subField
	 * @return string array for the requested field.
	 */
	public String[] getStringArray(int fieldNum, int subField) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subField);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}
		return f.getStringArray(subField);
	}

	public Short[] getShortArray(int fieldNum) {
		return getShortArray(fieldNum, 65534);
	}

	public Integer getIntegerByName(String name) {
		return getIntegerByName(name, 0);
	}

	public Short[] getShortArrayByName(int fieldNum, String subFieldName) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getShortArray(subFieldName);
	}

	public Float[] getFloatArray(int fieldNum, int subRef) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subRef);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getFloatArray(subRef);
	}


	public Long[] getLongArrayByName(int fieldNum, String subFieldName) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getLongArray(subFieldName);
	}

	/**
	 * Linear search returning the first field with the number, or null; every getter relies on
	 * that null to signal absence.
	 */
	public FieldDefinition getField(int fieldNum) {
		for (int index = 0; index < fields.size(); ++index) {
			if (fields.get(index).fieldNumber == fieldNum) {
				return fields.get(index);
			}
		}
		return null;
	}

	public int getCountOfField(int fieldNum, String subFieldName) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return 0;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return 0;
		}
		return f.getCount();
	}

	public Float[] getFloatArrayByName(int fieldNum, String subFieldName) {
		FieldDefinition f = getField(fieldNum);

		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}
		return f.getFloatArray(subFieldName);
	}

	/**
	 * With 65534 the index comes from getFieldIndex and no applicability check is made, since that
	 * index names an applying sub field or is 65535 for none. Example: catalogue sub fields [a, b]
	 * where only b applies give index 1, so f.getIntegerValue(index, 1) runs. Any other index is
	 * checked through getFilter, and a sub field that does not apply gives null.
	 */
	public Integer getIntegerValue(int fieldNum, int index, int subField) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		if (subField == 65534) {
			return f.getIntegerValue(index, getFieldIndex(fieldNum));
		}

		SubFieldDef subFieldDef = f.getFilter(subField);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getIntegerValue(index, subField);
	}

	public Long getLong(int fieldNum, int index) {
		return getLongValueAt(fieldNum, index, 65534);
	}

	public Long getLongValue(int fieldNum) {
		return getLongValueAt(fieldNum, 0, 65534);
	}

	public Byte getByteValue(int fieldNum, int index) {
		return getByteValueAt(fieldNum, index, 65534);
	}

	public Float getFloat(int fieldNum) {
		return getFloatValue(fieldNum, 0, 65534);
	}

	public Float[] getFloatArray(int fieldNum) {
		return getFloatArray(fieldNum, 65534);
	}

	public Byte getByteByName(String name) {
		return getByteByName(name, 0);
	}

	/**
	 * Same resolution of 65534 and the same check as getIntegerValue, for Short.
	 */
	public Short getShortValue(int fieldNum, int index, int subField) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		if (subField == 65534) {
			return f.getShortValue(index, getFieldIndex(fieldNum));
		}

		SubFieldDef subFieldDef = f.getFilter(subField);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getShortValue(index, subField);
	}

	public Double getDouble(int fieldNum) {
		return getDoubleValue(fieldNum, 0, 65534);
	}

	public Byte[] getByteArrayByName(int fieldNum, String subFieldName) {
		FieldDefinition f = getField(fieldNum);

		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}
		return f.getByteArray(subFieldName);
	}

	public Double[] getDoubleArrayByName(int fieldNum, String subFieldName) {
		FieldDefinition f = getField(fieldNum);

		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}
		return f.getDoubleArray(subFieldName);
	}

	/**
	 * Same resolution and check as getIntegerValue, for Long.
	 */
	public Long getLongValueAt(int fieldNum, int index, int subField) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		if (subField == 65534) {
			return f.getLongValue(index, getFieldIndex(fieldNum));
		}

		SubFieldDef subFieldDef = f.getFilter(subField);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getLongValue(index, subField);
	}

	public String[] getStringArrayByName(int fieldNum, String subFieldName) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getStringArray(subFieldName);
	}

	public String getString(int fieldNum) {
		return getStringValue(fieldNum, 0, 65534);
	}

	/**
	 * Same resolution and check as getIntegerValue, returning the field's value as an Object.
	 */
	public Object getValueAt(int fieldNum, int index, int subField) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		if (subField == 65534) {
			return f.getValue(index, getFieldIndex(fieldNum));
		}

		SubFieldDef subFieldDef = f.getFilter(subField);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getValue(index, subField);
	}

	public Float getFloatValue(int fieldNum, int index, int subField) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		if (subField == 65534) {
			return f.getFloatValue(index, getFieldIndex(fieldNum));
		}

		SubFieldDef subFieldDef = f.getFilter(subField);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getFloatValue(index, subField);
	}

	public Byte getByteValueAt(int fieldNum, int index, int subField) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		if (subField == 65534) {
			return f.getByteValue(index, getFieldIndex(fieldNum));
		}

		SubFieldDef subFieldDef = f.getFilter(subField);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getByteValue(index, subField);
	}

	public Double getDoubleValue(int fieldNum, int index, int subField) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		if (subField == 65534) {
			return f.getDoubleValue(index, getFieldIndex(fieldNum));
		}

		SubFieldDef subFieldDef = f.getFilter(subField);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}
		return f.getDoubleValue(index, subField);
	}

	public Integer getIntegerByName(int fieldNum, int index, String subFieldName) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}
		return f.getIntegerValue(index, subFieldName);
	}

	public String getStringValue(int fieldNum, int index, int subField) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		if (subField == 65534) {
			return f.getStringValue(index, getFieldIndex(fieldNum));
		}

		SubFieldDef subFieldDef = f.getFilter(subField);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}
		return f.getStringValue(index, subField);
	}

	/**
	 * Starts with local number 0, empty lists and timestamp 0, so the message holds no fields
	 * until they are set, put or added.
	 */
	protected FitMessage(String name, int globalNum) {
		this.name = name;
		this.globalNum = globalNum;
		this.localMesgNum = 0;

		fields = new ArrayList<FieldDefinition>();
		developerFields = new ArrayList<SensorDataWrapper>();

		timestamp = 0;
	}

	public Short getShortValueByName(int fieldNum, int index, String subFieldName) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}
		return f.getShortValue(index, subFieldName);
	}

	public Long getLongValueByName(int fieldNum, int index, String subFieldName) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}
		return f.getLongValue(index, subFieldName);
	}

	/**
	 * Appends without checking the number; if a field with that number is already stored, getField
	 * keeps returning the earlier one. putField replaces instead.
	 */
	public void addField(FieldDefinition f) {
		fields.add(f);
	}

	public Object getValueByName(int fieldNum, int index, String subFieldName) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getValue(index, subFieldName);
	}

	/**
	 * Replaces the first wrapper whose getIntValue and getShortValue both equal the new one's,
	 * keeping its place, or appends when none matches.
	 */
	public void putDeveloperField(SensorDataWrapper devField) {

		for (int index = 0; index < developerFields.size(); ++index) {
			SensorDataWrapper devFieldDef = developerFields.get(index);
			if (devFieldDef.getIntValue() == devField.getIntValue()
					&& devFieldDef.getShortValue() == devField.getShortValue()) {
				developerFields.set(index, devField);
				return;
			}
		}

		developerFields.add(devField);
	}

	public Float getFloatValueByName(int fieldNum, int index, String subFieldName) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getFloatValue(index, subFieldName);
	}

	/**
	 * The name search ignores applicability, so getFilter(name) checks afterwards whether the
	 * named sub field applies; the field then reads the value by name.
	 */
	public Integer getIntegerByName(String name, int index) {

		FieldDefinition f = findFieldMatching(name, false);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(name);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getIntegerValue(index, name);
	}

	public Short getShortByName(String name, int index) {
		FieldDefinition f = findFieldMatching(name, false);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(name);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getShortValue(index, name);
	}

	public Byte getByteValueByName(int fieldNum, int index, String subFieldName) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getByteValue(index, subFieldName);
	}

	public Double getDoubleValueByName(int fieldNum, int index, String subFieldName) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}
		return f.getDoubleValue(index, subFieldName);
	}

	public Long getLongByName(String name, int index) {
		FieldDefinition f = findFieldMatching(name, false);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(name);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}
		return f.getLongValue(index, name);
	}

	public String getStringValueByName(int fieldNum, int index, String subFieldName) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}
		return f.getStringValue(index, subFieldName);
	}

	public Object getValueByName(String name, int index) {
		FieldDefinition f = findFieldMatching(name, false);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(name);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getValue(index, name);
	}

	/**
	 * mesgNum is compared with getShortValue and fieldNum with getIntValue; the first wrapper
	 * matching both wins, null if none does.
	 */
	private SensorDataWrapper findDeveloperField(short mesgNum, int fieldNum) {
		for (SensorDataWrapper field : developerFields) {
			if (field.getShortValue() == mesgNum && field.getIntValue() == fieldNum) {
				return field;
			}
		}
		return null;
	}

	public Float getFloatByName(String name, int index) {
		FieldDefinition f = findFieldMatching(name, false);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(name);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getFloatValue(index, name);
	}

	public Float getFloatByName(String name) {
		return getFloatByName(name, 0);
	}

	public Double getDouble(int i, int index) {
		return getDoubleValue(i, index, 65534);
	}

	public BigInteger[] getBigIntegerArray(int fieldNum) {

		return getBigIntegerArray(fieldNum, 65534);
	}

	public Long getLongByName(String name) {
		return getLongByName(name, 0);
	}

	public FieldDefinition findField(String fieldName) {
		// Passes true, so a sub field that matches the name but does not apply is skipped and the
		// search goes on, where the ByName getters would stop and then return null.
		return findFieldMatching(fieldName, true);
	}

	public Byte getByteByName(String name, int index) {
		FieldDefinition f = findFieldMatching(name, false);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(name);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getByteValue(index, name);
	}

	public Double getDoubleByName(String name, int index) {
		FieldDefinition f = findFieldMatching(name, false);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(name);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getDoubleValue(index, name);
	}

	public int getLocalMesgNum() {
		return localMesgNum;
	}

	/**
	 * Get a double array reference by field number.
	 * @param fieldNum - field number
	 * @param subRef - sub field index
	 * @return array of double objects
	 */
	public Double[] getDoubleArray(int fieldNum, int subRef) {

		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subRef);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}
		return f.getDoubleArray(subRef);
	}

	public Float getFloat(int i, int index) {
		return getFloatValue(i, index, 65534);
	}

	public String getStringByName(String name, int index) {
		FieldDefinition f = findFieldMatching(name, false);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(name);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getStringValue(index, name);
	}

	/**
	 * Returns the parent FieldDefinition, never the sub field, and a field's own name is checked
	 * before its sub fields. Example: with fields [A having sub field "x", B named "x"], searching
	 * "x" with checkTypeMatch false returns A, which comes first; with true and A's "x" not
	 * applying, the loop moves on and returns B.
	 */
	public FieldDefinition findFieldMatching(String fieldName, boolean checkTypeMatch) {
		int index, subIndex;

		for (index = 0; index < fields.size(); ++index) {
			if (fields.get(index).name.equals(fieldName)) {
				return fields.get(index);
			}
			for (subIndex = 0; subIndex < fields.get(index).subFields.size(); ++subIndex) {
				if (fields.get(index).subFields.get(subIndex).name.equals(fieldName)) {
					if (checkTypeMatch && !fields.get(index).subFields.get(subIndex).appliesTo(this)) {
						continue;
					}

					return fields.get(index);
				}
			}
		}

		return null;
	}

	public Integer getIntegerValue(int fieldNum, int index) {
		return getIntegerValue(fieldNum, index, 65534);
	}

	public Double getDouble(String name) {
		return getDoubleByName(name, 0);
	}

	public Double[] getDoubleArray(int i) {
		return getDoubleArray(i, 65534);
	}

	public BigInteger getBigInteger(int i) {
		return getBigIntegerValueAt(i, 0, 65534);
	}

	public String getStringByName(String name) {
		return getStringByName(name, 0);
	}

	// Index of the first sub field that applies to this message, or 65535 if none does.
	public int getFieldIndex(int fieldNum) {
		// Sub fields come from the catalogue definition, so the index depends on the message type
		// and on this message's current values, not on what the stored field carries.
		FieldDefinition f = MessageTypes2.lookupField(globalNum, fieldNum);

		if (f == null) {
			return 65535;
		}

		// The first applying sub field wins: with three sub fields where the second and third
		// apply, the result is 1.
		for (int i = 0; i < f.subFields.size(); ++i) {
			if (f.subFields.get(i).appliesTo(this)) {
				return i;
			}
		}

		return 65535;
	}

	public Collection<FieldDefinition> getFields() {
		// A read-only view over the live list: later putField or setValue changes show through it,
		// but callers cannot add or remove.
		return Collections.unmodifiableCollection(fields);
	}


	public BigInteger[] getBigIntegerArray(int fieldNum, int subField) {
		FieldDefinition fieldDefinition = getField(fieldNum);
		if (fieldDefinition == null) {
			return null;
		}

		SubFieldDef subFieldDef = fieldDefinition.getFilter(subField);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return fieldDefinition.getBigIntegerArray(subField);
	}

	public Iterable<SensorDataWrapper> getDeveloperFields() {
		// Returns the list itself rather than a copy or a read-only view.
		return developerFields;
	}

	/**
	 * Set the value of a field.
	 *
	 * @param fieldRef  - field number
	 * @param value - new value
	 */
	public void setValue(int fieldRef, Object value) {
		// Passes 65535, so the value is set with no sub field selected, unlike the getters, which
		// default to 65534.
		setValue(fieldRef, 0, value, 65535);
	}

	/**
	 * Set the value of a field.
	 *
	 * @param fieldRef  field number
	 * @param index     array index to set.
	 * @param value     new value
	 */
	public void setValue(int fieldRef, int index, Object value) {
		setValue(fieldRef, index, value, 65535);
	}

	public void setValue(int fieldRef, int index, Object value, int subFieldRef) {
		// 65534 is turned into the currently applying sub field index before the write; 65535 and
		// explicit indexes pass through unchanged.
		if (subFieldRef == 65534) {
			subFieldRef = getFieldIndex(fieldRef);
		}

		FieldDefinition f = getField(fieldRef);

		// A field not yet stored is taken from the catalogue and appended; a number the catalogue
		// lacks makes the call do nothing and report nothing.
		if (f == null) {
			f = MessageTypes2.lookupField(globalNum, fieldRef);
			if (f == null) {
				return;
			}
			// Reached only after getField returned null, so this path never stores a second entry
			// with the same number.
			addField(f);
		}
		f.setValue(index, value, subFieldRef);
	}

	public BigInteger getBigIntegerByName(String fieldName) {
		return getBigIntegerByName(fieldName, 0);
	}

	/**
	 * Remove a field definition matching this object (by reference).
	 *
	 * @param field - field to remove
	 * @return true if found and removed otherwise false.
	 */
	public boolean removeField(FieldDefinition field) {

		// contains and remove both compare with equals, and only the first equal entry is removed.
		if (fields.contains(field)) {
			fields.remove(field);
			return true;
		}
		return false;
	}

	/**
	 * Same fallback to the catalogue as the index form; the name is passed to the field to choose
	 * the sub field.
	 */
	public void setValue(int fieldRef, int index, Object value, String name) {
		FieldDefinition f = getField(fieldRef);

		if (f == null) {
			f = MessageTypes2.lookupField(globalNum, fieldRef);
			if (f == null) {
				return;
			}
			addField(f);
		}

		f.setValue(index, value, name);
	}

	public void setValue(String fieldName, Object value) {
		setValue(fieldName, 0, value);
	}

	public void setValue(String fieldName, int index, Object value) {
		// The field is found by its own or a sub field name regardless of applicability, else
		// looked up in the catalogue by name; the name is passed on so the field can pick the sub
		// field it names.
		FieldDefinition f = findFieldMatching(fieldName, false);

		if (f == null) {
			f = MessageTypes2.lookupField(globalNum, fieldName);
			if (f == null) {
				return;
			}
			addField(f);
		}
		f.setValue(index, value, fieldName);
	}

	/**
	 * Get a value for this field.
	 *
	 * @param fieldNum - field number
	 * @param index - the position within the array
	 * @param subField - sub field index
	 * @param performUnitConversion - whether to convert units
	 */
	public Long getLongAt(int fieldNum, int index, int subField,
						  boolean performUnitConversion) {

		// No applicability check is made here: the subField index and the conversion flag go
		// straight to the field's read.
		FieldValue f = getField(fieldNum);

		if (f == null) {
			return null;
		}

		return f.getLongValue(index, subField, performUnitConversion);
	}

	/**
	 * The search and the applicability check use the name, but the value is read with the given
	 * fieldIndex and conversion flag.
	 */
	public Long getLongScaledByName(String fieldName, int index, int fieldIndex, boolean performUnitConversion) {
		FieldDefinition f = findFieldMatching(fieldName, false);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(fieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getLongValue(index, fieldIndex, performUnitConversion);
	}

	public BigInteger[] getBigIntegerArrayByName(int fieldNum, String subFieldName) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getBigIntegerArray(subFieldName);
	}

	public BigInteger getBigIntegerValue(int fieldNum, int index) {
		return getBigIntegerValueAt(fieldNum, index, 65534);
	}

	public BigInteger getBigIntegerValueAt(int fieldNum, int index, int subField) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		if (subField == 65534) {
			return f.getBigIntegerValue(index, getFieldIndex(fieldNum));
		}

		SubFieldDef subFieldDef = f.getFilter(subField);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getBigIntegerValue(index, subField);
	}

	public BigInteger getBigIntegerValueByName(int fieldNum, int index, String subFieldName) {
		FieldDefinition f = getField(fieldNum);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(subFieldName);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}
		return f.getBigIntegerValue(index, subFieldName);
	}

	public BigInteger getBigIntegerByName(String name, int index) {
		FieldDefinition f = findFieldMatching(name, false);
		if (f == null) {
			return null;
		}

		SubFieldDef subFieldDef = f.getFilter(name);
		if (subFieldDef != null && !subFieldDef.appliesTo(this)) {
			return null;
		}

		return f.getBigIntegerValue(index, name);
	}

	/**
	 * A message of another type changes nothing. Otherwise each field of defn goes through
	 * putField, replacing the same-numbered field here or being appended; the same field objects
	 * are stored, so both messages share them afterwards. Developer fields, name and timestamp
	 * stay as they were.
	 */
	public void merge(FitMessage defn) {
		// are they the same?
		if (defn.globalNum != this.globalNum) {
			return;
		}
		for (FieldDefinition f : defn.fields) {
			putField(f);
		}
	}

	/**
	 * Turn a raw time stamp value into a DateTime2 referenced to this message's time stamp.
	 * @param longValue - raw field value
	 * @return a DateTime value object.
	 */
	public DateTime2 toDate(Long longValue) {
		// Null in gives null out.
		if (longValue == null) {
			return null;
		}

		DateTime2 dateTime2 = new DateTime2(longValue);
		// The result is referenced to this message's timestamp; the static toDateTime builds one
		// with no reference.
		dateTime2.setReference(timestamp);
		return dateTime2;
	}

	/**
	 * Gathers at most one regular field, the first stored with that number, plus every developer
	 * field whose getShortField equals the number; the list is empty, never null, when nothing
	 * matches.
	 */
	public Iterable<FieldValue> getFieldsWithNum(short globalMesgNumber) {
		LinkedList<FieldValue> fieldValues = new LinkedList<FieldValue>();

		FieldDefinition f = getField(globalMesgNumber);
		if (f != null) {
			fieldValues.add(f);
		}

		for (SensorDataWrapper _developerFieldDefinition : developerFields) {
			if (_developerFieldDefinition.getShortField() == globalMesgNumber) {
				fieldValues.add(_developerFieldDefinition);
			}
		}

		return fieldValues;
	}

	// The same accessors under the names the message classes call.

	public int getNumber() {
		// Same value as getGlobalNum.
		return globalNum;
	}

	public static DateTime2 toDateTime(Long value) {
		// Unlike toDate, no reference time is set.
		return value == null ? null : new DateTime2(value);
	}

	public DateTime2 timestampToDateTime(Long value) {
		return toDate(value);
	}

	public DateTime2 getGarminDate(Long value) {
		return toDate(value);
	}

	public Byte getBaseTypeValue(int fieldNum, int index, int subField) {
		// These forwarders pass the sub field index through unchanged, so 65534 and 65535 keep the
		// meaning they have in the methods they call.
		return getByteValueAt(fieldNum, index, subField);
	}

	public Byte getFieldByteValue(int fieldNum, int index, int subField) {
		return getByteValueAt(fieldNum, index, subField);
	}

	public Short getFieldShortValue(int fieldNum, int index, int subField) {
		return getShortValue(fieldNum, index, subField);
	}

	public Integer getFieldIntegerValue(int fieldNum, int index, int subField) {
		return getIntegerValue(fieldNum, index, subField);
	}

	public Long getFieldLongValue(int fieldNum, int index, int subField) {
		return getLongValueAt(fieldNum, index, subField);
	}

	public Float getFieldFloatValue(int fieldNum, int index, int subField) {
		return getFloatValue(fieldNum, index, subField);
	}

	public String getFieldStringValue(int fieldNum, int index, int subField) {
		return getStringValue(fieldNum, index, subField);
	}

	public Short[] getFieldShortValues(int fieldNum, int subField) {
		return getShortArray(fieldNum, subField);
	}

	public Integer[] getFieldIntegerValues(int fieldNum, int subField) {
		return getIntArray(fieldNum, subField);
	}

	public Long[] getFieldLongValues(int fieldNum, int subField) {
		return getLongArray(fieldNum, subField);
	}

	public Float[] getFieldFloatValues(int fieldNum, int subField) {
		return getFloatArray(fieldNum, subField);
	}

	public String[] getFieldStringValues(int fieldNum, int subField) {
		return getStringArray(fieldNum, subField);
	}

	public int getFieldCount(int fieldNum, int subField) {
		// Counts the values of one field; getFieldCount() without arguments counts stored fields
		// instead.
		return getCount(fieldNum, subField);
	}

	public int getNumFieldValues(int fieldNum, int subField) {
		return getCount(fieldNum, subField);
	}

	public void setFieldValue(int fieldNum, int index, Object value) {
		// Sets with 65535, no sub field selected, like the three-argument setValue.
		setValue(fieldNum, index, value, 65535);
	}

	public void setFieldValue(int fieldNum, int index, Object value, int subField) {
		setValue(fieldNum, index, value, subField);
	}
}
