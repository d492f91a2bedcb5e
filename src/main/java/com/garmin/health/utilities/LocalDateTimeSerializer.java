/*
 * Writes a LocalDateTime for Gson as one number of epoch milliseconds, treating the value as UTC.
 * Digits below a millisecond are dropped, and the deserializer's plain-number branch reads the
 * number back.
 */
package com.garmin.health.utilities;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

public class LocalDateTimeSerializer implements JsonSerializer<LocalDateTime> {

  @Override
  public JsonElement serialize(
      LocalDateTime localDateTime, Type type, JsonSerializationContext jsonSerializationContext) {
    return new JsonPrimitive(localDateTime.toInstant(ZoneOffset.UTC).toEpochMilli());
  }
}
