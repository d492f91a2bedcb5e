/*
 * Describes and accesses a message of type 68 carrying a question index, a default numeric
 * response, a default string response, and checksum and pad fields. The static block builds a
 * template Mesg named "ui_active_question" with these five field definitions and keeps it in
 * ACTIVE_QUESTION. Instances are built from MessageTypes.getMessageType(68) or copied from an
 * existing Mesg. Each getter and setter reaches its field through the inherited Mesg accessors by
 * field number, index 0 and the same trailing 65535.
 */
package com.garmin.health;

import com.garmin.health.FitProfile.BaseType;

public class ActiveQuestionMessage extends Mesg {
   public static final int QUESTION_INDEX_ID = 0;
   public static final int RESPONSE_VALUE_DEFAULT_ID = 1;
   public static final int RESPONSE_STRING_DEFAULT_ID = 2;
   public static final int CHECKSUM_ID = 252;
   public static final int PAD_ID = 251;
   protected static final Mesg ACTIVE_QUESTION;

   public ActiveQuestionMessage() {
      super(MessageTypes.getMessageType(68));
   }

   public ActiveQuestionMessage(Mesg mesg) {
      super(mesg);
   }

   /**
    * The accessors use literal field numbers rather than the *_ID constants. Changing a constant
    * alone leaves them reading and writing the old field number.
    */
   public Short getChecksum() {
      return this.getShortValue(252, 0, 65535);
   }

   public Byte getPad() {
      return this.getByteValueAt(251, 0, 65535);
   }

   public Integer getQuestionIndex() {
      return this.getIntegerValue(0, 0, 65535);
   }

   public String getResponseStringDefault() {
      return this.getStringValue(2, 0, 65535);
   }

   public Long getResponseValueDefault() {
      return this.getLongValueAt(1, 0, 65535);
   }

   public void setPad(Byte pad) {
      this.setValue(251, 0, pad, 65535);
   }

   public void setChecksum(Short checksum) {
      this.setValue(252, 0, checksum, 65535);
   }

   public void setQuestionIndex(Integer questionIndex) {
      this.setValue(0, 0, questionIndex, 65535);
   }

   public void setResponseStringDefault(String responseStringDefault) {
      this.setValue(2, 0, responseStringDefault, 65535);
   }

   public void setResponseValueDefault(Long responseValueDefault) {
      this.setValue(1, 0, responseValueDefault, 65535);
   }

   static {
      Mesg mesg = new Mesg("ui_active_question", 68);
      mesg.addField(new FieldDefinition("question_index", 0, 132, 1.0D, 0.0D, "", false, BaseType.UINT16));
      mesg.addField(new FieldDefinition("response_value_default", 1, 134, 1.0D, 0.0D, "", false, BaseType.UINT32));
      mesg.addField(new FieldDefinition("response_string_default", 2, 7, 1.0D, 0.0D, "", false, BaseType.STRING));
      mesg.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, BaseType.CHECKSUM));
      mesg.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, BaseType.BYTE));
      ACTIVE_QUESTION = mesg;
   }
}
