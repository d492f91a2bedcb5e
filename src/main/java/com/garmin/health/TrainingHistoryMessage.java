/*
 * Describes FIT message number 232, named training_history_results, and wraps one instance with
 * typed accessors keyed by field number. Enum-valued fields are stored as Short codes: each getter
 * reads the code at index 0 and converts it through the enum's lookup, returning null when the
 * read gives null, and each setter writes the enum's code back. The numeric load fields use
 * Integer because UINT16 reaches 65535, beyond a signed short. Setters dereference their argument,
 * so passing null throws NullPointerException.
 */
package com.garmin.health;

public class TrainingHistoryMessage extends FitMessage {

  public static final int FIELD_TIMESTAMP = 253;
  public static final int FIELD_SPORT = 0;
  public static final int FIELD_SUB_SPORT = 1;
  public static final int FIELD_TRAINING_STATUS = 2;
  public static final int FIELD_FITNESS_LEVEL_TREND = 3;
  public static final int FIELD_LOAD_LEVEL_TREND = 4;
  public static final int FIELD_WEEKLY_TRAINING_LOAD_SUM = 5;
  public static final int FIELD_LOAD_TUNNEL_MIN = 6;
  public static final int FIELD_LOAD_TUNNEL_MAX = 7;
  public static final int FIELD_LOAD_TUNNEL_OVERREACHING = 8;
  public static final int FIELD_FITNESS_TREND_SPORT = 9;
  public static final int FIELD_TRAINING_STATUS_FEEDBACK_PHRASE = 10;
  public static final int FIELD_TRAINING_STATUS_2_FEEDBACK_PHRASE = 11;
  public static final int FIELD_CHECKSUM = 252;
  public static final int FIELD_PAD = 251;
  /**
   * Shared definition table filled by the static block; timestamp uses field number 253 and the
   * checksum and pad fields use 252 and 251, outside the 0 to 11 run of data fields.
   */
  protected static final FitMessage TYPE = new FitMessage("training_history_results", 232);

  static {
    TYPE.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
    TYPE.addField(new FieldDefinition("sport", 0, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.SPORT));
    TYPE.addField(new FieldDefinition("sub_sport", 1, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.SUB_SPORT));
    TYPE.addField(new FieldDefinition("training_status", 2, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.TRAINING_HISTORY_TRAINING_STATUS));
    TYPE.addField(new FieldDefinition("fitness_level_trend", 3, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.TRAINING_HISTORY_VO2MAX_TREND));
    TYPE.addField(new FieldDefinition("load_level_trend", 4, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.TRAINING_HISTORY_TRAINING_LOAD_TREND));
    TYPE.addField(new FieldDefinition("weekly_training_load_sum", 5, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
    TYPE.addField(new FieldDefinition("load_tunnel_min", 6, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
    TYPE.addField(new FieldDefinition("load_tunnel_max", 7, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
    TYPE.addField(new FieldDefinition("load_tunnel_overreaching", 8, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
    TYPE.addField(new FieldDefinition("fitness_trend_sport", 9, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.TRAINING_HISTORY_VO2MAX_TREND_SPORT));
    TYPE.addField(new FieldDefinition("training_status_feedback_phrase", 10, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.TRAINING_STATUS_FEEDBACK_PHRASE));
    TYPE.addField(new FieldDefinition("training_status_2_feedback_phrase", 11, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.TRAINING_STATUS_2_FEEDBACK_PHRASE));
    TYPE.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
    TYPE.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
  }

  public TrainingHistoryMessage() {
    super(MessageTypes2.fromNumber(232));
  }

  public TrainingHistoryMessage(FitMessage other) {
    super(other);
  }

  public DateTime2 getTimestamp() {
    // Uses the literal 253, the same number as FIELD_TIMESTAMP, and hands the raw Long to toDate
    // for conversion to DateTime2.
    Long value = getLongValueAt(253, 0, 65535);
    return toDate(value);
  }

  public void setTimestamp(DateTime2 value) {
    // Stores the DateTime2's own timestamp value; a null argument throws before anything is
    // written.
    setValue(253, 0, value.getTimestamp(), 65535);
  }

  public Sport2 getSport() {
    Short value = getShortValue(FIELD_SPORT, 0, 65535);
    // Null means the read gave no value; otherwise the code is turned into a Sport2 through
    // fromValue.
    return value == null ? null : Sport2.fromValue(value);
  }

  public void setSport(Sport2 value) {
    setValue(FIELD_SPORT, 0, Short.valueOf(value.code), 65535);
  }

  public Short getChecksum() {
    // checksum is a CHECKSUM-typed field, read and written as a raw Short like the other fields.
    return getShortValue(FIELD_CHECKSUM, 0, 65535);
  }

  public void setChecksum(Short value) {
    setValue(FIELD_CHECKSUM, 0, value, 65535);
  }

  public SubSport getSubSport() {
    Short value = getShortValue(FIELD_SUB_SPORT, 0, 65535);
    // Same pattern as getSport: null stays null, any other code goes to SubSport.fromValue.
    return value == null ? null : SubSport.fromValue(value);
  }

  public void setSubSport(SubSport value) {
    setValue(FIELD_SUB_SPORT, 0, Short.valueOf(value.code), 65535);
  }

  public TrainingStatus getTrainingStatus() {
    Short value = getShortValue(FIELD_TRAINING_STATUS, 0, 65535);
    return value == null ? null : TrainingStatus.fromValue(value);
  }

  public void setTrainingStatus(TrainingStatus value) {
    // Unlike the other enum setters, TrainingStatus supplies its code through getValue() rather
    // than a code field.
    setValue(FIELD_TRAINING_STATUS, 0, Short.valueOf(value.getValue()), 65535);
  }

  public FitnessLevelTrend getFitnessLevelTrend() {
    Short value = getShortValue(FIELD_FITNESS_LEVEL_TREND, 0, 65535);
    return value == null ? null : FitnessLevelTrend.fromValue(value);
  }

  public void setFitnessLevelTrend(FitnessLevelTrend value) {
    setValue(FIELD_FITNESS_LEVEL_TREND, 0, Short.valueOf(value.code), 65535);
  }

  public LoadLevelTrend getLoadLevelTrend() {
    Short value = getShortValue(FIELD_LOAD_LEVEL_TREND, 0, 65535);
    return value == null ? null : LoadLevelTrend.fromValue(value);
  }

  public void setLoadLevelTrend(LoadLevelTrend value) {
    setValue(FIELD_LOAD_LEVEL_TREND, 0, Short.valueOf(value.code), 65535);
  }

  public Integer getWeeklyTrainingLoadSum() {
    // weekly_training_load_sum and the three load tunnel fields are UINT16 with scale 1 and offset
    // 0; Integer covers their whole 0 to 65535 range.
    return getIntegerValue(FIELD_WEEKLY_TRAINING_LOAD_SUM, 0, 65535);
  }

  public void setWeeklyTrainingLoadSum(Integer value) {
    setValue(FIELD_WEEKLY_TRAINING_LOAD_SUM, 0, value, 65535);
  }

  public Integer getLoadTunnelMin() {
    // Each tunnel bound is an independent field; the setters accept any Integer without comparing
    // it to the other bounds.
    return getIntegerValue(FIELD_LOAD_TUNNEL_MIN, 0, 65535);
  }

  public void setLoadTunnelMin(Integer value) {
    setValue(FIELD_LOAD_TUNNEL_MIN, 0, value, 65535);
  }

  public Integer getLoadTunnelMax() {
    return getIntegerValue(FIELD_LOAD_TUNNEL_MAX, 0, 65535);
  }

  public void setLoadTunnelMax(Integer value) {
    setValue(FIELD_LOAD_TUNNEL_MAX, 0, value, 65535);
  }

  public Integer getLoadTunnelOverreaching() {
    return getIntegerValue(FIELD_LOAD_TUNNEL_OVERREACHING, 0, 65535);
  }

  public void setLoadTunnelOverreaching(Integer value) {
    setValue(FIELD_LOAD_TUNNEL_OVERREACHING, 0, value, 65535);
  }

  public FitnessTrendSport getFitnessTrendSport() {
    Short value = getShortValue(FIELD_FITNESS_TREND_SPORT, 0, 65535);
    // fitness_trend_sport is declared with its own TRAINING_HISTORY_VO2MAX_TREND_SPORT base type,
    // distinct from the one used for fitness_level_trend, and maps to FitnessTrendSport.
    return value == null ? null : FitnessTrendSport.fromValue(value);
  }

  public void setFitnessTrendSport(FitnessTrendSport value) {
    setValue(FIELD_FITNESS_TREND_SPORT, 0, Short.valueOf(value.code), 65535);
  }

  public TrainingStatusPhrase getTrainingStatusFeedbackPhrase() {
    Short value = getShortValue(FIELD_TRAINING_STATUS_FEEDBACK_PHRASE, 0, 65535);
    return value == null ? null : TrainingStatusPhrase.fromValue(value);
  }

  public void setTrainingStatusFeedbackPhrase(TrainingStatusPhrase value) {
    setValue(FIELD_TRAINING_STATUS_FEEDBACK_PHRASE, 0, Short.valueOf(value.code), 65535);
  }

  public TrainingStatus2 getTrainingStatus2FeedbackPhrase() {
    Short value = getShortValue(FIELD_TRAINING_STATUS_2_FEEDBACK_PHRASE, 0, 65535);
    // This getter converts through TrainingStatus2.fromCode, whereas the other enum getters use
    // fromValue.
    return value == null ? null : TrainingStatus2.fromCode(value);
  }

  public void setTrainingStatus2FeedbackPhrase(TrainingStatus2 value) {
    // Writes TrainingStatus2's code field as the stored Short.
    setValue(FIELD_TRAINING_STATUS_2_FEEDBACK_PHRASE, 0, Short.valueOf(value.code), 65535);
  }

  public Byte getPad() {
    // pad is a BYTE field at number 251, read and written as a single Byte at index 0.
    return getByteValueAt(FIELD_PAD, 0, 65535);
  }

  public void setPad(Byte pad) {
    setValue(FIELD_PAD, 0, pad, 65535);
  }
}
