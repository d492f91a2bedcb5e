package com.garmin.health;

import com.garmin.health.FitProfile.FieldType;

/**
 * Exercise muscle group message
 */
public class ExerciseMuscleGroupMessage extends FitMessage {
	/**
	 * Field numbers, matching those in the map and used by the accessors below.
	 */
	public static final int exerciseCategory = 0;
	public static final int exerciseName = 1;
	public static final int muscleGroup = 2;
	public static final int primaryMuscleGroup = 3;
	public static final int checksum = 252;
	public static final int pad = 251;
	/**
	 * Shared field map for message number 334, built once when the class loads.
	 */
	protected static final FitMessage exerciseMuscleGroupMap;

	static
	{
		exerciseMuscleGroupMap = new FitMessage("exercise_muscle_group_map", 334);
		exerciseMuscleGroupMap.addField(new FieldDefinition("exercise_category", 0, 132, 1.0, 0.0, "", false, FieldType.EXERCISE_CATEGORY));
		exerciseMuscleGroupMap.addField(new FieldDefinition("exercise_name", 1, 132, 1.0, 0.0, "", false, FieldType.UINT16));
		exerciseMuscleGroupMap.addField(new FieldDefinition("muscle_group", 2, 0, 1.0, 0.0, "", false, FieldType.MUSCLE_GROUP));
		exerciseMuscleGroupMap.addField(new FieldDefinition("primary_muscle_group", 3, 0, 1.0, 0.0, "", false, FieldType.MUSCLE_GROUP));
		exerciseMuscleGroupMap.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldType.CHECKSUM));
		exerciseMuscleGroupMap.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldType.BYTE));
	}

	/**
	 * Constructs an empty ExerciseMuscleGroupMessage
	 */
	public ExerciseMuscleGroupMessage() {
		// Uses the same message number, 334, as the field map.
		super(MessageTypes2.create(334));
	}

	/**
	 * Sets the exercise category
	 *
	 * Legal values: whatever is in the message
	 */
	public void setExerciseCategory(Integer exerciseCategory) {
		// Single-value fields always use index 0.
		setValue(0, 0, exerciseCategory, 65535);
	}

	/**
	 * Sets the exercise name
	 *
	 * Legal values: whatever is in the message
	 */
	public void setExerciseName(Integer exerciseName) {
		setValue(1, 0, exerciseName, 65535);
	}

	/**
	 * Gets the value of the checksum field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the checksum field
	 */
	public Short getChecksum() {
		return getShortValue(252, 0, 65535);
	}

	/**
	 * Gets the value of the exercise category field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the exercise category field
	 */
	public Integer getExerciseCategory() {
		return getIntegerValue(0, 0, 65535);
	}

	/**
	 * Gets the value of the exercise name field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the exercise name field
	 */
	public Integer getExerciseName() {
		return getIntegerValue(1, 0, 65535);
	}

	/**
	 * Gets the value of the muscle group field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the muscle group field
	 */
	public MuscleGroup[] getMuscleGroups() {
		// Each element goes through MuscleGroup.fromCode, and the result has the same length as
		// the stored array.
		Short[] muscleGroupArray = getShortArray(2, 65535);
		MuscleGroup[] muscleGroups = new MuscleGroup[muscleGroupArray.length];
		for(int i=0; i < muscleGroupArray.length; i++) { muscleGroups[i] = MuscleGroup.fromCode(muscleGroupArray[i]); }
		return muscleGroups;
	}

	/**
	 * Returns the number of muscle groups elements
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the number of muscle groups elements
	 */
	public int getMuscleGroupCount() {
		// Counts elements of the muscle group array field, number 2.
		return getCount(2, 65535);
	}

	/**
	 * Returns the number of primary muscle groups elements
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the number of primary muscle groups elements
	 */
	public int getPrimaryMuscleGroupCount() {
		// Counts elements of the primary muscle group array field, number 3.
		return getCount(3, 65535);
	}

	/**
	 * Gets the value of the pad field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the pad field
	 */
	public Byte getPad() {
		return getByteValueAt(251, 0, 65535);
	}

	/**
	 * Gets the value of the primary muscle group field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the primary muscle group field
	 */
	public MuscleGroup[] getPrimaryMuscleGroups() {
		Short[] muscleGroupArray = getShortArray(3, 65535);
		MuscleGroup[] muscleGroups = new MuscleGroup[muscleGroupArray.length];
		for(int i=0; i < muscleGroupArray.length; i++) { muscleGroups[i] = MuscleGroup.fromCode(muscleGroupArray[i]); }
		return muscleGroups;
	}

	/**
	 * Returns the value at the given muscle group array position
	 *
	 * Legal values: whatever is in the message
	 *
	 * @param index - the array position
	 * @return the value of the muscle group, null if the muscle group value field is invalid.
	 */
	public MuscleGroup getMuscleGroup(int index) {
		// A null stored value returns null before MuscleGroup.fromCode is reached.
		Short muscleGroup = getShortValue(2, index, 65535);
		if(muscleGroup == null) {return null; }
		return MuscleGroup.fromCode(muscleGroup);
	}

	/**
	 * Returns the value at the given primary muscle group array position
	 *
	 * Legal values: whatever is in the message
	 *
	 * @param index - the array position
	 * @return the value of the primary muscle group, null if the primary muscle group value field is invalid.
	 */
	public MuscleGroup getPrimaryMuscleGroup(int index) {
		Short primaryMuscleGroup = getShortValue(3, index, 65535);
		if(primaryMuscleGroup == null) {return null; }
		return MuscleGroup.fromCode(primaryMuscleGroup);
	}

	/**
	 * Constructs an ExerciseMuscleGroupMessage from the given FitMessage
	 *
	 * Legal values: whatever is in the message
	 *
	 * @param message populated FitMessage
	 */
	public ExerciseMuscleGroupMessage(FitMessage message) {
		// Wraps an already populated message instead of creating an empty one.
		super(message);
	}

	/**
	 * Sets the muscle group
	 *
	 * Legal values: whatever is in the message
	 *
	 * @param index the array index of the muscle group
	 * @param muscleGroup the muscle group to set
	 */
	public void setMuscleGroup(int index, MuscleGroup muscleGroup) {
		// A null muscleGroup throws NullPointerException when its code is read.
		setValue(2, index, muscleGroup.code, 65535);
	}

	/**
	 * Sets the primary muscle group
	 *
	 * Legal values: whatever is in the message
	 *
	 * @param index the array index of the primary muscle group
	 * @param primaryMuscleGroup the primary muscle group to set
	 */
	public void setPrimaryMuscleGroup(int index, MuscleGroup primaryMuscleGroup) {
		// A null primaryMuscleGroup throws NullPointerException when its code is read.
		setValue(3, index, primaryMuscleGroup.code, 65535);
	}

	/**
	 * Sets the pad
	 *
	 * Legal values: whatever is in the message
	 *
	 * @param pad Sets pad
	 */
	public void setPad(Byte pad) {
		setValue(251, 0, pad, 65535);
	}

	/**
	 * Set the checksum
	 *
	 * @param checksum Sets checksum
	 */
	public void setChecksum(Short checksum) {
		// Checksum is field 252, stored at index 0.
		setValue(252, 0, checksum, 65535);
	}
}
