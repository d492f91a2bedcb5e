/*
 * Reads identifiers from a record and its source. It builds a UUID from the record's 16 boxed
 * bytes, and returns the sub id and product index with fixed fallback values when they are absent.
 */
package com.garmin.health;

import java.nio.ByteBuffer;
import java.util.UUID;

public class IdentifierReader {
   private final RecordData message;
   private final RecordSource metadata;

   IdentifierReader(RecordData message, RecordSource metadata) {
      this.message = message;
      this.metadata = metadata;
   }

   public UUID getUuid() {
      Byte[] boxedBytes = this.message.getUuidBytes();
      // A null array or any length other than 16 returns null, since a UUID takes exactly 16
      // bytes.
      if (boxedBytes != null && boxedBytes.length == 16) {
         byte[] bytes = new byte[boxedBytes.length];

         // missing bytes are filled with 0xFF
         for(byte index = 0; index < boxedBytes.length; ++index) {
            if (boxedBytes[index] != null) {
               bytes[index] = boxedBytes[index];
            } else {
               bytes[index] = -1;
            }
         }

         ByteBuffer buffer = ByteBuffer.wrap(bytes);
         // ByteBuffer reads big-endian by default, so bytes 0 to 7 form the most significant half
         // and bytes 8 to 15 the least.
         return new UUID(buffer.getLong(), buffer.getLong());
      } else {
         return null;
      }
   }

   public long getSubId() {
      Long subId = this.message.getSubId();
      // An absent sub id falls back to 65535; an absent product index below falls back to 255.
      return subId == null ? 65535L : subId;
   }

   public short getProductIndex() {
      Short productIndex = this.metadata.getProductIndex();
      return productIndex == null ? 255 : productIndex;
   }
}
