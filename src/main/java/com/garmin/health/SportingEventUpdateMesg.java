package com.garmin.health;

public class SportingEventUpdateMesg extends Mesg {
	/**
	 * Message number 359 must match the number passed to ConfigIds.createMesg in the no-argument
	 * constructor.
	 */
	protected static final Mesg MESG_DEFINITION = new Mesg("sporting_event_update", 359);

	public static final int EVENT_ID = 0;
	public static final int UPDATE_OPERATION = 1;
	public static final int REFERENCED_FILE_ID = 2;
	public static final int CHECKSUM = 252;
	public static final int PAD = 251;

	static {
		// Field numbers match the constants above, but the accessors below use the raw numbers, so
		// a renumbering must touch all three places.
		MESG_DEFINITION.addField(new FieldDefinition("event_id", 0, 134, 1.0, 0.0, "", false, FieldTypes.BaseType.UINT32));
		MESG_DEFINITION.addField(new FieldDefinition("update_operation", 1, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.SPORTING_EVENT_UPDATE_OPERATION));
		MESG_DEFINITION.addField(new FieldDefinition("referenced_file_id", 2, 134, 1.0, 0.0, "", false, FieldTypes.BaseType.UINT32));
		MESG_DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.BaseType.CHECKSUM));
		MESG_DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.BaseType.BYTE));
	}

	public SportingEventUpdateMesg() {
		super(ConfigIds.createMesg(359));
	}

	public void setPad(Byte pad) {
		setValue(251, 0, pad, 65535);
	}

	public void setChecksum(Short checksum) {
		setValue(252, 0, checksum, 65535);
	}

	public void setUpdateOperation(LibraryChangeType value) {
		// A null value throws NullPointerException before anything is stored, because value.value
		// is read first.
		setValue(1, 0, value.value, 65535);
	}

	public void setEventId(Long value) {
		setValue(0, 0, value, 65535);
	}

	public void setReferencedFileId(Long value) {
		setValue(2, 0, value, 65535);
	}

	///<summary>
	/// Returns the value of the checksum field. 
	///</summary>
	public Short getChecksum() {
		return getShortValue(252, 0, 65535);
	}

	///<summary>
	/// Returns the value of the event_id field. 
	///</summary>
	public Long getEventId() {
		return getLongValueAt(0, 0, 65535);
	}

	///<summary>
	/// Returns the value of the pad field. 
	///</summary>
	public Byte getPad() {
		return getByteValueAt(251, 0, 65535);
	}

	///<summary>
	/// Returns the value of the referenced_file_id field. 
	///</summary>
	public Long getReferencedFileId() {
		return getLongValueAt(2, 0, 65535);
	}

	///<summary>
	/// Returns the value of the update_operation field. 
	///</summary>
	public LibraryChangeType getUpdateOperation() {
		// An absent field returns null instead of being passed to LibraryChangeType.fromValue.
		Short value = getShortValue(1, 0, 65535);
		if (value == null) return null;
		return LibraryChangeType.fromValue(value);
	}

	public SportingEventUpdateMesg(Mesg mesg) {
		super(mesg);
	}


}
