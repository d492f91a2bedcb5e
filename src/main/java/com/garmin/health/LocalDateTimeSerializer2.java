package com.garmin.health;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

public class LocalDateTimeSerializer2 implements JsonSerializer<LocalDateTime> {
    /**
     * Serializes the provided {@code LocalDateTime} object by transforming it to an epoch timestamp in milliseconds.
     * The timestamp is rounded up to the next millisecond if the remaining nanoseconds are at least half a millisecond.
     *
     */
    @Override
    public JsonElement serialize(LocalDateTime localDateTime, Type type, JsonSerializationContext jsonSerializationContext) {
        long epochSeconds = localDateTime.toInstant(ZoneOffset.UTC).toEpochMilli();
        // toEpochMilli drops sub-millisecond nanos, and this is that remainder. For example, nano
        // 123_600_000 gives milliseconds ending in 123 and a remainder of 600_000, so 1 ms is
        // added.
        long epochMilliSeconds = localDateTime.getNano() - ((epochSeconds % 1000) * 1000000);
        long epochWithMillis = epochMilliSeconds >= 500000 ? epochSeconds + 1 : epochSeconds;
        return  new JsonPrimitive(epochWithMillis);
    }
}
