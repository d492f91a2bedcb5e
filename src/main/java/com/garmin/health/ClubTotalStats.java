/*
 * Holds aggregate club-tracking figures for message type 322: a timestamp, a count of
 * club-tracking rounds, average bunker strokes gained, average putts per hole and chip miss
 * percentage, plus checksum and pad. The static block registers these seven field definitions on a
 * template Mesg named "club_total_stats" and stores it in CLUB_TOTAL_STATS. Typed getters and
 * setters read and write each field through the inherited Mesg accessors by field number, always
 * at index 0.
 */
package com.garmin.health;

import com.garmin.health.FitProfile.BaseType;

public class ClubTotalStats extends Mesg {
   public static final int TIMESTAMP_ID = 253;
   public static final int CLUB_TRACKING_ROUND_CNT_ID = 0;
   public static final int AVG_STROKES_GAINED_BUNKER_ID = 1;
   public static final int AVG_PUTTS_PER_HOLE_ID = 2;
   public static final int CHIP_MISS_PERCENTAGE_ID = 3;
   public static final int CHECKSUM_ID = 252;
   public static final int PAD_ID = 251;
   protected static final Mesg CLUB_TOTAL_STATS;

   public ClubTotalStats() {
      super(MessageTypes.getMessageType(322));
   }

   public ClubTotalStats(Mesg mesg) {
      super(mesg);
   }

   public Short getChecksum() {
      return this.getShortValue(252, 0, 65535);
   }

   /**
    * The three Float accessors sit on fields with integer base types (SINT16, UINT8). Those
    * definitions carry 100.0 where the other fields carry 1.0, so any conversion between stored
    * and returned values happens inside the inherited getFloatValue and setValue.
    */
   public Float getAvgPuttsPerHole() {
      return this.getFloatValue(2, 0, 65535);
   }

   public Float getAvgStrokesGainedBunker() {
      return this.getFloatValue(1, 0, 65535);
   }

   public Float getChipMissPercentage() {
      return this.getFloatValue(3, 0, 65535);
   }

   public Long getClubTrackingRoundCnt() {
      return this.getLongValueAt(0, 0, 65535);
   }

   public Byte getPad() {
      return this.getByteValueAt(251, 0, 65535);
   }

   /**
    * Reads the raw long at field 253 and leaves the conversion to the inherited toDate.
    */
   public DateTime getTimestamp() {
      Long value = this.getLongValueAt(253, 0, 65535);
      return this.toDate(value);
   }

   public void setPad(Byte pad) {
      this.setValue(251, 0, pad, 65535);
   }

   public void setChecksum(Short checksum) {
      this.setValue(252, 0, checksum, 65535);
   }

   public void setAvgStrokesGainedBunker(Float avgStrokesGainedBunker) {
      this.setValue(1, 0, avgStrokesGainedBunker, 65535);
   }

   public void setAvgPuttsPerHole(Float avgPuttsPerHole) {
      this.setValue(2, 0, avgPuttsPerHole, 65535);
   }

   public void setChipMissPercentage(Float chipMissPercentage) {
      this.setValue(3, 0, chipMissPercentage, 65535);
   }

   public void setClubTrackingRoundCnt(Long clubTrackingRoundCnt) {
      this.setValue(0, 0, clubTrackingRoundCnt, 65535);
   }

   /**
    * Unlike the other setters, a null argument here throws NullPointerException from
    * timestamp.getTimestamp() before setValue runs, so this method cannot clear the field.
    */
   public void setTimestamp(DateTime timestamp) {
      this.setValue(253, 0, timestamp.getTimestamp(), 65535);
   }

   static {
      Mesg mesg = new Mesg("club_total_stats", 322);
      mesg.addField(new FieldDefinition("timestamp", 253, 134, 1.0D, 0.0D, "s", false, BaseType.DATE_TIME));
      mesg.addField(new FieldDefinition("club_tracking_round_cnt", 0, 134, 1.0D, 0.0D, "", false, BaseType.UINT32));
      mesg.addField(new FieldDefinition("avg_strokes_gained_bunker", 1, 131, 100.0D, 0.0D, "", false, BaseType.SINT16));
      mesg.addField(new FieldDefinition("avg_putts_per_hole", 2, 2, 100.0D, 0.0D, "", false, BaseType.UINT8));
      mesg.addField(new FieldDefinition("chip_miss_percentage", 3, 131, 100.0D, 0.0D, "", false, BaseType.SINT16));
      mesg.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, BaseType.CHECKSUM));
      mesg.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, BaseType.BYTE));
      CLUB_TOTAL_STATS = mesg;
   }
}
