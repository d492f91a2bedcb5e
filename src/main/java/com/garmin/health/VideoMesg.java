/*
 * Builds the video message schema, message number 184, with url, hosting provider, duration,
 * checksum and pad fields. It exposes typed getters and setters that pass each field number, index
 * 0 and 65535 to FitMessage's helpers. Strings go through getStringValue, and the unsigned 32-bit
 * duration goes through getLongValueAt.
 */
package com.garmin.health;

public class VideoMesg extends FitMessage {
   protected static final FitMessage videoType;
   public static final int FIELD_URL = 0;
   public static final int FIELD_HOSTING_PROVIDER = 1;
   public static final int FIELD_DURATION = 2;
   public static final int FIELD_CHECKSUM = 252;
   public static final int FIELD_PAD = 251;

   public VideoMesg() {
      // Takes the schema registered in MessageTypes under 184, the same number used for videoType
      // in the static block.
      super(MessageTypes.getMesg(184));
   }

   public VideoMesg(FitMessage mesg) {
      super(mesg);
   }

   public void setPad(Byte pad) {
      this.setValue(251, 0, pad, 65535);
   }

   public void setDuration(Long duration) {
      this.setValue(2, 0, duration, 65535);
   }

   public Short getChecksum() {
      return this.getShortValue(252, 0, 65535);
   }

   public Long getDuration() {
      // Duration is a UINT32 in milliseconds; a Long holds its full unsigned range, which an int
      // cannot.
      return this.getLongValueAt(2, 0, 65535);
   }

   public String getHostingProvider() {
      return this.getStringValue(1, 0, 65535);
   }

   public void setUrl(String url) {
      this.setValue(0, 0, url, 65535);
   }

   public String getUrl() {
      return this.getStringValue(0, 0, 65535);
   }

   public void setChecksum(Short checksum) {
      this.setValue(252, 0, checksum, 65535);
   }

   public void setHostingProvider(String hostingProvider) {
      this.setValue(1, 0, hostingProvider, 65535);
   }

   public Byte getPad() {
      return this.getByteValueAt(251, 0, 65535);
   }

   static {
      videoType = new FitMessage("video", 184);
      // fieldType is reassigned before every definition here, so each field gets its type from the
      // assignment directly above it.
      FieldTypes.FieldType fieldType = FieldTypes.FieldType.STRING;
      videoType.addField(new FieldDefinition("url", 0, 7, 1.0D, 0.0D, "", false, fieldType));
      fieldType = FieldTypes.FieldType.STRING;
      videoType.addField(new FieldDefinition("hosting_provider", 1, 7, 1.0D, 0.0D, "", false, fieldType));
      fieldType = FieldTypes.FieldType.UINT32;
      videoType.addField(new FieldDefinition("duration", 2, 134, 1.0D, 0.0D, "ms", false, fieldType));
      fieldType = FieldTypes.FieldType.CHECKSUM;
      // Checksum and pad use the same field numbers, 252 and 251, as the other message classes.
      videoType.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, fieldType));
      fieldType = FieldTypes.FieldType.BYTE;
      videoType.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, fieldType));
   }
}
