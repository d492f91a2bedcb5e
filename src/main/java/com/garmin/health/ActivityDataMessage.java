/*
 * Describes the "activity_data" message, number 57, as a table of numbered fields, and wraps a
 * Mesg with typed getters and setters over that table. A static block registers every field once
 * on the shared ACTIVITY_DATA definition, giving each a name, field number, units and a FieldTypes
 * type. Each accessor reads or writes one field by the number in its matching constant, always
 * with the same trailing arguments 0 and 65535, and boxes the value into a Java type wide enough
 * for that field. Swim stroke is the only field converted to and from an enum.
 */
package com.garmin.health;

public class ActivityDataMessage extends Mesg { 

   /**
    * Field numbers are the keys for both the static registration and every accessor below. They
    * run from 0 to 16 without gaps, and checksum and pad sit apart at 252 and 251. Changing a
    * value here changes which field each accessor touches.
    */
   public static final int DEVICE_INDEX = 0;
   public static final int POSITION_LAT = 1;
   public static final int POSITION_LONG = 2;
   public static final int ALTITUDE = 3;
   public static final int HEART_RATE = 4;
   public static final int CALORIES = 5;
   public static final int CADENCE = 6;
   public static final int CYCLES = 7;
   public static final int CYCLE_LENGTH = 8;
   public static final int SPEED = 9;
   public static final int DISTANCE = 10;
   public static final int POWER = 11;
   public static final int GRADE = 12;
   public static final int RESISTANCE = 13;
   public static final int TEMPERATURE = 14;
   public static final int SWIM_STROKE = 15;
   public static final int LATENCY = 16;
   public static final int CHECKSUM = 252;
   public static final int PAD = 251;

   /**
    * Built once when the class loads. Its number 57 must match the 57 passed to
    * MessageTypes2.createMesg in the no-argument constructor.
    */
   protected static final Mesg ACTIVITY_DATA = new Mesg("activity_data", 57);
   /**
    * Runs once at class load, so the definition is complete before any instance exists. The two
    * double arguments are 1.0 and 0.0 for most fields. Only altitude, cycle_length, speed,
    * distance, grade and latency differ, and those are exactly the fields whose accessors use
    * Float rather than an integer type.
    */
   static
      {
      ACTIVITY_DATA.addField(new FieldDefinition("device_index", DEVICE_INDEX, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.DEVICE_INDEX));
      ACTIVITY_DATA.addField(new FieldDefinition("position_lat", POSITION_LAT, 133, 1.0, 0.0, "semicircles", false, FieldTypes.FieldType.SINT32));
      ACTIVITY_DATA.addField(new FieldDefinition("position_long", POSITION_LONG, 133, 1.0, 0.0, "semicircles", false, FieldTypes.FieldType.SINT32));
      // Altitude is the only field with a nonzero second double (500.0), alongside its 5.0 factor.
      ACTIVITY_DATA.addField(new FieldDefinition("altitude", ALTITUDE, 132, 5.0, 500.0, "m", false, FieldTypes.FieldType.UINT16));
      ACTIVITY_DATA.addField(new FieldDefinition("heart_rate", HEART_RATE, 2, 1.0, 0.0, "bpm", false, FieldTypes.FieldType.UINT8));
      ACTIVITY_DATA.addField(new FieldDefinition("calories", CALORIES, 2, 1.0, 0.0, "kcal", false, FieldTypes.FieldType.UINT8));
      ACTIVITY_DATA.addField(new FieldDefinition("cadence", CADENCE, 2, 1.0, 0.0, "rpm", false, FieldTypes.FieldType.UINT8));
      ACTIVITY_DATA.addField(new FieldDefinition("cycles", CYCLES, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
      ACTIVITY_DATA.addField(new FieldDefinition("cycle_length", CYCLE_LENGTH, 2, 100.0, 0.0, "m", false, FieldTypes.FieldType.UINT8));
      ACTIVITY_DATA.addField(new FieldDefinition("speed", SPEED, 132, 1000.0, 0.0, "m/s", false, FieldTypes.FieldType.UINT16));
      ACTIVITY_DATA.addField(new FieldDefinition("distance", DISTANCE, 132, 100.0, 0.0, "m", false, FieldTypes.FieldType.UINT16));
      ACTIVITY_DATA.addField(new FieldDefinition("power", POWER, 132, 1.0, 0.0, "watts", false, FieldTypes.FieldType.UINT16));
      ACTIVITY_DATA.addField(new FieldDefinition("grade", GRADE, 131, 100.0, 0.0, "%", false, FieldTypes.FieldType.SINT16));
      ACTIVITY_DATA.addField(new FieldDefinition("resistance", RESISTANCE, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
      // Temperature is the only field registered as SINT8, and its accessors use the signed Byte
      // type, so negative readings are kept.
      ACTIVITY_DATA.addField(new FieldDefinition("temperature", TEMPERATURE, 1, 1.0, 0.0, "C", false, FieldTypes.FieldType.SINT8));
      // Registered as an enum. The getter and setter convert between SwimStroke and a Short
      // for this field.
      ACTIVITY_DATA.addField(new FieldDefinition("swim_stroke", SWIM_STROKE, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.ENUM));
      ACTIVITY_DATA.addField(new FieldDefinition("latency", LATENCY, 132, 100.0, 0.0, "s", false, FieldTypes.FieldType.UINT16));
      // Checksum and pad are registered like ordinary fields and get ordinary getters and setters
      // below.
      ACTIVITY_DATA.addField(new FieldDefinition("checksum", CHECKSUM, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
      ACTIVITY_DATA.addField(new FieldDefinition("pad", PAD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
      }

    /**
     * Starts a fresh message from the registry by number rather than reusing the ACTIVITY_DATA
     * instance itself.
     */
    public ActivityDataMessage()
      {
      super(MessageTypes2.createMesg(57));
      }

    public SwimStroke getSwimStroke()
      {
   // A null stored value gives null, so SwimStroke.fromValue is never called with null.
   Short val = getShortValue(SWIM_STROKE, 0, 65535);
   if (val == null)
       return null;
   else
       return SwimStroke.fromValue(val);
      }
      
  /**
   * Returns the raw signed byte through getByteValueAt, the same call getPad uses. No scaling
   * applies, since this field is registered with 1.0 and 0.0.
   */
  public Byte       getTemperature()
      {
   return getByteValueAt(TEMPERATURE, 0, 65535);
      }
      

   /**
    * Wraps an existing FitMessage. The constants above still decide which field each accessor
    * reads.
    */
   public ActivityDataMessage(FitMessage memoryMessage)
   {
      super(memoryMessage);
   }

   /**
    * Latitude and longitude take Integer to match their SINT32 registration. Their units string is
    * "semicircles", so callers pass values in that unit, not degrees.
    */
   public void setPositionLat(Integer position_lat)
      {
      setValue(POSITION_LAT, 0, position_lat, 65535);
      }

   public void setPositionLong(Integer position_long)
      {
      setValue(POSITION_LONG, 0, position_long, 65535);
      }

   /**
    * Cadence, calories, cycles, device index, heart rate and resistance are UINT8 fields but use
    * Short. This lets values from 128 to 255 stay positive, which Java's signed byte could not do.
    */
   public void setCadence(Short cadence)
      {
      setValue(CADENCE, 0, cadence, 65535);
      }

   public void setCalories(Short calories)
      {
      setValue(CALORIES, 0, calories, 65535);
      }

   public void setCycles(Short cycles)
      {
      setValue(CYCLES, 0, cycles, 65535);
      }

   public void setDeviceIndex(Short device_index)
      {
      setValue(DEVICE_INDEX, 0, device_index, 65535);
      }

   public void setHeartRate(Short heart_rate)
      {
      setValue(HEART_RATE, 0, heart_rate, 65535);
      }

   public void setResistance(Short resistance)
      {
      setValue(RESISTANCE, 0, resistance, 65535);
      }

   /**
    * @return altitude
    */
   public Float getAltitude()
      {
   // Returned as Float, like every field registered with a factor other than 1.0.
   return getFloatValue(ALTITUDE, 0, 65535);
      }

   /**
    * @return cadence
    */
   public Short getCadence()
      {
   return getShortValue(CADENCE, 0, 65535);
      }

   /**
    * @return calories
    */
   public Short getCalories()
      {
   return getShortValue(CALORIES, 0, 65535);
      }

   /**
    * @return checksum
    */
   public Short getChecksum()
      {
   // The checksum is read through the same path as any data field. Nothing here computes or checks
   // it.
   return getShortValue(CHECKSUM, 0, 65535);
      }

   /**
    * @return cycleLength
    */
   public Float getCycleLength()
      {
   return getFloatValue(CYCLE_LENGTH, 0, 65535);
      }

   /**
    * @return cycles
    */
   public Short getCycles()
      {
   return getShortValue(CYCLES, 0, 65535);
      }

   /**
    * @return deviceIndex
    */
   public Short getDeviceIndex()
      {
   return getShortValue(DEVICE_INDEX, 0, 65535);
      }

   /**
    * @return distance
    */
   public Float getDistance()
      {
   return getFloatValue(DISTANCE, 0, 65535);
      }

   /**
    * @return grade
    */
   public Float getGrade()
      {
   return getFloatValue(GRADE, 0, 65535);
      }

   /**
    * @return heartRate
    */
   public Short getHeartRate()
      {
   return getShortValue(HEART_RATE, 0, 65535);
      }

   /**
    * @return latency
    */
   public Float getLatency()
      {
   return getFloatValue(LATENCY, 0, 65535);
      }

   /**
    * @return pad
    */
   public Byte getPad()
      {
   return getByteValueAt(PAD, 0, 65535);
      }

   /**
    * @return positionLat
    */
   public Integer getPositionLat()
      {
   return getIntegerValue(POSITION_LAT, 0, 65535);
      }

   /**
    * @return positionLong
    */
   public Integer getPositionLong()
      {
   return getIntegerValue(POSITION_LONG, 0, 65535);
      }

   /**
    * @return power
    */
   public Integer getPower()
      {
   // Power is UINT16 and returned as Integer, because Java's short would turn values above 32767
   // negative.
   return getIntegerValue(POWER, 0, 65535);
      }

   /**
    * @return resistance
    */
   public Short getResistance()
      {
   return getShortValue(RESISTANCE, 0, 65535);
      }

   /**
    * @return speed
    */
   public Float getSpeed()
      {
   return getFloatValue(SPEED, 0, 65535);
      }

   /**
    * The Float setters for altitude, cycle length, distance, latency, speed and grade mirror their
    * Float getters.
    */
   public void setAltitude(Float altitude)
      {
      setValue(ALTITUDE, 0, altitude, 65535);
      }

   public void setCycleLength(Float cycle_length)
      {
      setValue(CYCLE_LENGTH, 0, cycle_length, 65535);
      }

   public void setDistance(Float distance)
      {
      setValue(DISTANCE, 0, distance, 65535);
      }

   public void setChecksum(Short checksum)
      {
      setValue(CHECKSUM, 0, checksum, 65535);
      }

   public void setLatency(Float latency)
      {
      setValue(LATENCY, 0, latency, 65535);
      }

   public void setSpeed(Float speed)
      {
      setValue(SPEED, 0, speed, 65535);
      }

   public void setSwimStroke(SwimStroke swim_stroke)
      {
      // Reads swim_stroke.value directly, so a null argument throws NullPointerException. The other
      // setters pass their boxed argument straight through.
      setValue(SWIM_STROKE, 0, Short.valueOf(swim_stroke.value), 65535);
      }

   public void setGrade(Float grade)
      {
      setValue(GRADE, 0, grade, 65535);
      }

   public void setPower(Integer power)
      {
      setValue(POWER, 0, power, 65535);
      }

   public void setPad(Byte pad)
      {
      // Pad is written as a single Byte at index 0, like every other field here.
      setValue(PAD, 0, pad, 65535);
      }

   public void setTemperature(Byte temperature)
      {
      setValue(TEMPERATURE, 0, temperature, 65535);
      }
   
} // Class
