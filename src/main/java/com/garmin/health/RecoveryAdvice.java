/*
 * Lists recovery advice codes 0 through 43 plus INVALID at 255, each carrying its short value,
 * with lookups by code and by name.
 */
package com.garmin.health;

public enum RecoveryAdvice {
   UNKNOWN((short)0),
   FOCUS_ON_RECOVERY((short)1),
   TIME_TO_SLOW_DOWN((short)2),
   LET_YOUR_BODY_RECOVER((short)3),
   TIME_TO_RECHARGE((short)4),
   TAKE_IT_EASY((short)5),
   FOCUS_ON_SLEEP_PATTERNS((short)6),
   LISTEN_TO_YOUR_BODY((short)7),
   HIGH_RECOVERY_NEEDS((short)8),
   RECOVERY_IN_PROGRESS((short)9),
   BALANCE_YOUR_TRAINING_LOAD((short)10),
   FOCUS_ON_ENERGY_LEVELS((short)11),
   FIND_TIME_TO_RELAX((short)12),
   FOCUS_ON_SLEEP_QUALITY((short)13),
   WORKING_HARD((short)14),
   TAKE_ON_THE_DAY((short)15),
   BOOSTED_BY_GOOD_SLEEP((short)16),
   BOOSTED_BY_LIGHTER_TRAINING((short)17),
   GOOD_SLEEP_HISTORY((short)18),
   FIND_TIME_TO_RECHARGE((short)19),
   RECOVERED_AND_READY((short)20),
   WELL_RESTED((short)21),
   GOOD_SLEEP_LAST_NIGHT((short)22),
   READY_FOR_THE_DAY((short)23),
   BALANCE_STRESS_AND_RECOVERY((short)24),
   WELL_RECOVERED((short)25),
   EXCELLENT_RECOVERY((short)26),
   WELL_RESTED_AND_RECOVERED((short)27),
   RESTED_AND_READY((short)28),
   ENERGIZED_BY_GOOD_SLEEP((short)29),
   LOW_RECOVERY_NEEDS((short)30),
   GOOD_RECOVERY((short)31),
   PRIMED_FOR_PERFORMANCE((short)32),
   READY_FOR_ACTION((short)33),
   READY_TO_GO((short)34),
   PRIMED_AND_READY((short)35),
   AT_YOUR_BEST((short)36),
   STAY_STRONG((short)37),
   BELIEVE_IN_YOURSELF((short)38),
   REACH_FOR_YOUR_GOALS((short)39),
   GO_GET_IT((short)40),
   TIME_TO_SHINE((short)41),
   RECOVER_FROM_JET_LAG((short)42),
   RELAX_WHILE_TRAVELING((short)43),
   INVALID((short)255);

   protected short value;

   private RecoveryAdvice(short value) {
      this.value = value;
   }

   /**
    * Linear scan over values(). A code from 0 to 43 returns its constant, e.g. 14 gives
    * WORKING_HARD, while 255 and any code without a constant, such as 44, give INVALID. A null
    * rawValue throws NullPointerException when it is unboxed for the first comparison.
    */
   public static RecoveryAdvice fromValue(Short rawValue) {
      RecoveryAdvice[] advices;
      int count = (advices = values()).length;

      for(int index = 0; index < count; ++index) {
         RecoveryAdvice advice;
         if (rawValue == (advice = advices[index]).value) {
            return advice;
         }
      }

      return INVALID;
   }

   /**
    * Returns the declared constant name, e.g. "WORKING_HARD"; a null argument throws
    * NullPointerException.
    */
   public static String nameOf(RecoveryAdvice advice) {
      return advice.name();
   }

   /**
    * Inverse of fromValue for every constant: fromValue(advice.getValue()) returns the same
    * advice, INVALID included.
    */
   public short getValue() {
      return this.value;
   }
}
