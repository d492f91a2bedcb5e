package com.garmin.health;

/**
 * Message number 57. Each field constant is used both as the key in the static table entry and as
 * the key in the matching getter and setter, so renumbering a constant means changing every place
 * that uses it.
 */
public class ActivityDataMessage extends gj0 { 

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
   /**
    * CHECKSUM and PAD use 252 and 251, apart from the 0 to 16 range of the data fields. They must
    * not collide with any data-field number.
    */
   public static final int CHECKSUM = 252;
   public static final int PAD = 251;

   /**
    * Built once per class load and shared by every instance. Its number 57 must stay equal to the
    * one passed in the no-argument constructor.
    */
   protected static final gj0 ACTIVITY_DATA = new gj0("activity_data", 57);
   static
      {
      ACTIVITY_DATA.a(new ev("device_index", DEVICE_INDEX, 2, 1.0, 0.0, "", false, zt0.c.DEVICE_INDEX));
      ACTIVITY_DATA.a(new ev("position_lat", POSITION_LAT, 133, 1.0, 0.0, "semicircles", false, zt0.c.SINT32));
      ACTIVITY_DATA.a(new ev("position_long", POSITION_LONG, 133, 1.0, 0.0, "semicircles", false, zt0.c.SINT32));
      // Altitude, cycle_length, speed, distance, grade and latency are registered with numbers
      // other than 1.0 and 0.0, and their accessors use Float. The fields registered with 1.0 and
      // 0.0 use integer wrapper types.
      ACTIVITY_DATA.a(new ev("altitude", ALTITUDE, 132, 5.0, 500.0, "m", false, zt0.c.UINT16));
      ACTIVITY_DATA.a(new ev("heart_rate", HEART_RATE, 2, 1.0, 0.0, "bpm", false, zt0.c.UINT8));
      ACTIVITY_DATA.a(new ev("calories", CALORIES, 2, 1.0, 0.0, "kcal", false, zt0.c.UINT8));
      ACTIVITY_DATA.a(new ev("cadence", CADENCE, 2, 1.0, 0.0, "rpm", false, zt0.c.UINT8));
      ACTIVITY_DATA.a(new ev("cycles", CYCLES, 2, 1.0, 0.0, "", false, zt0.c.UINT8));
      ACTIVITY_DATA.a(new ev("cycle_length", CYCLE_LENGTH, 2, 100.0, 0.0, "m", false, zt0.c.UINT8));
      ACTIVITY_DATA.a(new ev("speed", SPEED, 132, 1000.0, 0.0, "m/s", false, zt0.c.UINT16));
      ACTIVITY_DATA.a(new ev("distance", DISTANCE, 132, 100.0, 0.0, "m", false, zt0.c.UINT16));
      ACTIVITY_DATA.a(new ev("power", POWER, 132, 1.0, 0.0, "watts", false, zt0.c.UINT16));
      ACTIVITY_DATA.a(new ev("grade", GRADE, 131, 100.0, 0.0, "%", false, zt0.c.SINT16));
      ACTIVITY_DATA.a(new ev("resistance", RESISTANCE, 2, 1.0, 0.0, "", false, zt0.c.UINT8));
      ACTIVITY_DATA.a(new ev("temperature", TEMPERATURE, 1, 1.0, 0.0, "C", false, zt0.c.SINT8));
      // Registered with zt0.c.SWIM_STROKE. The getter and setter convert between ta1 and a Short
      // for this field.
      ACTIVITY_DATA.a(new ev("swim_stroke", SWIM_STROKE, 0, 1.0, 0.0, "", false, zt0.c.SWIM_STROKE));
      ACTIVITY_DATA.a(new ev("latency", LATENCY, 132, 100.0, 0.0, "s", false, zt0.c.UINT16));
      ACTIVITY_DATA.a(new ev("checksum", CHECKSUM, 2, 1.0, 0.0, "", false, zt0.c.CHECKSUM));
      ACTIVITY_DATA.a(new ev("pad", PAD, 13, 1.0, 0.0, "", false, zt0.c.BYTE));
      }

    public ActivityDataMessage()
      {
      // Uses the same number 57 as ACTIVITY_DATA above.
      super(qt.a(57));
      }

    public ta1 getSwimStroke()
      {
   // A null stored value gives null, so ta1.a is never called with null.
   Short val = g(SWIM_STROKE, 0, 65535);
   if (val == null)
       return null;
   else
       return ta1.a(val);
      }
      
  public Byte       getTemperature()
      {
   // TEMPERATURE is registered as SINT8, so its getter and setter use Byte.
   return b(TEMPERATURE, 0, 65535);
      }
      

   public ActivityDataMessage(gj0 memoryMessage)
   {
      super(memoryMessage);
   }

   public void setPositionLat(Integer position_lat)
      {
      a(POSITION_LAT, 0, position_lat, 65535);
      }

   public void setPositionLong(Integer position_long)
      {
      a(POSITION_LONG, 0, position_long, 65535);
      }

   public void setCadence(Short cadence)
      {
      a(CADENCE, 0, cadence, 65535);
      }

   public void setCalories(Short calories)
      {
      a(CALORIES, 0, calories, 65535);
      }

   public void setCycles(Short cycles)
      {
      a(CYCLES, 0, cycles, 65535);
      }

   public void setDeviceIndex(Short device_index)
      {
      a(DEVICE_INDEX, 0, device_index, 65535);
      }

   public void setHeartRate(Short heart_rate)
      {
      a(HEART_RATE, 0, heart_rate, 65535);
      }

   public void setResistance(Short resistance)
      {
      a(RESISTANCE, 0, resistance, 65535);
      }

   /**
    * @return altitude
    */
   public Float getAltitude()
      {
   return d(ALTITUDE, 0, 65535);
      }

   /**
    * @return cadence
    */
   public Short getCadence()
      {
   return g(CADENCE, 0, 65535);
      }

   /**
    * @return calories
    */
   public Short getCalories()
      {
   return g(CALORIES, 0, 65535);
      }

   /**
    * @return checksum
    */
   public Short getChecksum()
      {
   return g(CHECKSUM, 0, 65535);
      }

   /**
    * @return cycleLength
    */
   public Float getCycleLength()
      {
   return d(CYCLE_LENGTH, 0, 65535);
      }

   /**
    * @return cycles
    */
   public Short getCycles()
      {
   return g(CYCLES, 0, 65535);
      }

   /**
    * @return deviceIndex
    */
   public Short getDeviceIndex()
      {
   return g(DEVICE_INDEX, 0, 65535);
      }

   /**
    * @return distance
    */
   public Float getDistance()
      {
   return d(DISTANCE, 0, 65535);
      }

   /**
    * @return grade
    */
   public Float getGrade()
      {
   return d(GRADE, 0, 65535);
      }

   /**
    * @return heartRate
    */
   public Short getHeartRate()
      {
   return g(HEART_RATE, 0, 65535);
      }

   /**
    * @return latency
    */
   public Float getLatency()
      {
   return d(LATENCY, 0, 65535);
      }

   /**
    * @return pad
    */
   public Byte getPad()
      {
   return b(PAD, 0, 65535);
      }

   /**
    * @return positionLat
    */
   public Integer getPositionLat()
      {
   return e(POSITION_LAT, 0, 65535);
      }

   /**
    * @return positionLong
    */
   public Integer getPositionLong()
      {
   return e(POSITION_LONG, 0, 65535);
      }

   /**
    * @return power
    */
   public Integer getPower()
      {
   return e(POWER, 0, 65535);
      }

   /**
    * @return resistance
    */
   public Short getResistance()
      {
   return g(RESISTANCE, 0, 65535);
      }

   /**
    * @return speed
    */
   public Float getSpeed()
      {
   return d(SPEED, 0, 65535);
      }

   public void setAltitude(Float altitude)
      {
      a(ALTITUDE, 0, altitude, 65535);
      }

   public void setCycleLength(Float cycle_length)
      {
      a(CYCLE_LENGTH, 0, cycle_length, 65535);
      }

   public void setDistance(Float distance)
      {
      a(DISTANCE, 0, distance, 65535);
      }

   public void setChecksum(Short checksum)
      {
      a(CHECKSUM, 0, checksum, 65535);
      }

   public void setLatency(Float latency)
      {
      a(LATENCY, 0, latency, 65535);
      }

   public void setSpeed(Float speed)
      {
      a(SPEED, 0, speed, 65535);
      }

   public void setSwimStroke(ta1 swim_stroke)
      {
      // Reads swim_stroke.m directly, so a null argument throws NullPointerException. The other
      // setters pass their boxed argument straight through.
      a(SWIM_STROKE, 0, Short.valueOf(swim_stroke.m), 65535);
      }

   public void setGrade(Float grade)
      {
      a(GRADE, 0, grade, 65535);
      }

   public void setPower(Integer power)
      {
      a(POWER, 0, power, 65535);
      }

   public void setPad(Byte pad)
      {
      a(PAD, 0, pad, 65535);
      }

   public void setTemperature(Byte temperature)
      {
      a(TEMPERATURE, 0, temperature, 65535);
      }
   
} // Class
