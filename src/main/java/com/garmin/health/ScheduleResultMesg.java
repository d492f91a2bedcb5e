package com.garmin.health;

/**
 * Implementation of Garmin FIT schedule_result message.
 */
public class ScheduleResultMesg extends FitMessage {
   public static final int FIELD_ACTIVITY_ID = 0;
   public static final int FIELD_GRADE = 1;
   public static final int FIELD_TRAINING_PLAN_INDEX = 2;
   public static final int FIELD_CHECKSUM = 252;
   public static final int FIELD_PAD = 251;


   /**
    * Message number 267 must stay equal to the value passed to ConfigIds.createMesg in the
    * no-argument constructor, or new instances will not match this definition.
    */
   protected static final FitMessage SCHEDULE_RESULT = new FitMessage("schedule_result", 267);

   static {
      SCHEDULE_RESULT.addField(new FieldDefinition("activity_id", FIELD_ACTIVITY_ID, 134, 1.0, 0.0, "", false, FieldTypes.BaseType.DATE_TIME));
      SCHEDULE_RESULT.addField(new FieldDefinition("grade", FIELD_GRADE, 1, 1.0, 0.0, "", false, FieldTypes.BaseType.SINT8));
      SCHEDULE_RESULT.addField(new FieldDefinition("training_plan_index", FIELD_TRAINING_PLAN_INDEX, 132, 1.0, 0.0, "", false, FieldTypes.BaseType.MESSAGE_INDEX));
      SCHEDULE_RESULT.addField(new FieldDefinition("checksum", FIELD_CHECKSUM, 2, 1.0, 0.0, "", false, FieldTypes.BaseType.CHECKSUM));
      SCHEDULE_RESULT.addField(new FieldDefinition("pad", FIELD_PAD, 13, 1.0, 0.0, "", false, FieldTypes.BaseType.BYTE));
   }

   /**
    * Constructs a new schedule_result message.
    */
   public ScheduleResultMesg() {
      // Uses the same message number 267 as SCHEDULE_RESULT.
      super(ConfigIds.createMesg(267));
   }

   /**
    * @param grade grade value
    */
   public void setGrade(Byte grade) {
      setValue(FIELD_GRADE, 0, grade, 65535);
   }

   /**
    * @param activityId activity id timestamp
    */
   public void setActivityId(DateTime2 activityId) {
      // A null activityId throws NullPointerException here, because its timestamp is read before
      // the value is stored.
      setValue(FIELD_ACTIVITY_ID, 0, activityId.getTimestamp(), 65535);
   }

   /**
    * @return activity id timestamp
    */
   public DateTime2 getActivityId() {
      // Reads the raw stored value and converts it back through toDateTime, mirroring
      // setActivityId.
      return toDateTime(getLongValueAt(FIELD_ACTIVITY_ID, 0, 65535));
   }

   /**
    * @return checksum
    */
   public Short getChecksum() {
      return getShortValue(FIELD_CHECKSUM, 0, 65535);
   }

   /**
    * @return grade
    */
   public Byte getGrade() {
      return getByteValueAt(FIELD_GRADE, 0, 65535);
   }

   /**
    * @return pad
    */
   public Byte getPad() {
      return getByteValueAt(FIELD_PAD, 0, 65535);
   }

   /**
    * @return training_plan_index
    */
   public Integer getTrainingPlanIndex() {
      return getIntegerValue(FIELD_TRAINING_PLAN_INDEX, 0, 65535);
   }

   /**
    * Constructs a new schedule_result message from an existing message.
    *
    * @param mesg existing message to wrap
    */
   public ScheduleResultMesg(FitMessage mesg) {
      super(mesg);
   }

   /**
    * @param trainingPlanIndex training plan index
    */
   public void setTrainingPlanIndex(Integer trainingPlanIndex) {
      setValue(FIELD_TRAINING_PLAN_INDEX, 0, trainingPlanIndex, 65535);
   }

   /**
    * @param checksum checksum
    */
   public void setChecksum(Short checksum) {
      // Every accessor here addresses element 0, so each field is handled as a single value.
      setValue(FIELD_CHECKSUM, 0, checksum, 65535);
   }

   /**
    * @param pad Alignment
    */
   public void setPad(Byte pad) {
      setValue(FIELD_PAD, 0, pad, 65535);
   }

}
