/*
 * Converts JSON into a LocalDateTime for Gson and always reads the stored instant in UTC. A bare
 * JSON number is taken as epoch milliseconds. An object must carry a "timestamp" field and may
 * carry "nanos", and the presence of "nanos" switches the timestamp's unit to seconds. Any other
 * shape, and any error while reading, ends as a JsonParseException.
 */
package com.garmin.health.utilities;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

public class LocalDateTimeDeserializer implements JsonDeserializer<LocalDateTime> {

  private static final String timestampKey = "timestamp";
  private static final String nanosKey = "nanos";

  @Override
  public LocalDateTime deserialize(
      JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    try {
      Instant localInstant;

      // A plain number is read as epoch milliseconds
      if (json.isJsonPrimitive()) {
        localInstant = Instant.ofEpochMilli(json.getAsJsonPrimitive().getAsLong());
        return LocalDateTime.ofInstant(localInstant, ZoneOffset.UTC);
      } else if (!json.isJsonObject()) {
        Log.e(
            LocalDateTimeDeserializer.class.getName(),
            String.format("Error deserializing json local date time object [object=%s]", json));
        throw new IllegalArgumentException(
            String.format("Json Element was unrecognized as timestamp [object=%s]", json));
      }

      // Grab root object
      JsonObject jsonObject = json.getAsJsonObject();

      // If a key is present but its value is not a primitive, getAsJsonPrimitive throws, and that
      // is wrapped too.
      Long timestamp = jsonObject.has(timestampKey) ? jsonObject.getAsJsonPrimitive(timestampKey).getAsLong() : null;
      Long nanos = jsonObject.has(nanosKey) ? jsonObject.getAsJsonPrimitive(nanosKey).getAsLong() : null;

      if (timestamp != null) {
        // The unit depends on nanos: {"timestamp":1000} gives 1970-01-01T00:00:01, while
        // {"timestamp":1,"nanos":500} gives one second plus 500 nanoseconds.
        localInstant = (nanos == null) ? Instant.ofEpochMilli(timestamp) : Instant.ofEpochSecond(timestamp, nanos);
      } else {
        throw new IllegalStateException("Timestamp not initialized in json object.");
      }

      return LocalDateTime.ofInstant(localInstant, ZoneOffset.UTC);
    } catch (Exception e) {
      // Wrap the exception
      throw new JsonParseException(e);
    }
  }
}
