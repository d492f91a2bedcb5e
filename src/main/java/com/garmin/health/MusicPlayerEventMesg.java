/*
 * Typed view over a generic Mesg for message number 244. The static PROFILE lists its five fields
 * by name, field number and FieldType, and each accessor reads or writes the first value of one
 * field by that number. The player state is stored as a raw short code and turned back into a
 * constant through MusicControlCommand.fromCode.
 */
package com.garmin.health;

public class MusicPlayerEventMesg extends Mesg {
   public static final int TIMESTAMP_FIELD_NUM = 0;
   public static final int PLAYER_STATE_FIELD_NUM = 1;
   public static final int SONG_TIME_FIELD_NUM = 2;
   public static final int CHECKSUM_FIELD_NUM = 252;
   public static final int PAD_FIELD_NUM = 251;
   /**
    * Built once in the static block; its field numbers match the *_FIELD_NUM constants above.
    */
   protected static final Mesg PROFILE;

   static {
      PROFILE = new Mesg("music_player_event", 244);
      PROFILE.addField(new FieldDefinition("timestamp", 0, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
      PROFILE.addField(new FieldDefinition("music_player_state", 1, 0, 1.0, 0.0, "s", false, FieldTypes.FieldType.MUSIC_PLAYER_EVENT));
      PROFILE.addField(new FieldDefinition("song_time", 2, 132, 1.0, 0.0, "s", false, FieldTypes.FieldType.UINT16));
      PROFILE.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
      PROFILE.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
   }

   public MusicPlayerEventMesg() {
      super(ConfigIds.createMesg(244));
   }

   public void setTimestamp(DateTime2 timestamp) {
      // Stores the value from timestamp.getTimestamp(), so a null argument throws; getTimestamp
      // turns the stored long back into a date through toDate.
      this.setValue(0, 0, timestamp.getTimestamp(), 65535);
   }

   public void setChecksum(Short checksum) {
      this.setValue(252, 0, checksum, 65535);
   }

   public DateTime2 getTimestamp() {
      Long timestamp = this.getLongValueAt(0, 0, 65535);
      return this.toDate(timestamp);
   }

   public Short getChecksum() {
      return this.getShortValue(252, 0, 65535);
   }

   /**
    * Returns null when no value is stored; otherwise the stored short goes through
    * MusicControlCommand.fromCode.
    */
   public MusicControlCommand getPlayerState() {
      Short value = this.getShortValue(1, 0, 65535);
      if(value == null) {
         return null;
      } else {
         return MusicControlCommand.fromCode(value);
      }
   }

   public Byte getPad() {
      return this.getByteValueAt(251, 0, 65535);
   }

   public Integer getSongTime() {
      return this.getIntegerValue(2, 0, 65535);
   }

   /**
    * Wraps an existing Mesg through the parent constructor instead of creating a new number-244
    * message.
    */
   public MusicPlayerEventMesg(Mesg mesg) {
      super(mesg);
   }

   public void setPlayerState(MusicControlCommand playerState) {
      // Writes the enum's code field, so a null argument throws.
      this.setValue(1, 0, Short.valueOf(playerState.code), 65535);
   }

   public void setSongTime(Integer songTime) {
      this.setValue(2, 0, songTime, 65535);
   }

   public void setPad(Byte pad) {
      this.setValue(251, 0, pad, 65535);
   }
}
