package com.garmin.health

/**
 Access Flag values for Directories and Files.
 */
enum class AccessFlag(val mask: Int) {
   /**
    * Read permission.
    */
   READ(0b1000_0000),

   /**
    * Write permission.
    */
   WRITE(0b0100_0000),

   /**
    * Delete/Erase permission.
    */
   ERASE(0b0010_0000),

   /**
    * Archive (unkown meaning).
    */
   ARCHIVE(0b0001_0000),

   /**
    * Control append permissions
    */
   APPEND(0b0000_1000),

   /**
    * Control encrypted data access permissions
    */
   CRYPTO(0b0000_0100);

   companion object AccessFlagCompanion {
      /**
       * Convert an integer representing the access flag bytefield to a Set of [AccessFlag]
       * @param raw Integer value in byte range to be converted.
       * @return set of AccessFlag values
       */
      fun fromMask(raw: Int): Set<AccessFlag> {
         // Bits outside the six masks are ignored, and 0 gives an empty set. Example: 0b1100_0100
         // gives READ, WRITE and CRYPTO.
         val result = mutableSetOf<AccessFlag>()
         values().forEach { flag ->
            if ((raw and flag.mask) != 0) {
               result.add(flag)
            }
         }
         return result
      }
   }
}
