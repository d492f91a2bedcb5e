/*
 * Typed view of the FIT message numbered 320, named mct_user_behavior, with accessors for its
 * timestamp, event, popup, checksum and pad fields. Each accessor reads or writes the first value
 * of the field whose number is the matching ID constant. PROFILE holds the definitions of these
 * five fields.
 */
package com.garmin.health;

/**
 * Message class for <b>UserBehaviorMessage</b>.
 */
public class UserBehaviorMessage extends FitMessage
{
   public static final int TIMESTAMP_ID = 253;
   public static final int MCT_EVENT_ID = 0;
   public static final int MCT_POPUP_ID = 1;
   public static final int CHECKSUM_ID = 252;
   public static final int PAD_ID = 251;

   protected static final FitMessage PROFILE = new FitMessage("mct_user_behavior", 320);

   static {
       // Each definition gives the field name, its number (matching the ID constants above) and
       // its FieldType.
       PROFILE.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
       PROFILE.addField(new FieldDefinition("mct_event", 0, 140, 1.0, 0.0, "", false, FieldTypes.FieldType.MCT_EVENT));
       PROFILE.addField(new FieldDefinition("mct_popup", 1, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.MCT_POPUP));
       PROFILE.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
       PROFILE.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
   }

   public UserBehaviorMessage() {
       // Starts from the message that MessageTypes2 builds for number 320.
       super(MessageTypes2.createMessage(320));
   }

   public void setTimestamp(DateTime2 timestamp) {
       setValue(TIMESTAMP_ID, 0, timestamp.getTimestamp(), 65535);

   }
   
   public void setMctEvent(Long mctEvent) {
       setValue(MCT_EVENT_ID, 0, mctEvent, 65535);

   }
   
   public DateTime2 getTimestamp() {
       // The stored timestamp value is turned back into a DateTime2 by toDate.
       return toDate(getLongValueAt(TIMESTAMP_ID, 0, 65535));
   }
   
   public Short getChecksum() {
       return getShortValue(CHECKSUM_ID, 0, 65535);
   }
   
   public Long getMctEvent() {
       return getLongValueAt(MCT_EVENT_ID, 0, 65535);
   }
   
   public MctEventType getMctPopup() {
       // The popup is stored as a raw short and mapped through MctEventType.fromCode; an absent
       // value gives null.
       Short raw = getShortValue(MCT_POPUP_ID, 0, 65535);
       if (raw == null) {
           return null;
       }

       return MctEventType.fromCode(raw);
   }
   
   public Byte getPad() {
       return getByteValueAt(PAD_ID, 0, 65535);
   }
   
   /**
    * Copy mesg constructor
    * @param mesg FitMessage to copy to the new message object
    */
   public UserBehaviorMessage(FitMessage mesg) {
       super(mesg);
   }
   
   public void setMctPopup(MctEventType mctPopup) {
       // Stores the constant's code, the form that getMctPopup maps back.
       setValue(MCT_POPUP_ID, 0, mctPopup.code, 65535);
   }
   
   public void setChecksum(Short checksum) {
       setValue(CHECKSUM_ID, 0, checksum, 65535);
   }
   
   public void setPad(Byte pad) {
       setValue(PAD_ID, 0, pad, 65535);
   }
   

}
