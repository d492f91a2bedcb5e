/*
 * Maps task-type codes 0 (GENERIC) and 1 (CHORE) to constants, and resolves 0xFF and unknown codes
 * to INVALID.
 */
package com.garmin.health;

public enum TaskType2 {
   GENERIC((short) 0),
   CHORE((short) 1),
   INVALID((short) 0xFF);

   protected short code;

   TaskType2(short code) {
      this.code = code;
   }

   public static TaskType2 fromCode(Short code) {
      for(TaskType2 obj : TaskType2.values()) {
         // A null code throws when it is unboxed here.
         if(code == obj.code) {
            return obj;
         }
      }

      return INVALID;
   }

   public static String toLabel(TaskType2 taskType) {
      return taskType.name();
   }



   public short getCode() {
      return code;
   }
}
