/*
 * Wraps a FIT message of global number 348 with typed getters and setters for its dog-training
 * fields. A static definition records each field's number, base type code, scale, offset, units
 * and base type once, when the class loads. The constructors either ask FitMessageFactory for a
 * fresh message of number 348 or wrap an existing FitMessage. Every accessor reads or writes
 * sub-field index 0 of its field number and passes 65535 as the last argument. Enum-typed fields
 * are stored as their numeric code and turned back into constants by that enum's fromCode, and an
 * absent field yields null.
 */
package com.garmin.health;

public class DogTrainingMessage extends FitMessage
{
   public static final int TIMESTAMP_ID = 253;
   public static final int POSITION_LAT_ID = 0;
   public static final int POSITION_LONG_ID = 1;
   public static final int GPS_FIX_TYPE_ID = 2;
   public static final int DOG_TYPE_ID = 3;
   public static final int DOG_STATUS_ID = 4;
   public static final int BARKS_PER_MINUTE_ID = 5;
   public static final int BATTERY_VOLTAGE_ID = 6;
   public static final int CHARGING_STATUS_ID = 7;
   public static final int TRAINING_TYPE_ID = 8;
   public static final int CHECKSUM_ID = 252;
   public static final int PAD_ID = 251;

   /**
    * Single shared definition for message number 348. The static block below fills it, and the
    * no-argument constructor asks the factory for the same number 348.
    */
   protected static final FitMessage dogTrainingDefinition = new FitMessage("dog_training", 348);

   static
   {
      dogTrainingDefinition.addField(new FieldDefinition("timestamp", TIMESTAMP_ID, 134, 1.0, 0.0, "", false, FieldTypes.BaseType.DATE_TIME));
      // Latitude and longitude are signed 32-bit semicircle counts with scale 1.0 and offset 0.0,
      // so the getters hand back the raw integer unchanged.
      dogTrainingDefinition.addField(new FieldDefinition("position_lat", POSITION_LAT_ID, 133, 1.0, 0.0, "semicircles", false, FieldTypes.BaseType.SINT32));
      dogTrainingDefinition.addField(new FieldDefinition("position_long", POSITION_LONG_ID, 133, 1.0, 0.0, "semicircles", false, FieldTypes.BaseType.SINT32));
      dogTrainingDefinition.addField(new FieldDefinition("gps_fix_type", GPS_FIX_TYPE_ID, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.DOG_TRACKER_GPS_FIX_TYPE));
      dogTrainingDefinition.addField(new FieldDefinition("dog_type", DOG_TYPE_ID, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.DOG_TYPE));
      dogTrainingDefinition.addField(new FieldDefinition("dog_status", DOG_STATUS_ID, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.DOG_STATUS));
      dogTrainingDefinition.addField(new FieldDefinition("barks_per_minute", BARKS_PER_MINUTE_ID, 2, 1.0, 0.0, "", false, FieldTypes.BaseType.UINT8));
      // Under FIT scaling (value = raw / scale - offset), a stored UINT16 of 3700 reads as 3.7 V
      // with this 1000.0 scale.
      dogTrainingDefinition.addField(new FieldDefinition("battery_voltage", BATTERY_VOLTAGE_ID, 132, 1000.0, 0.0, "V", false, FieldTypes.BaseType.UINT16));
      dogTrainingDefinition.addField(new FieldDefinition("charging_status", CHARGING_STATUS_ID, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.PMIC_CHARGING_STATUS));
      dogTrainingDefinition.addField(new FieldDefinition("training_type", TRAINING_TYPE_ID, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.DOG_TRAINING_TYPE));
      dogTrainingDefinition.addField(new FieldDefinition("checksum", CHECKSUM_ID, 2, 1.0, 0.0, "", false, FieldTypes.BaseType.CHECKSUM));
      dogTrainingDefinition.addField(new FieldDefinition("pad", PAD_ID, 13, 1.0, 0.0, "", false, FieldTypes.BaseType.BYTE));
   }

   /**
    * Obtains a new message for number 348 from FitMessageFactory and hands it to the superclass
    * constructor.
    */
   public DogTrainingMessage()
   {
      super(FitMessageFactory.create(348));
   }

   public DogTrainingMessage(FitMessage mesg)
   {
      super(mesg);
   }

   public void setTimestamp (DateTime2 timestamp)
   {
      // The DateTime2 must be non-null because getTimestamp() is called on it. The long it yields
      // is what gets stored, and the getter below turns it back with toDate.
      setValue(TIMESTAMP_ID, 0, timestamp.getTimestamp(), 65535);
   }

   public DateTime2 getTimestamp ()
   {
      return toDate(getLongValueAt(TIMESTAMP_ID, 0, 65535));
   }

   public void setPositionLat(Integer positionLat)
   {
      setValue(POSITION_LAT_ID, 0, positionLat, 65535);
   }

   public Integer getPositionLat()
   {
      return getIntegerValue(POSITION_LAT_ID, 0, 65535);
   }

   public void setPositionLong(Integer positionLong)
   {
      setValue(POSITION_LONG_ID, 0, positionLong, 65535);
   }

   public Integer getPositionLong()
   {
      return getIntegerValue(POSITION_LONG_ID, 0, 65535);
   }

   public void setGpsFixType(GpsFixType gpsFixType)
   {
      // The argument must be non-null because its value field is read. Only the numeric code is
      // stored.
      setValue(GPS_FIX_TYPE_ID, 0, gpsFixType.value, 65535);
   }

   public GpsFixType getGpsFixType()
   {
      // A missing field comes back as null and is returned as null; only a present code goes
      // through fromCode.
      Short value = getShortValue(GPS_FIX_TYPE_ID, 0, 65535);
      if (value == null)
      {
         return null;
      }
      else
      {
         return GpsFixType.fromCode(value);
      }
   }

   public void setDogType(DetectionMode dogType)
   {
      // DetectionMode is stored through getCode(), whereas GpsFixType, PositionState and
      // ChargingStatus store their value field. DOG_TYPE_ID on read goes through
      // DetectionMode.fromCode.
      setValue(DOG_TYPE_ID, 0, dogType.getCode(), 65535);
   }

   public DetectionMode getDogType()
   {
      Short value = getShortValue(DOG_TYPE_ID, 0, 65535);
      if (value == null)
      {
         return null;
      }
      else
      {
         return DetectionMode.fromCode(value);
      }
   }

   public void setDogStatus(PositionState dogStatus)
   {
      setValue(DOG_STATUS_ID, 0, dogStatus.value, 65535);
   }

   public PositionState getDogStatus()
   {
      Short value = getShortValue(DOG_STATUS_ID, 0, 65535);
      if (value == null)
      {
         return null;
      }
      else
      {
         return PositionState.fromCode(value);
      }
   }

   public void setBarksPerMinute(Short barksPerMinute)
   {
      setValue(BARKS_PER_MINUTE_ID, 0, barksPerMinute, 65535);
   }

   public Short getBarksPerMinute()
   {
      return getShortValue(BARKS_PER_MINUTE_ID, 0, 65535);
   }

   public void setBatteryVoltage(Float batteryVoltage)
   {
      // The Float is handed to setValue unchanged, so any use of the field's 1000.0 scale is left
      // to FitMessage.
      setValue(BATTERY_VOLTAGE_ID, 0, batteryVoltage, 65535);
   }

   public Float getBatteryVoltage()
   {
      return getFloatValue(BATTERY_VOLTAGE_ID, 0, 65535);
   }

   public void setChargingStatus(ChargingStatus chargingStatus)
   {
      setValue(CHARGING_STATUS_ID, 0, chargingStatus.value, 65535);
   }

   public ChargingStatus getChargingStatus()
   {
      Short value = getShortValue(CHARGING_STATUS_ID, 0, 65535);
      if (value == null)
      {
         return null;
      }
      else
      {
         return ChargingStatus.fromCode(value);
      }
   }

   public void setTrainingType(StimulusType trainingType)
   {
      // StimulusType is stored through getCode() and read back with StimulusType.fromCode in
      // getTrainingType.
      setValue(TRAINING_TYPE_ID, 0, trainingType.getCode(), 65535);
   }

   public StimulusType getTrainingType()
   {
      Short value = getShortValue(TRAINING_TYPE_ID, 0, 65535);
      if (value == null)
      {
         return null;
      }
      else
      {
         return StimulusType.fromCode(value);
      }
   }

   public void setChecksum(Short checksum)
   {
      setValue(CHECKSUM_ID, 0, checksum, 65535);
   }

   public Short getChecksum()
   {
      return getShortValue(CHECKSUM_ID, 0, 65535);
   }

   public void setPad(Byte pad)
   {
      setValue(PAD_ID, 0, pad, 65535);
   }

   public Byte getPad()
   {
      // Pad is read with getByteValueAt, the byte counterpart of the Short, Integer and Float
      // getters used above.
      return getByteValueAt(PAD_ID, 0, 65535);
   }

}
